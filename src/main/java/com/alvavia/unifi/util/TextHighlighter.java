/*
 * Builds text with coloured background spans marking matches: either the ranges a FuzzyMatcher
 * reports, or every case-insensitive occurrence of a substring. Null text yields an empty string,
 * and a missing pattern or no match returns the text unchanged.
 */
package com.alvavia.unifi.util;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;

import java.util.ArrayList;
import java.util.Locale;

public class TextHighlighter
{
    public static CharSequence highlightText(String text,
            FuzzyMatcher fuzzyMatcher, int color)
    {
        if (text == null)
        {
            return "";
        }
        else if (fuzzyMatcher == null || !fuzzyMatcher.match(text))
        {
            return text;
        }

        ArrayList<HighlightRange> highlightList = fuzzyMatcher.getMatches();
        SpannableStringBuilder spanText = new SpannableStringBuilder(text);
        for (HighlightRange midx : highlightList)
        {
            BackgroundColorSpan span = new BackgroundColorSpan(color);
            // Each range gets its own span instance; setting one span object twice would keep only
            // the last range.
            spanText.setSpan(span, midx.start, midx.end, 0);
        }

        return spanText;
    }

    public static CharSequence highlightText(String text,
            String subtext, int color)
    {
        if (text == null)
        {
            return "";
        }
        else if (subtext == null || subtext.isEmpty())
        {
            return text;
        }

        // Spans go on the original text, so its case is kept, while searching runs on lowercased
        // copies.
        SpannableStringBuilder spanText = new SpannableStringBuilder(text);
        int len = subtext.length();
        text = text.toLowerCase(Locale.US);
        subtext = subtext.toLowerCase(Locale.US);

        int idx = 0;
        while (true)
        {
            idx = text.indexOf(subtext, idx);
            if (idx < 0)
            {
                break;
            }

            BackgroundColorSpan span = new BackgroundColorSpan(color);
            spanText.setSpan(span, idx, idx + len, 0);
            // Skipping past the match keeps spans from overlapping: searching aaaa for aa marks
            // 0–2 and 2–4, not 1–3.
            idx += len;
        }

        return spanText;
    }
}
