/*
 * A Button that switches to a regular-weight font file, fetched through FontCache.loadTypeface, at
 * the end of each of its constructors.
 */
package U;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvavia.unifi.util.FontCache;

public class RegularTextButton extends Button {

    public RegularTextButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyFont();
    }

    public RegularTextButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyFont();
    }

    public RegularTextButton(Context context)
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
            Typeface mFont = FontCache.loadTypeface(getContext(), "Lato-Regular.ttf");
            setTypeface(mFont);
        }
    }
}
