package federico.amura.bubblebrowser.Soporte.Utiles;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Byte copies of files, shared by Utiles_FileDescarga, Utiles_FilePaginaGuardada and
 * Utiles_FileCapturaPaginasVisitadas. Errors are printed, not thrown.
 */
public class Utiles_File {

    /**
     * Reads the whole file. Returns null on a read error.
     */
    @Nullable
    protected static byte[] fileToBytes(@NonNull File file) {
        byte[] bArray = new byte[(int) file.length()];
        try (FileInputStream fis = new FileInputStream(file)) {
            int leidos = 0;
            while (leidos < bArray.length) {
                int n = fis.read(bArray, leidos, bArray.length - leidos);
                if (n == -1)
                    break;
                leidos += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bArray;
    }

    /**
     * Writes the bytes over the file. Returns null if the write fails.
     */
    @Nullable
    protected static File bytesToFile(@NonNull File file, @NonNull byte[] bytes) {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }
}
