/*
 * Adapts a ViewWebBurbuja$11 owner to the
 * Adaptador_Popup_AutoComplete.OnGenerarAutoCompleteTerminado callback, so each finished
 * autocomplete search is passed to the owner's _lambda$null$0; the private constructor leaves
 * crear as the only way to build one.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.ViewBurbuja;

import federico.amura.bubblebrowser.View.Adaptadores.Adaptador_Popup_AutoComplete;

final class ViewWebBurbuja11AutoCompleteListener implements Adaptador_Popup_AutoComplete.OnGenerarAutoCompleteTerminado {

    final private ViewWebBurbuja$11 owner;

    private ViewWebBurbuja11AutoCompleteListener(ViewWebBurbuja$11 owner)
    {
        this.owner=owner;
    }

    public static Adaptador_Popup_AutoComplete.OnGenerarAutoCompleteTerminado crear(ViewWebBurbuja$11 owner)
    {
        return new ViewWebBurbuja11AutoCompleteListener(owner);
    }

    @Override
    public void onBusquedaTerminada(Adaptador_Popup_AutoComplete.ResultadoAutoComplete resultado)
    {
        // The result is handed over unchanged, with no null check here.
        owner._lambda$null$0(resultado);
    }
}
