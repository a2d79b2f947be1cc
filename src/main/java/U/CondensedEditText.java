/*
 * An EditText that switches to the condensed font file, fetched through FontCache.loadTypeface, at
 * the end of each of its three constructors.
 */
package U;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alvavia.unifi.util.FontCache;

public class CondensedEditText extends EditText {

    public CondensedEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyFont();
    }

    public CondensedEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyFont();
    }

    public CondensedEditText(Context context)
    {
        super(context);
        applyFont();
    }

    private void applyFont()
    {
        // In edit mode, as in layout editor previews, no font is loaded and the inherited typeface
        // stays.
        if (!isInEditMode())
        {
            Typeface mFont = FontCache.loadTypeface(getContext(), "Roboto-Condensed.ttf");
            setTypeface(mFont);
        }
    }
}
