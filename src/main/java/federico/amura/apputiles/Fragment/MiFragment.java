package federico.amura.apputiles.Fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import federico.amura.apputiles.interfaces.OnAnimationListener;
import federico.amura.apputiles.interfaces.OnDrawer;
import federico.amura.apputiles.interfaces.OnFragmentClose;

/**
 * * Contiene:
 * - Soporte de savedstate
 * - Soporte de solo un animatorSet
 * - Maneja los listener que inicia el fragment
 * - Expone varios métodos que sirven para las animaciones
 * - Método close que soporta una animación
 */
public abstract class MiFragment extends Fragment {


	public static final String tag = MiFragment.class.getSimpleName();
	private static final String state_conAnimacion = "conAnimacion";
	/**
	 * These key strings must stay unchanged so bundles saved earlier can still be read back.
	 */
	private static final String state_yoDecidoCuandoEmpieza = "yoDecinoCuandoEmpieza";
	private static final String state_yoDecidoCuandoTermina = "yoDecinoCuandoTermina";
	private static final String state_primerInicio = "primerInicio";

    public boolean changeFragment;
    public boolean conAnim = false;//indica que las animaciones se encuentran activadas.
    public boolean esFragmentPrincipal = false;//si es el principal, la animación de apertura se retrasa
    public View viewAnim;//view necesariopara el open y close animations(opcional). Puede ser null
    public Bundle state;
    protected boolean yoDecidoCuandoEmpieza = false;//la animación de apertura no arranca sola
    protected boolean yoDecidoCuandoTermina = false;//al terminar el close no se avisa al activity
    public boolean primerInicio = true;//indica que el fragment se está inicializando por primera vez
    OnAnimationListener listenerAnim;
    private OnFragmentClose listenerClose;
    private OnDrawer listenerDrawer;
    private AnimatorSet anim;

	@Override
	public void onDetach() {
		// The drawer is unlocked before listenerDrawer is cleared. After that, blockDrawer does
		// nothing.
		cancelListeners();
		blockDrawer(false);
		this.listenerClose = null;
		this.listenerDrawer = null;
		super.onDetach();

	}

