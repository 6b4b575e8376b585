/*
 * Recolours the overscroll glow of a RecyclerView or ScrollView by reaching their private
 * edge-effect members through reflection. Both entry points pass each EdgeEffect they find to
 * setEdgeEffectColor, which uses the public setColor from Lollipop on and tints the internal
 * drawables on older versions. A missing member or class is caught and logged, and the glows not
 * yet reached keep their colour.
 */
package federico.amura.apputiles.Utiles;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.EdgeEffect;
import android.widget.ScrollView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UtilesColorEdge {

	private static UtilesColorEdge instance;
	public static UtilesColorEdge getInstance() {
		if (instance ==  null)
			instance = new UtilesColorEdge();
		return instance;
	}

	public void themeRecyclerView(RecyclerView rv, int color){
		try {
			Class<?> superclass = RecyclerView.class;

			// Indicamos el método que tenemos que buscar 
			String[] nombresMetodos = new String[4];
			nombresMetodos[0] = "ensureTopGlow";
			nombresMetodos[1] = "ensureBottomGlow";
			nombresMetodos[2] = "ensureLeftGlow";
			nombresMetodos[3] = "ensureRightGlow";

			// The ensure methods are invoked first so that the glow fields read below hold an
			// object to recolour.
			for (String nombreMetodo : nombresMetodos) {
				Method method = superclass.getDeclaredMethod(nombreMetodo);
				method.setAccessible(true);
				method.invoke(rv);
			}

			// Dejamos accesible el campo 
			String[] campos = new String[4];
			campos[0] = "mTopGlow";
			campos[1] = "mBottomGlow";
			campos[2] = "mRightGlow";
			campos[3] = "mLeftGlow";

			for (String campo : campos) {
				Field field = superclass.getDeclaredField(campo);
				field.setAccessible(true);
				Object edge = field.get(rv);

				// Each glow field holds an object whose own mEdgeEffect field carries the
				// EdgeEffect to tint.
				final Field edgeEffectField = edge.getClass().getDeclaredField("mEdgeEffect");
				edgeEffectField.setAccessible(true);
				EdgeEffect mEdgeEffect =  (EdgeEffect)edgeEffectField.get(edge);// android.widget.EdgeEffect
				setEdgeEffectColor(mEdgeEffect,color);
			}
		} catch (final Exception | NoClassDefFoundError e) {
			Log.i("UtilesColorEdge","Error " + e.getMessage());
		}
	}

	public void themeScrollView(ScrollView sv, int color){
		try {
			Class<?> superclass = ScrollView.class;

			String[] campos = new String[2];
			campos[0] = "mEdgeGlowTop";
			campos[1] = "mEdgeGlowBottom";

			// In ScrollView these fields hold the EdgeEffect objects directly, with no inner
			// object to unwrap.
			for (String campo : campos) {
				Field field = superclass.getDeclaredField(campo);
				field.setAccessible(true);
				EdgeEffect mEdgeEffect = (EdgeEffect)field.get(sv); // android.widget.EdgeEffect

				setEdgeEffectColor(mEdgeEffect,color);
			}
		} catch (final Exception | NoClassDefFoundError e) {
			Log.i("",e.getMessage())   ;
		}
	}

	private void setEdgeEffectColor(EdgeEffect edgeEffect, final int color) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				edgeEffect.setColor(color);
			} else {
				// Ahora tenemos que obtener los valores de android.widget.EdgeEffect mEdge y mGlow
				String[] campos = new String[] {"mEdge", "mGlow"};
				for (String campo : campos) {
					Field field = EdgeEffect.class.getDeclaredField(campo);
					field.setAccessible(true);
					Drawable mEdge = (Drawable)field.get(edgeEffect); //android.graphics.drawable.Drawable
					// SRC_IN keeps each drawable's alpha shape but replaces its colour with the
					// given one, and it is applied to both mEdge and mGlow.
					mEdge.setColorFilter(color, PorterDuff.Mode.SRC_IN);
					mEdge.setCallback(null);
				}

			}
		} catch (final Exception | NoClassDefFoundError e) {
			Log.i("",e.getMessage());
		}
	}

}
