/*
 * Drives six Rebound springs that animate one Android View's X, Y, scale X, scale Y, alpha and
 * rotation. Each spring's listener writes the spring's current value to the matching view property
 * on every update. While a spring is active it also puts the view on a hardware layer, and it
 * removes that layer when the spring comes to rest. Callers set a target through x, y, scale,
 * alpha, rotation, pos or anim. All springs come from one shared SpringSystem, so setSpringConfig,
 * isRunning and cancel act on all of them together.
 */
package federico.amura.bubblebrowser.Animations;

import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.util.List;

/**
 *
 * Simplifica el uso de rebound para animar una view usando muelles
 */
public class SpringAnimator {
    /**
     * Holds the default config that Rebound gives a freshly created spring, so callers can read
     * the library default after other configs have been set.
     */
    public static final SpringConfig springConfigOriginal; //Referencias
    static {
        // A separate system and spring are created here only to read that default config; this
        // spring is never animated.
        Spring aux = SpringSystem.create().createSpring();
        springConfigOriginal = aux.getSpringConfig();
    }

    /**
     * Variables de instancia
     */
    private final View view;
    /**
     * Every spring of this animator is created from this system, so getAllSprings and getIsIdle on
     * it cover exactly these animations.
     */
    private final SpringSystem system;
    /**
     * Remembers the last applied config so that crearAnimaciones can apply it to springs rebuilt
     * by cancel.
     */
    private SpringConfig springConfig;
    private Spring animX, animY;
    private Spring animScaleX, animScaleY, animRotation;
    private Spring animAlpha;

    public SpringAnimator(View v) {
        this.view = v;
        system = SpringSystem.create();
        // Starts each instance with Rebound's default config, read the same way as in the static
        // block.
        Spring aux = SpringSystem.create().createSpring();
        springConfig = aux.getSpringConfig();
        crearAnimaciones();
    }

    /**
     * Creates one spring per property and attaches its listener, which casts the spring's double
     * value to float and writes it through ViewCompat. At the end it reapplies the stored
     * springConfig to every spring in the system, so springs rebuilt after cancel keep the config
     * that was set before.
     */
    private void crearAnimaciones() {
        //Anim X position
        animX = system.createSpring();
        animX.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float val = (float) spring.getCurrentValue();
                ViewCompat.setX(view, val);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                // The hardware layer lets property changes redraw from a cached layer while the
                // spring moves; onSpringAtRest turns the layer off again.
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        //Anim Y position
        animY = system.createSpring();
        animY.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float val = (float) spring.getCurrentValue();
                ViewCompat.setY(view, val);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        //Anim scale x
        animScaleX = system.createSpring();
        animScaleX.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float val = (float) spring.getCurrentValue();
                ViewCompat.setScaleX(view,val);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        //Anim scale y
        animScaleY = system.createSpring();
        animScaleY.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float val = (float) spring.getCurrentValue();
                ViewCompat.setScaleY(view,val);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        //Anim Alpha
        animAlpha = system.createSpring();
        // Alpha overshoot clamping starts off, and alpha() turns it off again on every call.
        animAlpha.setOvershootClampingEnabled(false);
        animAlpha.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float val = (float) spring.getCurrentValue();
                ViewCompat.setAlpha(view, val);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        //Anim rotation
        animRotation = system.createSpring();
        animRotation.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float val = (float) spring.getCurrentValue();
                ViewCompat.setRotation(view, val);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        //Seteo el spring config default
        setSpringConfig(springConfig);
    }

    //Setea la configuración de los muelles
    public void setSpringConfig(SpringConfig springConfig) {
        // Stores the config and then applies it to every spring the system currently holds,
        // including springs that are in motion.
        this.springConfig = springConfig;
        //Seteo la springconfig en todos los springs
        List<Spring> listSpring = system.getAllSprings();
        for (Spring s:listSpring) {
            s.setSpringConfig(springConfig);
        }
    }




    //Métodos que realizan las animaciones

    /**
     * Realiza una combinación de animaciones para mostrar la view
     */
    public void anim(Point posFinal, float scaleFinal, float alphaFinal, int width, int height) {
        //Animación position
        if (posFinal != null) {
            // Position animates only when posFinal is non-null; the int coordinates are widened to
            // float.
            x(posFinal.x);
            y(posFinal.y);
        }
        //Animación opacidad
        if (alphaFinal != -1) {
            // -1 means leave this property unchanged. For example, anim(null, -1, 0.5f, ...)
            // animates only alpha, toward 0.5.
            alpha(alphaFinal);
        }
        //Escala
        if (scaleFinal != -1) {
            scale(scaleFinal);
        }

    }




