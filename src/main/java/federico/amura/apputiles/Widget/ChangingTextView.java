/*
 * Cross-fades text by stacking two vertically centred TextView children in a RelativeLayout. XML
 * attributes for text appearance, line count and text colour are read first. init then creates the
 * children and pushes those values to both through the public setters, which keep the two children
 * styled alike. Each setText writes into the hidden child, fades it in while the shown one fades
 * out, and flips mostrandoPrimero to track which child is current.
 */
package federico.amura.apputiles.Widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import federico.amura.apputiles.Utiles.UtilesVisibility;

public class ChangingTextView extends RelativeLayout
{
    private TextView mTextView_first;
    private TextView mTextView_second;
    private boolean mostrandoPrimero;
    int textAppareance = 0;
    /**
     * The default of 1 reaches setLines only through the one-argument constructor. The XML
     * constructors overwrite it in initAttr, with 0 when the attribute is missing, and init then
     * skips it.
     */
    int lines = 1;
    int color = 0;
    int duration = 300;

    public ChangingTextView(Context context)
    {
        super(context);
        init(context);
    }

    public ChangingTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttr(attrs);
        init(context);
    }

    public ChangingTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttr(attrs);
        init(context);
    }

    /**
     * Must run before init, which reads the three fields filled here; a value of 0 means the
     * attribute was not found, and init leaves that setting alone.
     */
    private void initAttr(AttributeSet attrs)
    {
        textAppareance =attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "textAppearance", 0);

        lines =attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android","lines",0);
        // When textColor is a resource reference, it is resolved to a colour below; otherwise the
        // attribute is read as a plain integer.
        int colorRes =attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", 0);
        //noinspection deprecation
        color = colorRes != 0 ? getContext().getResources().getColor(colorRes)
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textColor", 0);
    }

    private void init(Context c)
    {
        mTextView_first = new TextView(c);
        mTextView_second = new TextView(c);
        if(textAppareance != 0)
        {
            setTextAppearance(textAppareance);
        }
        if(lines != 0)
        {
            setLines(lines);
        }
        if(color != 0)
        {
            setTextColor(color);
        }
        UtilesVisibility.show(mTextView_first);
        UtilesVisibility.hide(mTextView_second);
        mostrandoPrimero = true;
        // The children are added before the centring rules below, because those casts read the
        // RelativeLayout params that addView gives each child.
        addView(mTextView_first);
        addView(mTextView_second);
        ((RelativeLayout.LayoutParams) mTextView_first.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        ((RelativeLayout.LayoutParams) mTextView_second.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setText(@NonNull String text, boolean animar)
    {
        boolean resultado = false;
        if (mostrandoPrimero)
        {
            UtilesVisibility.hide(mTextView_first,animar? duration: 0);
            UtilesVisibility.show(mTextView_second,animar? duration : 0);
            mTextView_second.setText(text);
        }
        else
        {
            UtilesVisibility.show(mTextView_first,animar? duration : 0);
            UtilesVisibility.hide(mTextView_second,animar? duration : 0);
            mTextView_first.setText(text);
        }
        // resultado is false, so the flag toggles: true becomes false once mTextView_second holds
        // the text, and the next call sets it back to true.
        mostrandoPrimero = (mostrandoPrimero) ? resultado : true;
    }

    public void setText(@NonNull String text)
    {
        setText(text, false);
    }


    public void setText(int res, boolean animar)
    {
        // The resource is resolved to its string first, so both forms share the same cross-fade
        // path and flag toggling.
        final String texto = getContext().getString(res);
        setText(texto, animar);
    }

    public void setText(int res)
    {
        setText(res, false);
    }

    public void setTextColor(int color)
    {
        mTextView_first.setTextColor(color);
        mTextView_second.setTextColor(color);
    }

    public void setTextAppearance(int  res)
    {
        // Stored so the field mirrors the appearance last applied to both children.
        textAppareance = res;

        //noinspection deprecation
        mTextView_first.setTextAppearance(getContext(),res);
        mTextView_second.setTextAppearance(getContext(),res);
    }

    public void setEllipsize(TextUtils.TruncateAt truncateAt)
    {
        mTextView_first.setEllipsize(truncateAt);
        mTextView_second.setEllipsize(truncateAt);
    }

    public void setLines(int lines)
    {
        this.lines = lines;
        mTextView_first.setLines(lines);
        mTextView_second.setLines(lines);
    }
}
