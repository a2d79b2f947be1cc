/*
 * A TextView that switches to a regular-weight font file, fetched through FontCache.loadTypeface,
 * at the end of each of its constructors.
 */
package U;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvavia.unifi.util.FontCache;

public class RegularTextView extends TextView {

    public RegularTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyFont();
    }

    public RegularTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyFont();
    }

    public RegularTextView(Context context)
    {
        super(context);
        applyFont();
    }

    private void applyFont()
    {
        // In edit mode, as in layout editor previews, the font load is skipped and the inherited
        // typeface stays.
        if (!isInEditMode())
        {
            Typeface mFont = FontCache.loadTypeface(getContext(), "Roboto-Regular.ttf");
            setTypeface(mFont);
        }
    }
}
