package com.alvavia.unifi.util;

import android.graphics.Bitmap;

// Holds a mutable bitmap reference, which can be set to null.

public class BitmapHolder
{
    /**
     * Can be nulled to drop the reference while the holder is still shared.
     */
    public Bitmap  bitmap;

    public BitmapHolder(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }
}
