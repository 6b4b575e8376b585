package federico.amura.bubblebrowser.View;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the screen in these tests: waits for it, swipes a row, taps a Snackbar's
 * action. Test code only.
 */
public final class Usuario {

    private Usuario() {
    }

    /**
     * Runs the main looper 100 ms at a time (animations, AsyncTask results) until the condition
     * holds, for at most 10 s.
     */
    public static void esperar(BooleanSupplier condicion) {
        for (int i = 0; i < 100 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        assertTrue("la condición no se cumplió", condicion.getAsBoolean());
    }

    /**
     * Drags the row at the adapter position to the right across most of the list, as a finger does.
     */
    public static void deslizar(RecyclerView lista, int posicion) {
        esperar(() -> lista.findViewHolderForAdapterPosition(posicion) != null);
        View fila = lista.findViewHolderForAdapterPosition(posicion).itemView;
        float y = fila.getTop() + fila.getHeight() / 2f;
        float x = fila.getLeft() + 5;
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        float paso = lista.getWidth() / 10f;
        for (int i = 1; i <= 8; i++)
            lista.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x + i * paso, y, 0));
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x + 8 * paso, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The shown view whose text is exactly the given one, or null.
     */
    public static View conTexto(View vista, CharSequence texto) {
        if (!vista.isShown()) return null;
        if (vista instanceof TextView && texto.toString().equalsIgnoreCase(((TextView) vista).getText().toString()))
            return vista;
        if (vista instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                View encontrada = conTexto(((ViewGroup) vista).getChildAt(i), texto);
                if (encontrada != null) return encontrada;
            }
        return null;
    }

    /**
     * Taps the action of the Snackbar on the activity's screen once it shows.
     */
    public static void tocarSnackbar(Activity activity, int textoAccion) {
        String texto = activity.getString(textoAccion);
        View decor = activity.getWindow().getDecorView();
        esperar(() -> conTexto(decor, texto) != null);
        conTexto(decor, texto).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
