/*
 * A Button that switches to a light font file, fetched through FontCache.loadTypeface, at the end
 * of each constructor.
 */
package U;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvavia.unifi.util.FontCache;

public class LightTextButton extends Button {

    public LightTextButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyFont();
    }

    public LightTextButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyFont();
    }

    public LightTextButton(Context context)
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
            Typeface mFont = FontCache.loadTypeface(getContext(), "Lato-Light.ttf");
            setTypeface(mFont);
        }
    }
}
