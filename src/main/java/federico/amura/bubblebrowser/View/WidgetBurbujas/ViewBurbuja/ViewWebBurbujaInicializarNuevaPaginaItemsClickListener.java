/*
 * Adapts item clicks from a MiAdaptadorSort adapter to the owning ViewWebBurbuja. Each clicked
 * item is narrowed to a PaginaVisitada, then position, item and view are forwarded together. Each
 * create call builds a new listener bound to one bubble.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import android.view.View;

import federico.amura.apputiles.Adaptador.Identificable;
import federico.amura.apputiles.Adaptador.MiAdaptadorSort;
import federico.amura.bubblebrowser.Model.PaginaVisitada;

final class ViewWebBurbujaInicializarNuevaPaginaItemsClickListener implements MiAdaptadorSort.OnItemClickListener {
    private final ViewWebBurbuja burbuja;

    public static MiAdaptadorSort.OnItemClickListener create(ViewWebBurbuja burbuja) {
        return new ViewWebBurbujaInicializarNuevaPaginaItemsClickListener(burbuja);
    }

    private ViewWebBurbujaInicializarNuevaPaginaItemsClickListener(ViewWebBurbuja burbuja) {
        this.burbuja = burbuja;
    }

    // Implementation. This simply calls the original target method with captured values
    @Override
    public void onItemClick(int position, Identificable item, View v) {
        // The cast assumes the adapter holds only PaginaVisitada items; any other Identificable
        // throws ClassCastException here.
        this.burbuja.inicializarNuevaPaginaItemsClick(position,(PaginaVisitada) item,v);
    }
}
