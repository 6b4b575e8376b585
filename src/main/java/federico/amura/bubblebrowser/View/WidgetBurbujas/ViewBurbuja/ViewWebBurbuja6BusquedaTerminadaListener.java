/*
 * Adapts a ViewWebBurbuja$6 owner plus an int index to the OnGenerarAutoCompleteTerminado
 * callback, so a finished autocomplete search reaches the owner together with the index fixed when
 * crear was called.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_AutoComplete;

final class ViewWebBurbuja6BusquedaTerminadaListener implements Adaptador_Popup_AutoComplete.OnGenerarAutoCompleteTerminado {

    final private ViewWebBurbuja$6 owner;
    final private int index;

    private ViewWebBurbuja6BusquedaTerminadaListener(ViewWebBurbuja$6 owner, int index)
    {
        this.owner=owner;
        this.index=index;
    }

    public static Adaptador_Popup_AutoComplete.OnGenerarAutoCompleteTerminado crear(ViewWebBurbuja$6 owner, int index)
    {
        return new ViewWebBurbuja6BusquedaTerminadaListener(owner,index);
    }

    @Override
    public void onBusquedaTerminada(Adaptador_Popup_AutoComplete.ResultadoAutoComplete resultado)
    {
        // The index goes first and the result second, matching the parameter order of the owner's
        // _lambda$null$0.
        owner._lambda$null$0(index, resultado);
    }
}