    /////////////////////////////
    //Métodos de anim distintos//
    /////////////////////////////


    public Spring x(float x) {
        // The current value is synced from the view only when the spring is at rest. A call during
        // motion keeps the in-flight value and velocity and just retargets, so the view does not
        // jump. The spring is returned so callers can add listeners or adjust it.
        if (animX.isAtRest()) {
            animX.setCurrentValue(view.getX());
        }
        animX.setEndValue(x);
        return animX;
    }

    public Spring y(float y) {
        // Same retargeting rule as x(), applied to the view's Y.
        if (animY.isAtRest()) {
            animY.setCurrentValue(view.getY());
        }
        animY.setEndValue(y);
        return animY;
    }


    public void pos(@NonNull PointF posFinal) {
        x(posFinal.x);
        y(posFinal.y);
    }

    /**
     * Integer coordinates are widened to float before reaching x() and y().
     */
    public void pos(@NonNull Point posFinal) {
        x(posFinal.x);
        y(posFinal.y);
    }

    /**
     * Packs the two floats into a PointF and goes through the PointF overload.
     */
    public void pos(float x, float y) {
        PointF p = new PointF();
        p.x = x;
        p.y = y;
        pos(p);
    }






    //Escala
    public void scale(float scaleFinal) {
        // Uniform scaling: both axes get the same target, each with its own spring and its own
        // zero-target clamping rule.
        scaleX(scaleFinal);
        scaleY(scaleFinal);
    }

    public Spring scaleX(float scaleFinal) {
        if (animScaleX.isAtRest()) {
            animScaleX.setCurrentValue(view.getScaleX());
        }
        // With a target of 0, clamping makes the spring stop as soon as it reaches 0. Without it,
        // the spring would overshoot into negative scale and briefly mirror the view. Any other
        // target lets the spring bounce.
        if (scaleFinal == 0) {
            animScaleX.setOvershootClampingEnabled(true);
        } else {
            animScaleX.setOvershootClampingEnabled(false);
        }
        animScaleX.setEndValue(scaleFinal);
        return animScaleX;
    }

    public Spring scaleY(float scaleFinal) {
        if (animScaleY.isAtRest()) {
            animScaleY.setCurrentValue(view.getScaleY());
        }
        // Same zero-target clamping rule as scaleX, applied to the Y axis.
        if (scaleFinal == 0) {
            animScaleY.setOvershootClampingEnabled(true);
        } else {
            animScaleY.setOvershootClampingEnabled(false);
        }
        animScaleY.setEndValue(scaleFinal);
        return animScaleY;
    }

    //Alpha
    public Spring alpha(float alphaFinal) {
        if (animAlpha.isAtRest()) {
            animAlpha.setCurrentValue(view.getAlpha());
        }
        // Clamping is always off for alpha, so the value can overshoot the target before it
        // settles.
        animAlpha.setOvershootClampingEnabled(false);
        animAlpha.setEndValue(alphaFinal);
        return animAlpha;
    }

    //Rotación
    public Spring rotation(float rotationFinal) {
        // Rotation is in degrees, as View.getRotation reports it, and is synced from the view only
        // when the spring is at rest.
        if (animRotation.isAtRest()) {
            animRotation.setCurrentValue(view.getRotation());
        }
        animRotation.setEndValue(rotationFinal);
        return animRotation;
    }


    /**
     * The getters expose the live springs. These objects are replaced whenever cancel runs, so
     * callers should not hold on to them across a cancel.
     */
    public Spring getAnimX() {
        return animX;
    }

    public Spring getAnimY() {
        return animY;
    }

    public Spring getAnimScaleX() {
        return animScaleX;
    }

    public Spring getAnimScaleY() {
        return animScaleY;
    }

    public Spring getAnimAlpha() {
        return animAlpha;
    }




    //Devuelve true si alguna animación está en curso
    public boolean isRunning() {
        // Reports true while any spring in the shared system is still moving.
        return (system != null && !system.getIsIdle());
    }



    public void cancel() {
        // Destroying the springs stops their listeners, so the view keeps whatever values it last
        // received.
        for (Spring spring : system.getAllSprings()) {
            if (spring != null) {
                spring.destroy();
            }
        }
        // The fields still point at destroyed springs, so new ones must be built. They start at
        // rest, so the next x(), alpha() and similar calls sync from the view's current
        // properties.
        crearAnimaciones();
    }
}