	@Override
	public void onAttach(Context context) {
        super.onAttach(context);

        /*
        Se usa para que la ventana se reajuste con el modo adjustResize cuando aparece el teclado
         */
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment that implements OnAnimationListener gets its own callbacks, unless
		// setOnAnimationListener replaces it.
		if (this instanceof OnAnimationListener) {
			this.listenerAnim = (OnAnimationListener) this;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// This runs on every resume, not only the first.
		initListeners(getActivity());

		// Cleared after the first resume. It is saved and restored, so recreation keeps it false.
		if (primerInicio) {
			primerInicio = false;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle state) {
		this.state = state;
		// The hosting activity must implement OnFragmentClose, or this cast throws.
		this.listenerClose = (OnFragmentClose) getActivity();
		if (getActivity() instanceof OnDrawer) {
			this.listenerDrawer = (OnDrawer) getActivity();
		}

		final View view = createView(inflater, container, state);

		initView(view);

		// A restored fragment gets only onPreDraw and no open animation.
		if (state != null) {
			loadState(state);
            /*
            Se restaura el estado, sin animación de apertura
             */
			view.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							view.getViewTreeObserver().removeOnPreDrawListener(this);

							MiFragment.this.onPreDraw(view);
							return true;
						}
					});
		} else {
			/*Si la animación está activada, antes del primer dibujo se posicionan los items
            y se inicia la animación de apertura (con retraso si es el fragment principal)*/
			view.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							// No es más necesario.
							view.getViewTreeObserver().removeOnPreDrawListener(this);

							MiFragment.this.onPreDraw(view);

							if (conAnim) {
								// Items are placed in their start positions before the first
								// frame. Returning true then draws them there, so nothing flashes
								// in its final place.
								startPositionForOpenAnimation();
								// With yoDecidoCuandoEmpieza set, the subclass has to call
								// startOpenAnimation itself.
								if (!yoDecidoCuandoEmpieza) {
									if (!esFragmentPrincipal) {
										view.post(new Runnable() {
											@Override
											public void run() {
												startOpenAnimation();
											}
										});
									} else {
										// The main fragment waits 400 ms before opening. Others
										// start on the next loop pass through view.post.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												startOpenAnimation();
											}
										}, 400);
									}
								}
							}
							return true;
						}
					});
		}
		return view;
	}

	public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle state);

	public void initView(View view) {
	}

	public boolean back() {
		return true;
	}

	public void close() {
		close(null);
	}

	/**
	 * Cierra el fragment sin animación
	 */
	public void cerrarSinAnimacion() {
		// conAnim stays false afterwards, so later closes are not animated either.
		conAnim = false;
		close();
	}

	public void close(final Runnable runnable) {
        /*
        Si estoy en animación no permito que se cierre el fragment
         */
		if (!isRunningAnimation()) {
			if (conAnim == false) {
				/*Sin animación se llaman igual los eventos de inicio y fin del cierre*/
				onCloseAnimationStart(null);
				onCloseAnimationEnd(null);
				if (runnable != null) {
					runnable.run();
				}
				processClose();
			} else {
				startCloseAnimation(runnable);
			}
		}
	}

	/**
	 * Se llama cuando el fragment termina de cerrarse y así remover el view desde el activity
	 */
	public void processClose() {
		if (listenerClose != null) {
			listenerClose.onFragmentClose(getTag());
		}
	}

	public void refresh(boolean animate) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}

	public void saveState(Bundle outState) {
		outState.putBoolean(state_conAnimacion, conAnim);
		outState.putBoolean(state_yoDecidoCuandoEmpieza, yoDecidoCuandoEmpieza);
		outState.putBoolean(state_yoDecidoCuandoTermina, yoDecidoCuandoTermina);
		outState.putBoolean(state_primerInicio, primerInicio);
	}

	public void loadState(Bundle bundle) {
		conAnim = bundle.getBoolean(state_conAnimacion);
		yoDecidoCuandoEmpieza = bundle.getBoolean(state_yoDecidoCuandoEmpieza);
		yoDecidoCuandoTermina = bundle.getBoolean(state_yoDecidoCuandoTermina);
		primerInicio = bundle.getBoolean(state_primerInicio);
	}

	public void onPreDraw(View view) {
	}

	public final boolean isRunningAnimation() {
		return (anim != null && anim.isRunning());
	}

	public final void startOpenAnimation() {
		if (conAnim) {
			final AnimatorSet anim_open = openAnimation();
            /*
            si no se devuelve un openanimation, no hago nada
             */
			if (anim_open != null) {
				// Only one AnimatorSet is kept. Starting another replaces it, and
				// isRunningAnimation then sees only the newest one.
				anim = new AnimatorSet();
				anim.playSequentially(anim_open);
				// The open start hooks run right away, before start(). The close start hooks wait
				// for onAnimationStart.
				onOpenAnimationStart(anim_open);
				if (listenerAnim != null) {
					listenerAnim.onOpenAnimStart();
				}
				anim.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						onOpenAnimationEnd(anim_open);
						if (listenerAnim != null) {
							listenerAnim.onOpenAnimEnd();
						}
					}
				});
				anim.start();
			}
		}

	}

	protected final void startCloseAnimation(final Runnable runnable) {
		final AnimatorSet anim_close = closeAnimation();
		/*
		Sin animación de cierre se cierra directamente
		 */
		if (anim_close == null) {
			if (runnable != null) {
				runnable.run();
			}
			if (!yoDecidoCuandoTermina) {
				processClose();
			}
			return;
		}
		anim = new AnimatorSet();
		anim.playSequentially(anim_close);
		anim.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				onCloseAnimationStart(anim_close);
				if (listenerAnim != null) {
					listenerAnim.onCloseAnimStart();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				onCloseAnimationEnd(anim_close);
				if (listenerAnim != null) {
					listenerAnim.onCloseAnimEnd();
				}
				if (runnable != null) {
					runnable.run();
				}
				// With yoDecidoCuandoTermina set, the subclass must call processClose itself, or
				// the activity never learns of the close.
				if (!yoDecidoCuandoTermina) {
					processClose();
				}
			}
		});
		anim.start();
	}

	public void setViewAnim(View viewAnim) {
		this.viewAnim = viewAnim;
	}

	/**
	 * Posiciono los items
	 */
	public void startPositionForOpenAnimation() {
	}

	public AnimatorSet openAnimation() {
		return null;
	}

	public void onOpenAnimationStart(AnimatorSet setOpenAnimation) {

	}

	public void onOpenAnimationEnd(AnimatorSet setOpenAnimation) {

	}

	public AnimatorSet closeAnimation() {
		return null;
	}

	public void onCloseAnimationStart(AnimatorSet setCloseAnimation) {

	}

	public void onCloseAnimationEnd(AnimatorSet setCloseAnimation) {

	}

	public void initListeners(Activity act) {

	}

	public void cancelListeners() {

	}

	public final boolean withDrawer() {
		return (listenerDrawer != null);
	}

	public final void openDrawer() {
		if (withDrawer()) {
			listenerDrawer.abrirDrawer();
		}
	}

	public final void closeDrawer() {
		if (withDrawer()) {
			listenerDrawer.cerrarDrawer();
		}
	}

	public final void blockDrawer(boolean block) {
		if (withDrawer()) {
			listenerDrawer.bloquearDrawer(block);
		}
	}

	public void setOnAnimationListener(OnAnimationListener listenerAnim) {
		this.listenerAnim = listenerAnim;
	}
}
