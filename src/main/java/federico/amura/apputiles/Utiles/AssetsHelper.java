/*
 * Reads a text file from the app's assets into one string, or returns null when opening or reading
 * it fails.
 */
package federico.amura.apputiles.Utiles;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AssetsHelper {
    public static String getContent(Context c, String path){
        // abrir
        InputStreamReader inputStreamReader = null;
        try {
            String s;
            inputStreamReader = new InputStreamReader(c.getResources().getAssets().open(path));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            s = "";
            String inputString;
            // Lines are appended with no separator, so the asset's line breaks are dropped: a file
            // with "a" and "b" on two lines gives "ab".
            while ((inputString = bufferedReader.readLine()) != null) {
                s += inputString;
            }
            System.out.print(s);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the InputStreamReader also closes the asset stream it wraps; an error on
            // close is only printed.
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
