package federico.amura.bubblebrowser.Soporte;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.graphics.Palette;

import federico.amura.apputiles.Utiles.UtilesColores;
import federico.amura.bubblebrowser.DAO.HostDAO;
import federico.amura.bubblebrowser.MiApp;
import federico.amura.bubblebrowser.Model.Host;
import federico.amura.bubblebrowser.Soporte.Utiles.Utiles_URL;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Esta clase es la encarcagada de administrar los iconos como así también,
 * utilizando el icono descargado, obtiene un color de fondo que se ajusta al icono para que tenga
 * estilo la aplicación.
 */

public class CacheIconos {
    /**
     * Stores each host's icon as "<host id>.png" under the app's files/icons directory. It also
     * keeps a per-host Palette in memory, from which the background, border and accent colors are
     * derived.
     */
    public static final String tag = CacheIconos.class.getSimpleName();
    private static CacheIconos instance;
    private final LongSparseArray<Palette> cachePallette;
    private final File dir;
    private final String extension;

    public CacheIconos() {
        //obtenemos donde vamos a guardar todas nuestras imágenes (iconos)
        this.dir = new File(MiApp.getInstance().getFilesDir() + File.separator + "icons" + File.separator);

        //si no existe el directorio lo creamos
        if (!this.dir.exists())
            this.dir.mkdirs();

        this.extension = ".png";

        this.cachePallette = new LongSparseArray<>();
    }

    /**
     * The shared instance is created lazily on the first call, without locking.
     */
    public static CacheIconos getInstance() {
        if (instance == null)
            instance = new CacheIconos();
        return instance;
    }

    /**
     * Guarda el icono (optimizado) con el ID equivalente al dominio
     * del host
     *
     * @param host
     * @param icon
     */
    public void setIcono(@NonNull Host host, @NonNull Bitmap icon) {
        // Any exception while scaling or writing is caught and ignored. The cached palette is
        // cleared only after the file has been written, so the next getPalette call regenerates it
        // from the new icon.
        try {
            //obtenemos el archivo donde vamos a guardar el icono
            File archivoIcon = getFileIcono(host.getId());

            //optimizamos el icono para que ocupe el menos espacio
            if (icon.getWidth() > 200 || icon.getHeight() > 200) {
                // Any side over 200 produces exactly 200x200, regardless of aspect ratio. For
                // example, 400x100 becomes 200x200.
                icon = Bitmap.createScaledBitmap(icon, 200, 200, true);
            }

            //almacenamos el icono
            FileOutputStream out = new FileOutputStream(archivoIcon);
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

            //borramos el cache de la paleta para el icono
            cachePallette.remove(host.getId());

        } catch (Exception e) {

        }
    }

    /**
     * Guarda el icono (optimizado) con el ID equivalente al dominio
     * del host
     *
     * @param url
     * @param icon
     */
    public void setIcono(@NonNull String url, Bitmap icon) {
        // If the URL maps to no known host, nothing is stored.
        Host host = getHost(url);
        if (host != null) {
            setIcono(host, icon);
        }
    }

    /**
     * Elimina el icono del host
     *
     * @param host
     */
    public void borrarIcono(@NonNull Host host) {
        //obtenemos el archivo donde vamos a guardar el icono
        File archivoIcon = getFileIcono(host.getId());

        //si el icono existe lo borramos
        if (archivoIcon.exists()) {
            // The palette cache is cleared only when a file actually existed.
            archivoIcon.delete();
            //borramos el cache de paleta para el icono
            cachePallette.remove(host.getId());
        }
    }

    /**
     * Elimina el icono del host
     *
     * @param url
     */
    public void borrarIcono(@NonNull String url) {
        //obtenemos el host
        Host host = getHost(url);

        //si el host no es null borramos el icono
        if (host != null) {
            borrarIcono(host);
        }
    }

    /**
     * Devuelve el directo donde se encuentran los iconos
     *
     * @return un directorio donde se encuentran todos los iconos de los hosts
     */
    public File getDir() {
        return dir;
    }

    private File getFileIcono(long idDomain) {
        // The file name depends only on the host id, so all URLs of the same host share one icon.
        return new File(dir + File.separator + idDomain + extension);
    }

    /**
     * Devuelve el File donde se encuentra o se creara el icono
     *
     * @param host
     * @return
     */
    @NonNull
    public File getFileIcono(@NonNull Host host) {
        return getFileIcono(host.getId());
    }

    /**
     * Devuelve el File donde se encuentra o se creara el icono
     *
     * @param url
     * @return
     */
    @NonNull
    public File getFileIcono(@NonNull String url) {
        //obtenemos el host
        Host host = getHost(url);

        // An unknown host gets an empty-path File instead of null, which keeps the @NonNull
        // contract.
        return host == null ? new File("") : getFileIcono(host);
    }

