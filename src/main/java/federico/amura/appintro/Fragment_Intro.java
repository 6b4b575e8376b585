/*
 * Runs a paged intro whose pages come from the subclass's initFragments and are shown in a
 * ViewPager with back and next buttons and an optional circle indicator. Each page selection, and
 * the first layout, posts processPageChange. That step initializes the shown page, sets which
 * buttons are visible, and swaps the next button's animated icon depending on whether the page is
 * the last one and whether every page reports ready. Pages call back through updatePage when their
 * state changes. On the last page, next either jumps to the first page that is not ready or
 * finishes by calling onDone and then the OnIntro listener. Only the page count goes into the
 * saved state; after recreation, the adapter rebuilds the page map as pages are instantiated.
 */
package federico.amura.appintro;

import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;

import com.wnafee.vector.compat.AnimatedVectorDrawable;
import com.wnafee.vector.compat.ResourcesCompat;

import me.relex.circleindicator.CircleIndicator;

public abstract class Fragment_Intro extends Fragment implements Fragment_Intro_Pagina.OnIntroParent {
    public static final String tag = Fragment_Intro.class.getSimpleName();
    /**
     * Pages keyed by position. initFragments fills it on first creation. After a restore it starts
     * empty, and the adapter's instantiateItem and destroyItem keep it in step with live pages.
     */
    private SparseArray<Fragment_Intro_Pagina> fragments;
    private ViewPagerAdapter adapter;
    private ViewPager mViewPager;
    private ImageButton mButtonNext;
    private ImageButton mButtonPrevius;
    private OnIntro listener;
    /**
     * Page count that the adapter reports. It is saved in the bundle because the page map is not.
     */
    private int count;

    private Drawable drawableArrowBack;
    /**
     * The four animated icons for the next button. processPageChange picks one of them from the
     * pair (last page, all ready).
     */
    private AnimatedVectorDrawable drawableArrowForwardToDone;
    private AnimatedVectorDrawable drawableDoneToArrowForward;
    private AnimatedVectorDrawable drawableArrowForwardToAlert;
    private AnimatedVectorDrawable drawableAlertToArrowForward;

    /**
     * Keys must run 0..n-1, because count is taken from size() and getItem looks pages up by
     * position.
     */
    protected abstract SparseArray<Fragment_Intro_Pagina> initFragments();

