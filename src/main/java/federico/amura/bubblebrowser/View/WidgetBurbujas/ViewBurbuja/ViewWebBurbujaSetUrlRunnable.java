/*
 * Packs a ViewWebBurbuja and a URL into a Runnable that later calls setUrlAction with that URL.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

final class ViewWebBurbujaSetUrlRunnable implements Runnable {
    private final ViewWebBurbuja burbuja;
    /**
     * Fixed at creation, so running the task later applies the URL captured then, even if another
     * URL was requested in the meantime.
     */
    private final String url;

    public static Runnable create(ViewWebBurbuja burbuja, String url) {
        return new ViewWebBurbujaSetUrlRunnable(burbuja,url);
    }

    private ViewWebBurbujaSetUrlRunnable(ViewWebBurbuja burbuja, String url) {
        this.burbuja = burbuja;
        this.url = url;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public void run() {
        this.burbuja.setUrlAction(url);
    }
}
