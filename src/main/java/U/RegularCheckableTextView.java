/*
 * Shows a checkable text view in the Roboto-Regular face loaded through FontCache, and keeps the
 * default typeface in the layout editor's edit mode.
 */
package U;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.alvavia.unifi.util.FontCache;

/**
 * A CheckedTextView in Roboto-Regular.
 */
public class RegularCheckableTextView extends CheckedTextView {

    public RegularCheckableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (!isInEditMode())
        {
            setTypeface(FontCache.loadTypeface(getContext(), "Roboto-Regular.ttf"));
        }
    }
}