    /**
     * Runs only when every page is ready, and before the OnIntro listener is told.
     */
    protected abstract void onDone();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_intro, container, false);

        // On restore the FragmentManager brings back the page fragments itself, so only the count
        // has to be read back.
        if (savedInstanceState == null) {
            fragments = initFragments();
            count = fragments.size();
        } else {
            count = savedInstanceState.getInt("count");
        }

        // Must come before the button setup, because the back button uses drawableArrowBack right
        // away.
        createDrawables();

        mButtonNext = (ImageButton) view.findViewById(R.id.btnNext);
        mButtonNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = mViewPager.getCurrentItem();
                // On the last page, pages are checked in order. Example: with 3 pages where page 1
                // is not ready, pressing next on page 2 moves to page 1 and calls its
                // alertNotReady instead of finishing.
                if (pos == adapter.getCount() - 1) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        Fragment_Intro_Pagina f = adapter.getFragment(i);
                        if (!f.isReady()) {
                            mViewPager.setCurrentItem(i);
                            f.alertNotReady();
                            return;
                        }
                    }

                    onDone();
                    if (listener != null) listener.onDone();
                } else {
                    pos++;
                    mViewPager.setCurrentItem(pos);
                }
            }
        });

        mButtonPrevius = (ImageButton) view.findViewById(R.id.btnPrevius);
        mButtonPrevius.setImageDrawable(drawableArrowBack);
        mButtonPrevius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = mViewPager.getCurrentItem();
                if (pos != 0) {
                    --pos;
                    mViewPager.setCurrentItem(pos);
                }
            }
        });

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        adapter = new ViewPagerAdapter((AppCompatActivity) getActivity());
        mViewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps every page instantiated, so the map
        // holds each position that the readiness scans read.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Posted, so the update runs on a later pass of the message queue rather than
                // inside the selection callback.
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        processPageChange(position);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // One-shot: the listener removes itself and then processes the starting page, since
        // onPageSelected does not fire for the page shown first. Returning false cancels this draw
        // pass.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        processPageChange(mViewPager.getCurrentItem());
                    }
                });
                return false;
            }
        });

        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        // The indicator is optional in the layout.
        if (indicator != null) {
            indicator.setViewPager(mViewPager);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("count", count);
    }

    /**
     * Each icon is tinted with the same color.
     */
    private void createDrawables() {
        drawableArrowBack = ResourcesCompat.getDrawable(getContext(),
                R.drawable.ic_arrow_forward_to_done_vector_arrow_forward);
        tintDrawable(drawableArrowBack, getResources().getColor(R.color.blanco_87));

        drawableArrowForwardToDone = AnimatedVectorDrawable.getDrawable(getContext(),
                R.drawable.ic_arrow_forward_to_done);
        tintDrawable(drawableArrowForwardToDone, getResources().getColor(R.color.blanco_87));

        drawableDoneToArrowForward = AnimatedVectorDrawable.getDrawable(getContext(),
                R.drawable.ic_done_to_arrow_forward);
        tintDrawable(drawableDoneToArrowForward, getResources().getColor(R.color.blanco_87));

        drawableArrowForwardToAlert =
                AnimatedVectorDrawable.getDrawable(getContext(), R.drawable.ic_arrow_forward_to_alert);
        tintDrawable(drawableArrowForwardToAlert, getResources().getColor(R.color.blanco_87));

        drawableAlertToArrowForward =
                AnimatedVectorDrawable.getDrawable(getContext(), R.drawable.ic_alert_to_arrow_forward);
        tintDrawable(drawableAlertToArrowForward, getResources().getColor(R.color.blanco_87));
    }

    private Drawable tintDrawable(Drawable drawable, int color) {
        // mutate() gives this drawable its own state, so the color filter does not spread to other
        // drawables loaded from the same resource.
        drawable = drawable.mutate();
        // SRC_IN paints the given color wherever the drawable has alpha, keeping the drawable's
        // shape.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    private void processPageChange(final int pos) {
        // If the page is not in the map, nothing is updated.
        final Fragment_Intro_Pagina frg = adapter.getFragment(pos);
        if (frg != null) {
            frg.init();

            boolean primero = pos == 0;
            boolean ultimo = pos == adapter.getCount() - 1;
            final boolean ready = frg.isReady();
            boolean todoReady = isIntroReady();

            mButtonPrevius.setVisibility(primero ? View.GONE : View.VISIBLE);

            // Posted on the page's own button. The page shows that button only while it is not
            // ready, and then the next button hides, so exactly one of the two is visible.
            frg.getButton().post(new Runnable() {
                @Override
                public void run() {
                    frg.getButton().setVisibility(ready ? View.GONE : View.VISIBLE);
                }
            });

            mButtonNext.setVisibility(ready ? View.VISIBLE : View.GONE);

            // Compared by identity, so the icon is swapped and animated only when the target
            // changes. Example with 3 ready pages: going from page 0 to page 1 keeps
            // drawableDoneToArrowForward, so nothing restarts; reaching page 2 switches to
            // drawableArrowForwardToDone and plays it.
            Animatable drawableAnterior = (Animatable) mButtonNext.getDrawable();
            Animatable drawableNuevo;
            if (ultimo) {
                if (todoReady) {
                    drawableNuevo = drawableArrowForwardToDone;
                } else {
                    drawableNuevo = drawableArrowForwardToAlert;
                }
            } else {
                if (todoReady) {
                    drawableNuevo = drawableDoneToArrowForward;
                } else {
                    drawableNuevo = drawableAlertToArrowForward;
                }
            }

            if (drawableAnterior != drawableNuevo) {
                mButtonNext.setImageDrawable((Drawable) drawableNuevo);
                drawableNuevo.start();
            }
        }
    }

    /**
     * A position that is missing from the map counts as not ready. With a count of zero the loop
     * never runs and the result is true.
     */
    public final boolean isIntroReady() {
        boolean b = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment_Intro_Pagina f = adapter.getFragment(i);
            if (f != null && f.isReady()) {
                b = true;
            } else {
                return false;
            }
        }

        return b;
    }

    @Override
    public void updatePage(int page) {
        processPageChange(page);
        Log.i(tag, "Update page " + page);
    }

    public SparseArray<Fragment_Intro_Pagina> getFragments() {
        return fragments;
    }

    public void setOnIntroListener(OnIntro listener) {
        this.listener = listener;
    }

    /**
     * Reads the outer class's count and page map, and writes to the map.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(AppCompatActivity c) {
            super(c.getSupportFragmentManager());

            // After a restore, onCreateView never set the map, so an empty one is created here for
            // instantiateItem to fill.
            if (fragments == null) {
                fragments = new SparseArray<>();
            }
        }

        @Override
        public Fragment getItem(int pos) {
            // Reached only when the FragmentManager has no fragment for this position, that is on
            // first creation, when the map still holds the pages from initFragments.
            Fragment_Intro_Pagina frg = fragments.get(pos);
            frg.setPageNumber(pos);
            frg.setListener(Fragment_Intro.this);
            return frg;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super either returns a restored fragment or one from getItem. A restored fragment
            // carries no listener or page number, so both are set again before the page is
            // recorded in the map.
            Fragment_Intro_Pagina frg = (Fragment_Intro_Pagina) super.instantiateItem(container, position);
            frg.setListener(Fragment_Intro.this);
            frg.setPageNumber(position);
            fragments.append(position, frg);
            return frg;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Once removed, isIntroReady treats this position as not ready until the page is
            // instantiated again.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment_Intro_Pagina getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the position as text, for example "2".
            return position + "";
        }
    }

    public interface OnIntro {
        void onDone();
    }
}
