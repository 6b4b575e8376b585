/*
 * Declares four void operations that a bubble panel implementation must provide. No behavior is
 * defined here.
 */
package federico.amura.bubblebrowser.WidgetBurbujas.PanelBurbujas;

public interface InterfacePanelWebBurbujas {

    void actualizarNotificacion();

    void mostrarBurbujasMinimizadas(boolean comprobar);

    void pararServicio();

    void actualizarLayoutParamsPanel();

}
