/*
 * Animates one View's X, Y, scale X, scale Y, uniform scale, alpha and rotation with Rebound
 * springs, all created from a single SpringSystem owned by this instance. Each property method
 * either jumps its spring to a value or, when animating, seeds an idle spring from the view's
 * current property and then sets the end value. The spring's update listener writes every new
 * value back onto the view. All springs share the springConfig field. The cancel methods destroy
 * springs and create replacements, so callers must fetch springs again through the getters rather
 * than keep old references.
 */
package federico.amura.bubblebrowser.View.Animations;

import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;

public class SpringAnimator {
    /**
     * Filled by the static block with the configuration of a freshly created spring, so it holds
     * Rebound's default settings and can be handed to setSpringConfig later.
     */
    public static final SpringConfig springConfigOriginal;
    /**
     * Owned by this animator alone, so isRunning and cancel only see the springs of this view.
     */
    private final SpringSystem system;
    private final View view;

    private boolean hardware=false;

    static {
        // A throwaway spring from a separate system, created only to read its default config.
        Spring spring = SpringSystem.create().createSpring();
        springConfigOriginal = spring.getSpringConfig();
    }

    public SpringAnimator(View view) {
        this.view = view;
        system = SpringSystem.create();
        // springConfig must be set before crearAnimaciones runs, because each crear method applies
        // springConfig to the spring it creates.
        Spring s = SpringSystem.create().createSpring();
        this.springConfig = s.getSpringConfig();
        crearAnimaciones();
    }

    public SpringSystem getSpringSystem() {
        return system;
    }

    /**
     * Creates the seven property springs from system, each with its listener and the current
     * springConfig. It runs once in the constructor and again in cancel(true).
     */
    private void crearAnimaciones() {
        crearAnimX();
        crearAnimY();
        crearAnimScaleX();
        crearAnimScaleY();
        crearAnimScale();
        crearAnimAlpha();
        crearAnimRotation();
    }

    /**
     * Stops springs that are still moving. When crear is true, every spring is destroyed and all seven
     * property springs are created again, so the getters return new instances and earlier references
     * become stale.
     */
    public void cancel(boolean crear) {
        for (Spring spring : system.getAllSprings()) {
            // With crear true, every spring is destroyed whether it is moving or not. Otherwise
            // only moving springs are set at rest, which stops them at their current value, so the
            // view stays where it is.
            if (spring != null && crear) {
                spring.destroy();
            } else if (spring != null && !spring.isAtRest()) {
                spring.setAtRest();
            }
        }
        // Recreation happens after the loop, so the new springs are not touched by it.
        if (crear)
            crearAnimaciones();
    }

    /**
     * Shorthand for a full reset: all springs are destroyed and recreated.
     */
    public void cancel() {
        cancel(true);
    }

    /**
     * Config
     */

    private SpringConfig springConfig;

    /**
     * The field is updated as well, so springs recreated later by the cancel methods also get this
     * config, not only the springs that exist now.
     */
    public void setSpringConfig(SpringConfig springConfig) {
        this.springConfig = springConfig;
        for (Spring f : system.getAllSprings()) {
            f.setSpringConfig(springConfig);
        }
    }

    /**
     * Movimiento en X. Si es false, el valor se cambia instantáneamente. Si es true, se fija como destino
     */

    public Spring x(float x) {
        return x(x, true);
    }

    /**
     * With animar false, setCurrentValue puts the spring at rest on x, and its update listener
     * moves the view there at once. Either way the spring is returned, so callers can attach
     * listeners or pass it to SpringUtils.OnEnd.
     */
    public Spring x(float x, boolean animar) {
        if(!animar) {
            animX.setCurrentValue(x);
            return animX;
        }
        // An idle spring may hold a stale value, so it is seeded from the view first. For example,
        // if the view is at 100 and a recreated spring sits at its initial value, x(300) animates
        // from 100 to 300 rather than from the stale value. A moving spring keeps its position and
        // velocity, so retargeting it mid-flight stays smooth.
        if (animX.isAtRest()) animX.setCurrentValue(view.getX());
        animX.setEndValue(x);
        return animX;
    }

    /**
     * Replaced by cancelAnimX and cancel(true); read it through getAnimX rather than caching it.
     */
    private Spring animX;

    public Spring getAnimX() {
        return animX;
    }

