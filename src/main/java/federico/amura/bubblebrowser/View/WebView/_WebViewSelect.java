/*
 * Makes a WebView's text selection drive the app's own selection UI. When the page starts a
 * selection, the WebView asks for an ActionMode. startActionMode records a ModoSeleccion, marks
 * the view as selected and calls ListenerSeleccion.mostrarSeleccion. The selection ends either
 * when cancelSelection runs or when the WebView finishes the mode; both routes go through
 * terminarSeleccion, which clears that state and calls ocultarSeleccion. getSelectedText reads the
 * selected text from the page with JavaScript and hands it to a callback.
 */
package federico.amura.bubblebrowser.View.WebView;

import android.content.Context;
import android.os.Build;
import android.support.v7.view.menu.MenuBuilder;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * WebView whose text selection shows the app's own copy toolbar (through ListenerSeleccion)
 * instead of the system one.
 */
public class _WebViewSelect extends AdvancedWebView {
    public static final String tag = _WebViewSelect.class.getSimpleName();

    private ListenerSeleccion listenerSeleccion;
    /**
     * Set to true in startActionMode and to false in terminarSeleccion, so it reflects whether a
     * selection mode is currently open.
     */
    private boolean seleccionado;
    /**
     * Holds the mode handed out most recently. finish compares itself against this field so that
     * an older mode cannot end a newer selection.
     */
    private ModoSeleccion modoSeleccion;

    public _WebViewSelect(Context context) {
        super(context);
    }

    public void setListenerSeleccion(ListenerSeleccion listenerSeleccion) {
        this.listenerSeleccion = listenerSeleccion;
    }

    public boolean isSeleccionado() {
        return seleccionado;
    }

    /**
     * The text arrives on the UI thread; it is empty when nothing is selected.
     */
    public void getSelectedText(final OnGetText listener) {
        // evaluateJavascript returns the result as JSON text, so it is decoded here. For example,
        // "\"hola\"" becomes hola. The result "null" decodes to JSONObject.NULL, which is not a
        // String, so the text stays empty. A null value ends up in the catch and also gives an
        // empty string.
        evaluateJavascript("window.getSelection().toString()", value -> {
            String texto = "";
            try {
                Object valor = new JSONTokener(value).nextValue();
                if (valor instanceof String) texto = (String) valor;
            } catch (JSONException | NullPointerException ex) {
                Log.i(tag, "getSelectedText(): " + value);
            }
            listener.onTextoRecuperado(texto);
        });
    }

    public void cancelSelection() {
        // The state is cleared right away, without waiting for the WebView to finish the mode.
        // Because modoSeleccion is null afterwards, a later finish of that mode does not call
        // ocultarSeleccion a second time.
        evaluateJavascript("window.getSelection().removeAllRanges()", null);
        terminarSeleccion();
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // Sends the one-argument form down the typed path, so every way of starting a selection
        // sets the same state.
        return startActionMode(callback, ActionMode.TYPE_PRIMARY);
    }

    /**
     * The page's selection starts here. The system menu is never shown; a mode that shows nothing
     * is returned instead of null, because the WebView drops the selection when it gets no mode.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Any previous mode is replaced here without being finished. Its own later finish is then
        // ignored by the modoSeleccion == this check.
        modoSeleccion = new ModoSeleccion(callback, type);
        seleccionado = true;
        if (listenerSeleccion != null) listenerSeleccion.mostrarSeleccion();
        return modoSeleccion;
    }

    private void terminarSeleccion() {
        modoSeleccion = null;
        seleccionado = false;
        if (listenerSeleccion != null) listenerSeleccion.ocultarSeleccion();
    }

    public interface OnGetText {
        void onTextoRecuperado(String texto);
    }

    public interface ListenerSeleccion {
        void mostrarSeleccion();

        void ocultarSeleccion();
    }

    /**
     * ActionMode with no visible menu; the WebView finishes it when the selection goes away.
     */
    private class ModoSeleccion extends ActionMode {
        private final ActionMode.Callback callback;
        /**
         * Gives the callback a real Menu to fill in. The menu is never displayed.
         */
        private final Menu menu = new MenuBuilder(getContext());
        private boolean terminado;

        ModoSeleccion(ActionMode.Callback callback, int type) {
            this.callback = callback;
            // ActionMode.setType exists only from API 23 (M), so on older versions the type is
            // dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) setType(type);
        }

        @Override
        public void finish() {
            // finish can be called more than once; this guard makes the callback's
            // onDestroyActionMode run only once.
            if (terminado) return;
            terminado = true;
            callback.onDestroyActionMode(this);
            // Only the mode that is still current ends the selection state. An outdated mode just
            // destroys its callback.
            if (modoSeleccion == this) terminarSeleccion();
        }

        @Override
        public void invalidate() {
        }

        @Override
        public Menu getMenu() {
            return menu;
        }

        @Override
        public MenuInflater getMenuInflater() {
            return new MenuInflater(getContext());
        }

        @Override
        public void setTitle(CharSequence title) {
        }

        @Override
        public void setTitle(int resId) {
        }

        @Override
        public void setSubtitle(CharSequence subtitle) {
        }

        @Override
        public void setSubtitle(int resId) {
        }

        @Override
        public void setCustomView(View view) {
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public CharSequence getSubtitle() {
            return null;
        }

        @Override
        public View getCustomView() {
            return null;
        }
    }
}
