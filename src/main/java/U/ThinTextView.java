/*
 * A TextView that switches to the thin font file, fetched through FontCache.loadTypeface, at the
 * end of each of its three constructors.
 */
package U;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvavia.unifi.util.FontCache;

public class ThinTextView extends TextView {

    public ThinTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyFont();
    }

    public ThinTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyFont();
    }

    public ThinTextView(Context context)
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
            Typeface mFont = FontCache.loadTypeface(getContext(), "Roboto-Thin.ttf");
            setTypeface(mFont);
        }
    }
}