    /**
     * Builds a new X spring whose update listener copies each value to the view's X; the shared
     * springConfig is applied last.
     */
    private void crearAnimX() {
        animX = system.createSpring();
        animX.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float value = (float) spring.getCurrentValue();
                ViewCompat.setX(view, value);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        });
        animX.setSpringConfig(springConfig);
    }

    /**
     * Destroying the spring leaves the view where it is. The replacement starts at rest at its
     * initial value, which is why x() reseeds an idle spring from view.getX().
     */
    public void cancelAnimX() {
        animX.destroy();
        crearAnimX();
    }

    /**
     * Movimiento en Y. Si es false, el valor se cambia instantáneamente. Si es true, se fija como destino
     */

    public Spring y(float y) {
        return y(y, true);
    }

    /**
     * Works the same as x(float, boolean), for the view's Y.
     */
    public Spring y(float y, boolean animar) {
        if(!animar) {
            animY.setCurrentValue(y);
            return animY;
        }
        // An idle spring is seeded from view.getY(), so the animation starts from the view's
        // actual position.
        if (animY.isAtRest()) animY.setCurrentValue(view.getY());
        animY.setEndValue(y);
        return animY;
    }

    private Spring animY;

    public Spring getAnimY() {
        return animY;
    }

    /**
     * Builds a new Y spring whose listener writes each value to the view's Y.
     */
    private void crearAnimY() {
        animY = system.createSpring();
        animY.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float value = (float) spring.getCurrentValue();
                ViewCompat.setY(view, value);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        });
        animY.setSpringConfig(springConfig);
    }

    /**
     * The replacement spring starts at rest, not at the view's Y; y() reseeds it from the view.
     */
    public void cancelAnimY() {
        animY.destroy();
        crearAnimY();
    }

    /**
     * Posición. Si es false, el valor se cambia instantáneamente. Si es true, se fija como destino
     */

    public ArrayList<Spring> pos(@NonNull PointF point) {
        return pos(point, true);
    }

    /**
     * Returns the X spring followed by the Y spring, so the list can be given to SpringUtils.OnEnd
     * to wait for the whole move.
     */
    public ArrayList<Spring> pos(@NonNull PointF point, boolean animar) {
        ArrayList<Spring> anims = new ArrayList<>();
        anims.add(x(point.x, animar));
        anims.add(y(point.y, animar));
        return anims;
    }

    public ArrayList<Spring> pos(@NonNull Point point) {
        return pos(point, true);
    }

    /**
     * The integer coordinates widen to float before they reach x and y.
     */
    public ArrayList<Spring> pos(@NonNull Point point, boolean animar) {
        ArrayList<Spring> anims = new ArrayList<>();
        anims.add(x(point.x, animar));
        anims.add(y(point.y, animar));
        return anims;
    }

    public void pos(float x, float y) {
        pos(x, y, true);
    }

    /**
     * Wraps the pair in a PointF and drops the returned springs; use a PointF overload when the
     * springs are needed.
     */
    public void pos(float x, float y, boolean animar) {
        PointF p = new PointF();
        p.x = x;
        p.y = y;
        pos(p, animar);
    }

    /**
     * Replaces both position springs. References obtained from earlier pos calls are stale
     * afterwards.
     */
    public void cancelAnimPosition() {
        cancelAnimY();
        cancelAnimX();
    }



    /**
     * Rotation. Si es false, el valor se cambia instantáneamente. Si es true, se fija como destino
     */

    public Spring rotation(float rotation) {
        return rotation(rotation, true);
    }

    /**
     * Follows the same pattern as x, using the view's rotation in degrees as the idle starting
     * value.
     */
    public Spring rotation(float rotation, boolean animar) {
        if(!animar) {
            animRotation.setCurrentValue(rotation);
            return animRotation;
        }
        if (animRotation.isAtRest()) animRotation.setCurrentValue(view.getRotation());
        animRotation.setEndValue(rotation);
        return animRotation;
    }

    private Spring animRotation;

    public Spring getAnimRotation() {
        return animRotation;
    }

    /**
     * Builds a new rotation spring whose listener writes each value to the view's rotation.
     */
    private Spring crearAnimRotation() {
        animRotation = system.createSpring();
        animRotation.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float value = (float) spring.getCurrentValue();
                ViewCompat.setRotation(view, value);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        });
        animRotation.setSpringConfig(springConfig);
        return animRotation;
    }

    /**
     * The replacement spring starts at rest; rotation() reseeds it from view.getRotation().
     */
    public void cancelAnimRotation() {
        animRotation.destroy();
        crearAnimRotation();
    }

    /**
     * Escala en Y. Si es false, el valor se cambia instantáneamente. Si es true, se fija como destino
     */

    public Spring scaleY(float scale) {
        return scaleY(scale, true);
    }

    public Spring scaleY(float scale, boolean animar) {
        if(!animar) {
            animScaleY.setCurrentValue(scale);
            return animScaleY;
        }
        // Seeds from view.getScaleY() only when idle, so a scale already in motion keeps its
        // velocity.
        if (animScaleY.isAtRest()) animScaleY.setCurrentValue(view.getScaleY());
        // Clamping is on only when the target is 0, so shrinking to 0 stops there instead of
        // overshooting into negative scale. Any other target turns clamping off again and lets the
        // spring bounce.
        animScaleY.setOvershootClampingEnabled(scale==0);
        animScaleY.setEndValue(scale);
        return animScaleY;
    }

    private Spring animScaleY;

    public Spring getAnimScaleY() {
        return animScaleY;
    }

    /**
     * Builds a new scale-Y spring whose listener writes each value to the view's scaleY.
     */
    private Spring crearAnimScaleY() {
        animScaleY = system.createSpring();
        animScaleY.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float value = (float) spring.getCurrentValue();
                ViewCompat.setScaleY(view, value);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        });
        animScaleY.setSpringConfig(springConfig);
        return animScaleY;
    }

    public void cancelAnimScaleY() {
        animScaleY.destroy();
        crearAnimScaleY();
    }

    /**
     * Escala en X. Si es false, el valor se cambia instantáneamente. Si es true, se fija como destino
     */

    public Spring scaleX(float scale) {
        return scaleX(scale, true);
    }

    public Spring scaleX(float scale, boolean animar) {
        if(!animar) {
            animScaleX.setCurrentValue(scale);
            return animScaleX;
        }
        // Seeds from view.getScaleX() only when idle.
        if (animScaleX.isAtRest()) animScaleX.setCurrentValue(view.getScaleX());
        // Same rule as scaleY: clamping applies only when the target is 0.
        animScaleX.setOvershootClampingEnabled(scale==0);
        animScaleX.setEndValue(scale);
        return animScaleX;
    }

    private Spring animScaleX;

    public Spring getAnimScaleX() {
        return animScaleX;
    }

    private Spring crearAnimScaleX() {
        animScaleX = system.createSpring();
        animScaleX.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float value = (float) spring.getCurrentValue();
                ViewCompat.setScaleX(view, value);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        });
        animScaleX.setSpringConfig(springConfig);
        return animScaleX;
    }

    public void cancelAnimScaleX() {
        animScaleX.destroy();
        crearAnimScaleX();
    }

    /**
     * Escala. Si es false, el valor se cambia instantáneamente. Si es true, se fija como destino
     */

    public Spring scale(float scale) {
        return scale(scale, true);
    }

    public Spring scale(float scale, boolean animar) {
        if(!animar) {
            animScale.setCurrentValue(scale);
            return animScale;
        }
        // Only scaleX is read to seed the spring. If X and Y scales differ, the first update sets
        // both to the X-based value.
        if (animScale.isAtRest()) animScale.setCurrentValue(view.getScaleX());
        // Clamping stops a shrink to 0 exactly at 0; other targets may overshoot.
        animScale.setOvershootClampingEnabled(scale==0);
        animScale.setEndValue(scale);
        return animScale;
    }

    /**
     * Writes the same view properties as animScaleX and animScaleY; when they run together, each
     * update overwrites the others' value.
     */
    private Spring animScale;

    public Spring getAnimScale() {
        return animScale;
    }

    /**
     * Builds a new uniform-scale spring whose listener sets scaleX and scaleY to the same value on
     * each update.
     */
    private Spring crearAnimScale() {
        animScale = system.createSpring();
        animScale.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float value = (float) spring.getCurrentValue();
                ViewCompat.setScaleX(view, value);
                ViewCompat.setScaleY(view, value);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        });
        animScale.setSpringConfig(springConfig);
        return animScale;
    }

    public void cancelAnimScale() {
        animScale.destroy();
        crearAnimScale();
    }

    /**
     * Alpha. Si es false, el valor se cambia instantáneamente. Si es true, se fija como destino
     */

    public Spring alpha(float alpha) {
        return alpha(alpha, true);
    }

    /**
     * Follows the same pattern as x, seeding an idle spring from the view's current alpha.
     */
    public Spring alpha(float alpha, boolean animar) {
        if(!animar) {
            animAlpha.setCurrentValue(alpha);
            return animAlpha;
        }
        if (animAlpha.isAtRest()) animAlpha.setCurrentValue(view.getAlpha());
        animAlpha.setEndValue(alpha);
        return animAlpha;
    }

    private Spring animAlpha;

    public Spring getAnimAlpha() {
        return animAlpha;
    }

    private Spring crearAnimAlpha() {
        animAlpha = system.createSpring();
        // Clamping is always on for alpha, so an animation toward 0 or 1 stops at the target
        // instead of passing beyond it.
        animAlpha.setOvershootClampingEnabled(true);
        animAlpha.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float value = (float) spring.getCurrentValue();
                ViewCompat.setAlpha(view, value);
            }

            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                if(hardware){
                    view.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        });
        animAlpha.setSpringConfig(springConfig);
        return animAlpha;
    }

    /**
     * The replacement spring keeps clamping, because crearAnimAlpha sets it again.
     */
    public void cancelAnimAlpha() {
        animAlpha.destroy();
        crearAnimAlpha();
    }

    /**
     * The system is idle only when none of its springs is active, so this is true while any
     * property of this view is still moving.
     */
    public boolean isRunning() {
        return system!=null && !system.getIsIdle();
    }
}
