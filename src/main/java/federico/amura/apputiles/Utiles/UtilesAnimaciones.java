/*
 * Builds Android property animations for a View through small fluent builders. Each builder
 * extends BaseAnim and collects its own target values plus the shared duration, start delay,
 * interpolator, start and end actions, and hardware-layer flag. Its makeAnimation passes these to
 * one private static factory in the outer class. Each factory creates the animators for its
 * property, groups them in an AnimatorSet and hands that set to animation(), which wraps it in an
 * outer set, applies any timing that was not left at -1 or null, and attaches the start and end
 * actions. Throughout, -1 means "not set": for timing it keeps the animator defaults, and for most
 * start values it makes the animator begin from the view's current value. The returned set is not
 * started: build() only returns it, while start() builds it and starts it in one call.
 */
package federico.amura.apputiles.Utiles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Holds no state of its own; every factory call creates fresh animators and listeners, so several
 * independent sets can be made for the same view.
 */
public class UtilesAnimaciones {

    /**
     * Moves and resizes the view from one Posicion to another at the same time. Width and height
     * come from the Width and Height builders, which go through animation() with no timing of
     * their own, so the timing set later on the outer set governs them. With curved false, the X
     * and Y builders move each axis in a straight line; with curved true, a single animator
     * follows a quadratic curve instead.
     */
    private static AnimatorSet transformation(@NonNull final View view, @NonNull final UtilesMedidas
            .Posicion posInicial,
                                              @NonNull final UtilesMedidas.Posicion posFinal,
                                              boolean curved,
                                              Interpolator interpolator, int
                                                      duration, int delay, Runnable
                                                      startRunnable, Runnable
                                                      endRunnable, boolean withLayer) {
        // The layer is set here and again inside animation(); only the end listener added by
        // animation() turns it back off.
        if (withLayer) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        AnimatorSet anim_w = new Width(view).wi(posInicial.w).wf(posFinal.w).build();
        AnimatorSet anim_h = new Height(view).hi(posInicial.h).hf(posFinal.h).build();

        AnimatorSet set = new AnimatorSet();
        if (curved) {
            final int[] p1 = { posInicial.x, posInicial.y };
            final int[] p2 = { posFinal.x, posFinal.y };
            // The control point takes the end's x and the start's y, so the curve leaves the start
            // moving horizontally and reaches the end moving vertically. From (0,0) to (100,200)
            // the control is (100,0), and the curve's parameter midpoint is 0.25·(0,0) +
            // 0.5·(100,0) + 0.25·(100,200) = (75,50).
            final int[] pC = { p2[0], p1[1] };

            Path path = new Path();
            path.moveTo(p1[0], p1[1]);
            path.quadTo(pC[0], pC[1], p2[0], p2[1]);

            // forceClosed is false, so the measured length covers only the open curve from p1 to
            // p2, with no closing segment back to the start.
            final PathMeasure pathMeasure = new PathMeasure(path, false);

            ValueAnimator anim_move = ValueAnimator.ofFloat(0f, 1f);
            anim_move.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Reused on every frame instead of being allocated per update; getPosTan writes
                // the position into it, and no tangent array is requested.
                final float[] point = { 0f, 0f };

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The fraction comes after the interpolator. Multiplying it by the total
                    // length turns it into a distance along the curve, so progress is even in
                    // distance rather than in the curve's parameter; PathMeasure pins distances
                    // outside 0..length to the ends.
                    float val = animation.getAnimatedFraction();
                    float lenght = pathMeasure.getLength();
                    pathMeasure.getPosTan(lenght * val, point, null);
                    // setX and setY place the view's left and top edges, so the curve traces the
                    // top-left corner rather than the centre.
                    view.setX(point[0]);
                    view.setY(point[1]);
                }
            });

            set.playTogether(anim_move, anim_w, anim_h);
        } else {
            // Straight-line case: each axis gets its own animator from the start coordinate to the
            // end one.
            AnimatorSet anim_x = new X(view).xi(posInicial.x).xf(posFinal.x).build();
            AnimatorSet anim_y = new Y(view).yi(posInicial.y).yf(posFinal.y).build();

            set.playTogether(anim_x, anim_y, anim_w, anim_h);
        }

        // The combined set goes through animation() like every other factory, which puts the
        // timing and the start and end actions on top of the nested sets.
        return animation(view, set, interpolator, duration, delay, startRunnable, endRunnable,
                withLayer);
    }

    /**
     * Fades the view out from fromAlpha to 0, runs runnable, and then fades back in to 1. Any
     * change runnable makes to the view therefore happens while the view is fully transparent.
     */
    private static AnimatorSet alphaChange(@NonNull final View view, Interpolator interpolator,
                                           float fromAlpha, int duration, int delay, final
                                           Runnable runnable, Runnable
                                                   startRunnable, final Runnable
                                                   endRunnable, final boolean withLayer) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, 0f);

        // Only an end value is given, so the fade-in starts from the alpha the view has when it
        // begins, which is 0 after the fade-out.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 1f);

        // runnable runs when the fade-out ends and before the fade-in starts, because the two are
        // played in sequence below.
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        // A duration set on the outer set reaches each child, so the whole cross-fade lasts about
        // twice that duration; 300 ms gives 300 ms out and then 300 ms in.
        set.playSequentially(fadeOut, fadeIn);

        return animation(view, set, interpolator, duration, delay, startRunnable, endRunnable,
                withLayer);
    }

    /**
     * Animates alpha to finalValue. With an initialValue of -1, only one value is passed and
     * ObjectAnimator reads the view's current alpha as the start; otherwise the animation runs
     * from initialValue.
     */
    private static AnimatorSet alpha(@NonNull final View view, float initialValue, float
            finalValue, Interpolator interpolator, int duration, int delay, Runnable startRunnable,
                                     Runnable endRunnable, boolean withLayer) {
        float[] values;
        // Because -1 is the sentinel, a start value of exactly -1 always means "current value".
        // The same pattern repeats in the scale, position and translation factories below.
        if (initialValue == -1) {
            values = new float[] { finalValue };
        } else {
            values = new float[] { initialValue, finalValue };
        }

        // "alpha" is looked up by name and resolved to the view's setAlpha and getAlpha methods.
        ObjectAnimator anim_alpha = ObjectAnimator.ofFloat(view, "alpha", values);


        AnimatorSet set = new AnimatorSet();
        // A set with a single animator keeps the same shape as the other factories, so animation()
        // can nest it the same way.
        set.playTogether(anim_alpha);

        return animation(view, set, interpolator, duration, delay, startRunnable, endRunnable,
                withLayer);
    }

    ///////////////SCALE
    private static AnimatorSet scale(@NonNull final View view, float initialValue, float
            finalValue, final float centerX, final float centerY, Interpolator interpolator, int
                                             duration, int delay, Runnable
                                             startRunnable, Runnable endRunnable, boolean withLayer) {
        // Scales both axes with the same values. With a start of -1, scaleX and scaleY each begin
        // from their own current value. A pivot of -1 leaves the view's existing pivot in place;
        // any other value is applied in pixels, relative to the view, once at start.
        float[] values;
        if (initialValue == -1) {
            values = new float[] { finalValue };
        } else {
            values = new float[] { initialValue, finalValue };
        }

        ObjectAnimator anim_sx = ObjectAnimator.ofFloat(view, "scaleX", values);
        ObjectAnimator anim_sy = ObjectAnimator.ofFloat(view, "scaleY", values);

        // One listener on the X animator is enough, because both animators start together in the
        // set below and the pivot is not changed per frame.
        anim_sx.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (centerX != -1) {
                    view.setPivotX(centerX);
                }

                if (centerY != -1) {
                    view.setPivotY(centerY);
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim_sx, anim_sy);

        return animation(view, set, interpolator, duration, delay, startRunnable, endRunnable,
                withLayer);
    }

    /**
     * Same as scale(), restricted to the X axis; only the X pivot may be moved, once, when the
     * animation starts.
     */
    private static AnimatorSet scaleX(@NonNull final View view, float initialValue, float
            finalValue, final float centerX, Interpolator interpolator, int duration, int delay,
                                      Runnable startRunnable, Runnable endRunnable, boolean
                                              withLayer) {
        float[] values;

        if (initialValue == -1) {
            values = new float[] { finalValue };
        } else {
            values = new float[] { initialValue, finalValue };
        }

        ObjectAnimator anim_sx = ObjectAnimator.ofFloat(view, "scaleX", values);

        anim_sx.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (centerX != -1) {
                    view.setPivotX(centerX);
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim_sx);

        return animation(view, set, interpolator, duration, delay, startRunnable, endRunnable,
                withLayer);
    }

    /**
     * Same as scale(), restricted to the Y axis; only the Y pivot may be moved, once, when the
     * animation starts.
     */
    private static AnimatorSet scaleY(@NonNull final View view, float initialValue, float
            finalValue, final float centerY, Interpolator interpolator, int duration, int delay,
                                      Runnable startRunnable, Runnable endRunnable, boolean
                                              withLayer) {
        float[] values;

        if (initialValue == -1) {
            values = new float[] { finalValue };
        } else {
            values = new float[] { initialValue, finalValue };
        }

        ObjectAnimator anim_scale = ObjectAnimator.ofFloat(view, "scaleY", values);

        anim_scale.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (centerY != -1) {
                    view.setPivotY(centerY);
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim_scale);

        return animation(view, set, interpolator, duration, delay, startRunnable, endRunnable,
                withLayer);
    }
    //////////////END SCALE

    private static AnimatorSet y(@NonNull final View view, float initialValue, float finalValue,
                                 Interpolator interpolator, int duration, int delay,
                                 Runnable startRunnable, Runnable endRunnable, boolean withLayer) {
        // Animates the absolute Y property, the view's top edge within its parent including
        // translation. "Y" maps to setY and getY by name.
        float[] values;

        if (initialValue == -1) {
            values = new float[] { finalValue };
        } else {
            values = new float[] { initialValue, finalValue };
        }

        ObjectAnimator anim_y = ObjectAnimator.ofFloat(view, "Y", values);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim_y);

        return animation(view, set, interpolator, duration, delay, startRunnable, endRunnable,
                withLayer);
    }

    /**
     * Horizontal counterpart of y(): animates the absolute X position, including translation.
     */
    private static AnimatorSet x(@NonNull final View view, float initialValue, float finalValue,
                                 Interpolator interpolator, int duration, int delay,
                                 Runnable startRunnable, Runnable endRunnable, boolean withLayer) {
        float[] values;

        if (initialValue == -1) {
            values = new float[] { finalValue };
        } else {
            values = new float[] { initialValue, finalValue };
        }

        ObjectAnimator anim_x = ObjectAnimator.ofFloat(view, "X", values);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim_x);

        return animation(view, set, interpolator, duration, delay, startRunnable, endRunnable,
                withLayer);
    }

    /**
     * Animates translationY, an offset from the laid-out position, unlike y(), which sets the
     * resulting position directly.
     */
    private static AnimatorSet translationY(@NonNull final View view, float initialValue, float
            finalValue, Interpolator interpolator, int duration, int delay,
                                            Runnable startRunnable, Runnable endRunnable, boolean
                                                    withLayer) {
        float[] values;

        if (initialValue == -1) {
            values = new float[] { finalValue };
        } else {
            values = new float[] { initialValue, finalValue };
        }

        ObjectAnimator anim_y = ObjectAnimator.ofFloat(view, "translationY", values);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim_y);

        return animation(view, set, interpolator, duration, delay, startRunnable, endRunnable,
                withLayer);
    }

    /**
     * Unlike the other factories, this one attaches the start and end actions and the layer
     * handling to the ObjectAnimator itself. It then calls animation() with null actions and
     * withLayer false, so the wrapper does not run them a second time.
     */
    private static AnimatorSet translationX(@NonNull final View view, float initialValue, float
            finalValue, Interpolator interpolator, int duration, int delay,
                                            final Runnable startRunnable, final Runnable
                                                    endRunnable, final boolean withLayer) {
        float[] values;

        if (initialValue == -1) {
            values = new float[] { finalValue };
        } else {
            values = new float[] { initialValue, finalValue };
        }

        ObjectAnimator anim_x = ObjectAnimator.ofFloat(view, "translationX", values);

        // The layer is set while the animation is being built; animation() does not set it again
        // because it receives false.
        if (withLayer) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        anim_x.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (startRunnable != null) {
                    startRunnable.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (withLayer) {
                    // The reset is posted to the Handler of the current thread's looper, so it
                    // runs after this end callback returns rather than inside the final frame.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    });
                }

                if (endRunnable != null) {
                    endRunnable.run();
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim_x);

        return animation(view, set, interpolator, duration, delay, null, null, false);
    }

    /////HEIGHT
    private static AnimatorSet height(@NonNull final View view, int initialValue, int finalValue,
                                      Interpolator interpolator, int duration, int delay,
                                      Runnable startRunnable, Runnable endRunnable, boolean withLayer) {
        // Animates the height in the layout params rather than a drawing property, so the parent
        // lays the view out again on every frame. With -1, the start is the current laid-out
        // height from getHeight(), which is 0 if the view has not been laid out yet.
        ValueAnimator anim_h;

        if (initialValue == -1) {
            anim_h = ValueAnimator.ofInt(view.getHeight(), finalValue);
        } else {
            anim_h = ValueAnimator.ofInt(initialValue, finalValue);
        }

        anim_h.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ofInt produces boxed Integer values; the cast unboxes each one.
                int val = (int) valueAnimator.getAnimatedValue();

                // The view must already have layout params here. Writing the new height into them
                // and then calling requestLayout is what makes the size change take effect.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = val;
                view.requestLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim_h);

        return animation(view, set, interpolator, duration, delay, startRunnable, endRunnable,
                withLayer);
    }
    //////////HEIGHT END

    //////////WIDTH
    private static AnimatorSet width(@NonNull final View view, int initialValue, int finalValue,
                                     Interpolator interpolator, int duration, int delay, Runnable
                                             startRunnable, Runnable endRunnable, boolean withLayer) {
        // Mirror of height() for the width field; a start of -1 reads getWidth(), which is 0
        // before the first layout.
        ValueAnimator anim_w;

        if (initialValue == -1) {
            anim_w = ValueAnimator.ofInt(view.getWidth(), finalValue);
        } else {
            anim_w = ValueAnimator.ofInt(initialValue, finalValue);
        }


        anim_w.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (int) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = val;
                view.requestLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim_w);

        return animation(view, set, interpolator, duration, delay, startRunnable, endRunnable,
                withLayer);
    }
    //////////WIDTH END

    private static AnimatorSet fab(@NonNull final View view, final boolean mostrar, int duration,
                                   int delay, Runnable startRunnable, Runnable
                                           endRunnable, final boolean withLayer) {
        // Shows or hides the view by animating scaleX, scaleY and alpha together between 0 and 1:
        // showing runs 0→1, and hiding runs 1→0.
        float scaleInicial = mostrar ? 0 : 1;
        float scaleFinal = mostrar ? 1 : 0;

        // The int values 0 and 1 are widened to float when passed to ofFloat below.
        int inicialAlpha = mostrar ? 0 : 1;
        int finalAlpha = mostrar ? 1 : 0;

        ObjectAnimator sX = ObjectAnimator
                .ofFloat(view, "scaleX", scaleInicial, scaleFinal);
        ObjectAnimator sY = ObjectAnimator
                .ofFloat(view, "scaleY", scaleInicial, scaleFinal);

        ObjectAnimator alpha = ObjectAnimator
                .ofFloat(view, "alpha", inicialAlpha, finalAlpha);

        // Setting VISIBLE on start makes a view that was GONE drawable before it grows. GONE is
        // set only at the end of a hide, so the view keeps its space until it has faded fully.
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!mostrar) {
                    view.setVisibility(View.GONE);
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(sX, sY, alpha);

        // The interpolator is always a new OvershootInterpolator, so the builder's interpolator()
        // setting is not used here. The values briefly pass their target: when showing, scale goes
        // above 1 before settling; when hiding, it dips below 0.
        return animation(view, set, new OvershootInterpolator(), duration, delay, startRunnable,
                endRunnable, withLayer);
    }

    /**
     * Always passes both values, so there is no -1 shortcut here: with the Elevation builder's
     * defaults, an unset value is animated literally as -1.
     */
    private static AnimatorSet elevation(@NonNull final View view, float initialValue, float
            finalValue, Interpolator interpolator, int duration, int delay, Runnable
                                                 startRunnable, Runnable endRunnable, boolean
                                                 withLayer) {
        ValueAnimator anim_elevation = ValueAnimator.ofFloat(initialValue, finalValue);

        anim_elevation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animator runs on every version, but each value is applied only when
                // isLollipop() returns true; View.setElevation exists only from API 21.
                if (UtilesVersionAndroid.getInstance().isLollipop()) {
                    float val = (float) valueAnimator.getAnimatedValue();
                    view.setElevation(val);
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim_elevation);

        return animation(view, set, interpolator, duration, delay, startRunnable, endRunnable,
                withLayer);
    }

    /**
     * Blends between two ARGB colours with ArgbEvaluator and applies each frame's colour to one
     * target, chosen in this order: the background drawable, tinted through UtilesTint, when
     * tintDrawable is set; otherwise the text colour when tintTextColor is set; otherwise a plain
     * background colour.
     */
    private static AnimatorSet backgroundColor(@NonNull final View view, int initialValue, int
            finalValue, final boolean tintDrawable, final boolean tintTextColor, Interpolator
                                                       interpolator, int duration, int delay,
                                               Runnable
                                                     startRunnable, Runnable endRunnable, boolean
                                                     withLayer) {
        // Both colours are always passed. As an int colour, -1 has every bit set, which is opaque
        // white, so an unset colour in BackgroudColor animates from or to white.
        ValueAnimator anim_color = ValueAnimator.ofObject(new ArgbEvaluator(), initialValue,
                finalValue);
        anim_color.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int color = (int) animator.getAnimatedValue();
                if (tintDrawable) {
                    UtilesTint.getInstance().tintDrawable(view.getBackground(), color);
                } else if (tintTextColor) {
                    // EditText is a subclass of TextView, so both branches make the same
                    // setTextColor call. A view that is neither gets no change when text tint is
                    // chosen.
                    if (view instanceof EditText) {
                        ((EditText) view).setTextColor(color);
                    } else if (view instanceof TextView) {
                        ((TextView) view).setTextColor(color);
                    }
                } else {
                    // setBackgroundColor replaces the view's background with a plain colour on
                    // every frame, dropping any drawable it had.
                    view.setBackgroundColor(color);
                }
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim_color);

        return animation(view, set, interpolator, duration, delay, startRunnable, endRunnable,
                withLayer);
    }

    /**
     * Shared last step of every factory. It wraps the property set in an outer set, applies the
     * optional interpolator, duration and delay to that outer set, and hooks the start and end
     * actions to the inner set. Callers get the outer set back and must start it themselves.
     */
    private static AnimatorSet animation(@NonNull final View view, @NonNull AnimatorSet anim,
                                         Interpolator interpolator, int duration, int delay,
                                         Runnable startRunnable, Runnable endRunnable, final
                                         boolean withLayer) {
        // The hardware layer is set when the animation is built, not when it starts, so it stays
        // on through any start delay until the end listener clears it.
        if (withLayer) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        AnimatorSet animFinal = new AnimatorSet();
        // Nesting the inner set keeps its listener below separate from the timing that is placed
        // on the outer set.
        animFinal.playSequentially(anim);

        if (interpolator != null) {
            animFinal.setInterpolator(interpolator);
        }

        // -1 keeps AnimatorSet's default. Any other value is pushed down to each child animation,
        // so it is the length of each child, not of the whole sequence.
        if (duration != -1) {
            animFinal.setDuration(duration);
        }

        // The delay is placed on the outer set only, so it passes once before the group begins.
        if (delay != -1) {
            animFinal.setStartDelay(delay);
        }

        // The listeners are on the inner set, so startRunnable runs when the inner set actually
        // starts, after the outer delay has passed.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (startRunnable != null) {
                    startRunnable.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The reset is queued before endRunnable runs but only executes after this
                // callback returns, so endRunnable still sees the hardware layer in place.
                if (withLayer) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    });
                }

                if (endRunnable != null) {
                    endRunnable.run();
                }
            }
        });

        return animFinal;
    }

    /**
     * Shared fluent configuration for all builders. These setters return BaseAnim, so a subclass
     * setter such as finalAlpha has to be called before them or reached through a cast. Each
     * build() makes new animators from the current field values, so one builder can produce
     * several independent sets.
     */
    public static abstract class BaseAnim {

        View view;
        Interpolator interpolator;
        /**
         * -1 means the duration and delay are left to the animator defaults, because animation()
         * skips both when they equal -1.
         */
        int duration = -1;
        int startDelay = -1;
        Runnable startRunnable = null;
        Runnable endRunnable = null;
        /**
         * When true, the view gets a hardware layer while the animation runs, and the layer is
         * removed again after it ends.
         */
        boolean withLayer = false;

        public BaseAnim(@NonNull View view) {
            this.view = view;
        }

        public final BaseAnim duration(int duration) {
            this.duration = duration;
            return this;
        }

        public final BaseAnim startDelay(int delay) {
            this.startDelay = delay;
            return this;
        }

        public final BaseAnim startAction(@NonNull Runnable runnable) {
            this.startRunnable = runnable;
            return this;
        }

        public final BaseAnim endAction(@NonNull Runnable runnable) {
            this.endRunnable = runnable;
            return this;
        }

        public final BaseAnim withLayer(boolean withLayer) {
            this.withLayer = withLayer;
            return this;
        }

        public final BaseAnim interpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public final AnimatorSet build() {
            return makeAnimation();
        }

        /**
         * The flag is stored on the builder, so later calls to build() and start() keep it.
         */
        public final AnimatorSet build(boolean withLayer) {
            this.withLayer = withLayer;
            return makeAnimation();
        }

        /**
         * Builds a fresh set and starts it; the set is not kept, so it cannot be cancelled or
         * reused through the builder afterwards.
         */
        public final void start() {
            build().start();
        }

        public final void start(boolean withLayer) {
            build(withLayer).start();
        }

        /**
         * Package-private hook that each subclass implements by forwarding its fields, together
         * with the shared ones, to the matching factory.
         */
        abstract AnimatorSet makeAnimation();
    }

    /**
     * Builder for alphaChange(). The runnable is required and runs while the view is fully faded
     * out; fromAlpha defaults to 1, a fully opaque start.
     */
    public static class AlphaChange extends BaseAnim {
        private Runnable runnable;
        private float fromAlpha;

        public AlphaChange(@NonNull View view, @NonNull Runnable runnable) {
            super(view);
            fromAlpha = 1f;
            this.runnable = runnable;
        }

        public AlphaChange fromAlpha(float alpha) {
            fromAlpha = alpha;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.alphaChange(view, interpolator, fromAlpha, duration,
                    startDelay, runnable, startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Builder for alpha(). Leaving initialApha at -1 starts from the current alpha; finalAlpha's
     * default of -1 is passed on unchanged as the target.
     */
    public static class Alpha extends BaseAnim {
        private float alpha_i;
        private float alpha_f;

        public Alpha(@NonNull View view) {
            super(view);
            alpha_i = -1;
            alpha_f = -1;
        }

        public Alpha initialApha(float alpha) {
            alpha_i = alpha;
            return this;
        }

        public Alpha finalAlpha(float alpha) {
            alpha_f = alpha;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.alpha(view, alpha_i, alpha_f, interpolator, duration,
                    startDelay, startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Fades from the view's current alpha to 0.
     */
    public static class FadeOut extends BaseAnim {

        public FadeOut(@NonNull View view) {
            super(view);
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.alpha(view, -1, 0, interpolator, duration, startDelay,
                    startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Fades from the view's current alpha to 1.
     */
    public static class FadeIn extends BaseAnim {

        public FadeIn(@NonNull View view) {
            super(view);
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.alpha(view, -1, 1, interpolator, duration, startDelay,
                    startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Builder for scale(). Any start or pivot left at -1 falls back to the view's current value.
     */
    public static class Scale extends BaseAnim {
        private float scale_i;
        private float scale_f;
        private float center_x;
        private float center_y;

        public Scale(@NonNull View view) {
            super(view);
            scale_i = -1;
            scale_f = -1;
            center_x = -1;
            center_y = -1;
        }

        public Scale initialScale(float scale) {
            scale_i = scale;
            return this;
        }

        public Scale finalScale(float scale) {
            scale_f = scale;
            return this;
        }

        public Scale pivotX(float pivot) {
            center_x = pivot;
            return this;
        }

        public Scale pivotY(float pivot) {
            center_y = pivot;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.scale(view, scale_i, scale_f, center_x, center_y,
                    interpolator, duration, startDelay, startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Builder for scaleX(); -1 defaults keep the current scale and pivot on X.
     */
    public static class ScaleX extends BaseAnim {
        private float scale_i;
        private float scale_f;
        private float center_x;

        public ScaleX(@NonNull View view) {
            super(view);
            scale_i = -1;
            scale_f = -1;
            center_x = -1;
        }

        public ScaleX initialScale(float scale) {
            scale_i = scale;
            return this;
        }

        public ScaleX finalScale(float scale) {
            scale_f = scale;
            return this;
        }

        public ScaleX pivotX(float pivot) {
            center_x = pivot;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.scaleX(view, scale_i, scale_f, center_x, interpolator,
                    duration, startDelay, startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Builder for scaleY(); -1 defaults keep the current scale and pivot on Y.
     */
    public static class ScaleY extends BaseAnim {
        private float scale_i;
        private float scale_f;
        private float center_y;

        public ScaleY(@NonNull View view) {
            super(view);
            scale_i = -1;
            scale_f = -1;
            center_y = -1;
        }

        public ScaleY initialScale(float scale) {
            scale_i = scale;
            return this;
        }

        public ScaleY finalScale(float scale) {
            scale_f = scale;
            return this;
        }

        public ScaleY pivotY(float pivot) {
            center_y = pivot;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.scaleY(view, scale_i, scale_f, center_y, interpolator,
                    duration, startDelay, startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Builder for y(): the absolute top position in pixels; yi left at -1 starts from the current
     * Y.
     */
    public static class Y extends BaseAnim {
        private float yi;
        private float yf;

        public Y(@NonNull View view) {
            super(view);
            yi = -1;
            yf = -1;
        }

        public Y yi(float y) {
            yi = y;
            return this;
        }

        public Y yf(float y) {
            yf = y;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.y(view, yi, yf, interpolator, duration, startDelay,
                    startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Builder for x(): the absolute left position in pixels; xi left at -1 starts from the current
     * X.
     */
    public static class X extends BaseAnim {
        private float xi;
        private float xf;

        public X(@NonNull View view) {
            super(view);
            xi = -1;
            xf = -1;
        }

        public X xi(float x) {
            xi = x;
            return this;
        }

        public X xf(float x) {
            xf = x;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.x(view, xi, xf, interpolator, duration, startDelay,
                    startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Builder for translationY(): an offset in pixels from the laid-out position.
     */
    public static class TranslationY extends BaseAnim {
        private float yi;
        private float yf;

        public TranslationY(@NonNull View view) {
            super(view);
            yi = -1;
            yf = -1;
        }

        public TranslationY yi(float y) {
            yi = y;
            return this;
        }

        public TranslationY yf(float y) {
            yf = y;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.translationY(view, yi, yf, interpolator, duration, startDelay,
                    startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Builder for translationX(), whose start and end actions attach to the single ObjectAnimator
     * rather than to the wrapping set.
     */
    public static class TranslationX extends BaseAnim {
        private float xi;
        private float xf;

        public TranslationX(@NonNull View view) {
            super(view);
            xi = -1;
            xf = -1;
        }

        public TranslationX xi(float x) {
            xi = x;
            return this;
        }

        public TranslationX xf(float x) {
            xf = x;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.translationX(view, xi, xf, interpolator, duration, startDelay,
                    startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Builder for height(), in pixels; hi left at -1 starts from the current laid-out height.
     */
    public static class Height extends BaseAnim {
        private int hi;
        private int hf;

        public Height(@NonNull View view) {
            super(view);
            hi = -1;
            hf = -1;
        }

        public Height hi(int hi) {
            this.hi = hi;
            return this;
        }

        public Height hf(int hf) {
            this.hf = hf;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.height(view, hi, hf, interpolator, duration, startDelay,
                    startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Builder for width(), in pixels; wi left at -1 starts from the current laid-out width.
     */
    public static class Width extends BaseAnim {
        private int wi;
        private int wf;

        public Width(@NonNull View view) {
            super(view);
            wi = -1;
            wf = -1;
        }

        public Width wi(int width) {
            this.wi = width;
            return this;
        }

        public Width wf(int width) {
            this.wf = width;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.width(view, wi, wf, interpolator, duration, startDelay,
                    startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Builder for fab(); show picks the direction. interpolator() has no effect here because fab()
     * always uses an OvershootInterpolator.
     */
    public static class Fab extends BaseAnim {
        private boolean show;

        public Fab(@NonNull View view, boolean show) {
            super(view);
            this.show = show;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.fab(view, show, duration, startDelay, startRunnable,
                    endRunnable, withLayer);
        }
    }

    /**
     * Builder for elevation(); both values are passed exactly as set, including the -1 defaults.
     */
    public static class Elevation extends BaseAnim {
        private float valorInicial;
        private float valorFinal;

        public Elevation(@NonNull View view) {
            super(view);
            valorInicial = -1;
            valorFinal = -1;
        }

        public Elevation initialValue(float elevation) {
            valorInicial = elevation;
            return this;
        }

        public Elevation finalValue(float elevation) {
            valorFinal = elevation;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.elevation(view, valorInicial, valorFinal, interpolator,
                    duration, startDelay, startRunnable, endRunnable, withLayer);
        }
    }

    /**
     * Builder for backgroundColor(); colours are packed ARGB ints, and at most one of the two tint
     * flags can be true.
     */
    public static class BackgroudColor extends BaseAnim {
        private int colorInicial;
        private int colorFinal;
        private boolean tintDrawable;
        private boolean tintTextColor;

        public BackgroudColor(@NonNull View view) {
            super(view);
            colorInicial = -1;
            colorFinal = -1;
            tintDrawable = false;
            tintTextColor = false;
        }

        public BackgroudColor initialValue(int color) {
            colorInicial = color;
            return this;
        }

        public BackgroudColor finalValue(int color) {
            colorFinal = color;
            return this;
        }

        public BackgroudColor tintDrawable(boolean tint) {
            tintDrawable = tint;
            // Turning one tint mode on sets the other to false, while turning it off leaves the
            // other unchanged.
            if (tint) tintTextColor = !tint;
            return this;
        }

        public BackgroudColor tintTextColor(boolean tint) {
            tintTextColor = tint;
            // Mirrors tintDrawable(): enabling text tint clears the drawable tint, so
            // backgroundColor() sees at most one of the two flags set.
            if (tint) tintDrawable = !tint;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones
                    .backgroundColor(view, colorInicial, colorFinal, tintDrawable, tintTextColor,
                            interpolator, duration, startDelay, startRunnable, endRunnable,
                            withLayer);
        }
    }

    /**
     * Builder for transformation(). Both positions are required, and curved defaults to false, a
     * straight move on each axis.
     */
    public static class Transformation extends BaseAnim {
        UtilesMedidas.Posicion posInicial = null;
        UtilesMedidas.Posicion posFinal = null;
        boolean curved = false;

        public Transformation(@NonNull View view, @NonNull UtilesMedidas.Posicion initialPosition,
                              @NonNull UtilesMedidas.Posicion finalPosition) {
            super(view);
            posInicial = initialPosition;
            posFinal = finalPosition;
        }

        public Transformation curved(boolean curved) {
            this.curved = curved;
            return this;
        }

        @Override
        AnimatorSet makeAnimation() {
            return UtilesAnimaciones.transformation(view, posInicial, posFinal, curved,
                    interpolator, duration, startDelay, startRunnable, endRunnable, withLayer);
        }
    }
}
