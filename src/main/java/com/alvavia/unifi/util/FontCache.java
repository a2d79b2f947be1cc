/*
 * Memoizes typefaces loaded from the assets' fonts/ folder, keyed by the path passed in, in one
 * static map for the whole process.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {
    static HashMap cache = new HashMap();

    public static Typeface loadTypeface(Context context, String path){

        if(cache.containsKey(path)){
            return (Typeface) cache.get(path);
        } else {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + path);
            // A null typeface is not cached, so the next call with the same path tries to load it
            // again.
            if(typeface == null) return null;
            cache.put(path, typeface);
            return typeface;
        }
    }

}
