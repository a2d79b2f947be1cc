/*
 * A TextView that switches to the bold condensed font file, fetched through
 * FontCache.loadTypeface, at the end of each of its three constructors.
 */
package U;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvavia.unifi.util.FontCache;

public class BoldCondensedTextView extends TextView {

    public BoldCondensedTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyFont();
    }

    public BoldCondensedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyFont();
    }

    public BoldCondensedTextView(Context context)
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
            Typeface mFont = FontCache.loadTypeface(getContext(), "Roboto-BoldCondensed.ttf");
            setTypeface(mFont);
        }
    }
}
