/*
 * A text view that swaps between two stacked TextViews so new text can replace the old with a
 * fade. Only one of the pair is shown at a time, tracked by mostrandoPrimero; setText writes into
 * the hidden one and flips which is visible, either instantly or through UtilesShow over duration.
 * Style setters apply to both views so the swap does not change appearance.
 */
package federico.amura.mitoolbar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ChangingTextView extends FrameLayout {
    private TextView mTextView_first;
    private TextView mTextView_second;
    /**
     * Zero in textAppareance, lines or color means not given, and init then leaves that setting
     * alone.
     */
    int textAppareance = 0;
    private boolean mostrandoPrimero;
    int lines = 1;
    int color = 0;
    /**
     * Passed to UtilesShow for animated swaps; defaults to 300.
     */
    int duration = 300;

    public ChangingTextView(Context context) {
        super(context);

        init(context);
    }

    public ChangingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read into fields first so init can apply them once both TextViews exist.
        initAttr(attrs);
        init(context);
    }

    public ChangingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttr(attrs);
        init(context);
    }

    private void initAttr(AttributeSet attrs) {
        // Reads the standard android namespace attribute, giving 0 when absent.
        textAppareance = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textAppearance",
                0);
        lines = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "lines", 0);
        int colorRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", 0);
        // A textColor given as a resource is resolved to a color; otherwise a literal color is
        // read, with 0 meaning unset.
        color = colorRes != 0 ? getResources().getColor(colorRes)
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textColor", 0);
    }

    private void init(Context c) {
        // Both views must exist before the setters below, since each setter writes to both.
        mTextView_first = new TextView(c);
        mTextView_second = new TextView(c);

        //Ponemos los ajustes necesarios.
        if(textAppareance != 0)
            setTextAppearance(textAppareance);
        if(lines != 0)
            setLines(lines);
        if(color != 0)
            setTextColor(color);

        UtilesShow.show(mTextView_first);
        UtilesShow.hide(mTextView_second);

        mostrandoPrimero = true;

        addView(mTextView_first);
        addView(mTextView_second);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setText(@NonNull String text, boolean animar){
        // Without animation, visibility and alpha are set directly on both views so a later
        // animated swap starts from a known state.
        if(!animar){
            if(mostrandoPrimero){
                //Ocultamos el primero sin animación
                mTextView_first.setVisibility(GONE);
                ViewCompat.setAlpha(mTextView_first, 0.0f);

                //Mostramos el segundo sin animación
                mTextView_second.setVisibility(VISIBLE);
                ViewCompat.setAlpha(mTextView_second, 1.0f);
            }else{
                //Ocultamos el segundo sin animación
                mTextView_second.setVisibility(GONE);
                ViewCompat.setAlpha(mTextView_second, 0.0f);

                //Mostramos el primero sin animación
                mTextView_first.setVisibility(VISIBLE);
                ViewCompat.setAlpha(mTextView_first, 1.0f);
            }
        }else if(mostrandoPrimero){
            UtilesShow.hide(mTextView_first, duration);
            UtilesShow.show(mTextView_second, duration);
        }else{
            UtilesShow.show(mTextView_first, duration);
            UtilesShow.hide(mTextView_second, duration);
        }

        // The text goes into the view that has just been made visible.
        if(mostrandoPrimero)
            mTextView_second.setText(text);
        else
            mTextView_first.setText(text);

        // Flips which view counts as shown, so the next call swaps back.
        mostrandoPrimero = !mostrandoPrimero ? true : false;

    }

    public void setText(@NonNull String text){
        setText(text, false);
    }

    public void setText(int res, boolean animar){
        // Resolves the string resource, then uses the same swap as the string overload.
        String texto = getContext().getString(res);

        setText(texto, animar);
    }

    public void setText(int res){
        setText(res, false);
    }


    //Setters
    public void setTextColor(int color){
        mTextView_first.setTextColor(color);
        mTextView_second.setTextColor(color);
    }

    public void setTextAppearance(int res) {
        this.textAppareance = res;

        mTextView_first.setTextAppearance(getContext(), res);
        mTextView_second.setTextAppearance(getContext(), res);
    }

    public void setLines(int lines){
        this.lines = lines;

        mTextView_first.setLines(lines);
        mTextView_second.setLines(lines);
    }
}
