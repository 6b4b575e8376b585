/*
 * Key-value cache contract: stores and returns JResult values by string key and reports its size.
 */
package federico.amura.bubblebrowser.Controller.Articulo.Snacktory;

public interface SCache {
    JResult get(String key);

    void put(String key, JResult value);

    int getSize();
}