    /**
     * Devuelve el icono del host o null si no se pudo obtener
     *
     * @param host
     * @return
     */
    @Nullable
    public Bitmap getBitmapIcono(@NonNull Host host) {
        //obtenemos el File del icono
        File icono = getFileIcono(host);

        //si el file existe
        if (icono.exists()) {
            try {
                //decodificamos el file
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps the icon's alpha channel.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // decodeFile returns null for a file it cannot decode, so callers must handle null
                // even when the file exists.
                return BitmapFactory.decodeFile(icono.getPath(), options);
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    /**
     * Devuelve el icono del host o null si no se pudo obtener
     *
     * @param url
     * @return
     */
    @Nullable
    public Bitmap getBitmapIcono(@NonNull String url) {
        //obtenemos el host
        Host host = getHost(url);

        return host == null ? null : getBitmapIcono(host);
    }

    @Nullable
    public Palette getPalette(@NonNull String url) {
        //obtenemos el host
        Host host = getHost(url);

        return host == null ? null : getPalette(host);
    }

    @Nullable
    public Palette getPalette(@NonNull Host host) {
        //obtenemos el icono del archivo
        File icono = getFileIcono(host.getId());

        //si el icono no existe devolvemos null
        if (!icono.exists())
            return null;

        //obtenemos la paleta del caché
        Palette palette = cachePallette.get(host.getId());
        //si la paleta no existe la generamos y la guardamos en caché
        if (palette == null) {
            // The file's existence is checked before the cache is consulted, so a missing icon
            // always yields null.
            File archivoIcon = getFileIcono(host);
            // A decode failure is not cached, so the next call tries again.
            Bitmap bit = BitmapFactory.decodeFile(archivoIcon.getAbsolutePath());

            //si el bitmap es null, no generamos paleta
            if (bit == null)
                return null;

            palette = Palette.from(bit).generate();
            // The cache is keyed by host id. It is invalidated by setIcono and borrarIcono.
            cachePallette.put(host.getId(), palette);
        }

        return palette;
    }

    /**
     * Returns defaultColor when there is no icon, the icon cannot be decoded, or the palette has
     * no vibrant swatch.
     */
    public int getColorFondo(@NonNull Host host, @ColorInt int defaultColor) {
        //obtenemos la paleta del host
        Palette palette = getPalette(host);

        //si la paleta es null nos quedamos con el color por default
        if (palette != null) {
            //obtenemos el color que mejor cubre el background del theme
            Palette.Swatch vibrant = palette.getVibrantSwatch();
            if (vibrant != null)
                defaultColor = vibrant.getRgb();
        }

        return defaultColor;
    }

    public int getColorFondo(@NonNull String url, @ColorInt int defaultColor) {
        //obtenemos el host
        Host host = getHost(url);

        return host != null ? getColorFondo(host, defaultColor) : defaultColor;
    }

    public int getColorBorde(@NonNull Host host, @ColorInt int defaultColor) {
        // The border color is the background color passed to darker with factor 0.8. It shares the
        // same fallback to defaultColor.
        return UtilesColores.getInstance(MiApp.getInstance()).darker(getColorFondo(host, defaultColor), 0.8f);
    }

    public int getColorBorde(@NonNull String url, @ColorInt int defaultColor) {
        return UtilesColores.getInstance(MiApp.getInstance()).darker(getColorFondo(url, defaultColor), 0.8f);
    }

    /**
     * The accent color is the body-text color of the vibrant swatch, with the same fallbacks as
     * getColorFondo.
     */
    public int getColorAccent(@NonNull Host host, @ColorInt int defaultColor) {
        //obtenemos la paleta del host
        Palette palette = getPalette(host);

        //si la paleta es null nos quedamos con el color por default
        if (palette != null) {
            //obtenemos el color de texto del swatch vibrante
            Palette.Swatch vibrant = palette.getVibrantSwatch();
            if (vibrant != null)
                defaultColor = vibrant.getBodyTextColor();
        }

        return defaultColor;
    }

    public int getColorAccent(@NonNull String url, @ColorInt int defaultColor) {
        //obtenemos el host
        Host host = getHost(url);

        return host != null ? getColorAccent(host, defaultColor) : defaultColor;
    }

    @Nullable
    private Host getHost(@NonNull String url) {
        // A null or blank domain returns null without querying HostDAO.
        String dom = Utiles_URL.getDomain(url);
        if (dom == null) {
            return null;
        } else {
            // Trimming makes a whitespace-only domain count as empty.
            dom = dom.trim();
            if (dom.isEmpty())
                return null;
        }

        //obtenemos el host correspondiente al dominio
        return HostDAO.getInstance().leer(dom);
    }
}
