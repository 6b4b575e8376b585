/*
 * Declares the operations a bubble panel offers: showing or repositioning minimized bubbles,
 * refreshing layout parameters and notification, stopping the service.
 */
package federico.amura.bubblebrowser.View.WidgetBurbujas.PanelBurbujas;

public interface InterfacePanelWebBurbujas {

    void mostrarBurbujasMinimizadas(boolean booleano);

    void restaurarPosBurbujasMinimizadas();

    /**
     * Overload that takes an explicit x and y position.
     */
    void restaurarPosBurbujasMinimizadas(int x,int y);

    void actualizarLayoutParamsPanel();

    void pararServicio();

    void actualizarNotificacion();
}
