/*
 * Puts contact avatars into ImageViews. A photo bitmap becomes a circular drawable with an
 * optional stroke; when there is no bitmap, a LetterTileDrawable configured from an AvatarSpec is
 * used instead. All four public setters funnel into setPhotoImageWithStroke and differ only in the
 * stroke width and color they pass. The call variant also substitutes a theme default bitmap
 * first. createContactDrawable is the shared fallback and can also be used on its own.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alvavia.uvp.R;

import U.AvatarSpec;
import U.LetterTileDrawable;

public class ContactPhotoBinder {
    /**
     * With a null spec the tile is returned with whatever defaults LetterTileDrawable applies;
     * otherwise every spec field is copied onto it.
     */
    public static Drawable createContactDrawable(Context context, AvatarSpec spec) {
        LetterTileDrawable drawable = new LetterTileDrawable(context);
        if (spec != null) {
            // An empty label sends null as the first setLetter argument and the name as the
            // second; with a label present the name moves to the first argument and the label to
            // the second.
            if (TextUtils.isEmpty(spec.label)) {
                drawable.setLetter(null, spec.name);
            } else {
                drawable.setLetter(spec.name, spec.label);
            }
            drawable.setPhotoType(spec.type);
            drawable.setScale(spec.scale);
            drawable.setOffset(spec.offset);
            drawable.setCircular(spec.circular);
        }
        return drawable;
    }

    /**
     * The image is resolved through a theme attribute, so each theme can supply its own; a null
     * view is ignored.
     */
    public static void setAddContactImage(Context context, ImageView contactPhotoView) {
        if (contactPhotoView != null) {
            contactPhotoView.setImageResource(ThemeAttrs.getAttrResourceId(context, R.attr.addContactDrawable));
        }
    }

    public static void setPhotoImage(Context context, ImageView contactPhotoView, Bitmap photo) {
        setPhotoImageWithStroke(context, contactPhotoView, photo, 0, 0);
    }

    public static void setPhotoImageWithStroke(Context context, ImageView contactPhotoView, Bitmap photo, int strokeWidth, int strokeColor) {
        if (contactPhotoView != null) {
            Resources resources = context.getResources();
            // A non-null photo becomes a circular drawable with the given stroke; a null photo
            // falls back to the circular letter tile, which does not use the stroke values.
            Drawable drawable = photo != null ? CircleImages.toDrawable(resources, photo, true, strokeWidth, strokeColor) : createContactDrawable(context, AvatarSpec.CIRCLE);
            contactPhotoView.setImageDrawable(drawable);
        }
    }

    /**
     * Resources are read before any null check on the view, so context must be non-null even when
     * contactPhotoView is null.
     */
    public static void setCallPhotoImage(Context context, ImageView contactPhotoView, Bitmap photo, boolean action) {
        Resources resources = context.getResources();
        int strokeWidth = resources.getDimensionPixelSize(R.dimen.incall_call_photo_stroke_width);
        // red stroke when action is set, blue otherwise
        int strokeColor = action ? -65536 : -16729345;
        // Replacing a missing photo with the theme's default image means the letter-tile fallback
        // is reached only if that resource cannot be decoded, in which case decodeResource returns
        // null.
        if (photo == null) {
            photo = BitmapFactory.decodeResource(resources, ThemeAttrs.getAttrResourceId(context, R.attr.incallDefaultPhotoDrawable));
        }
        setPhotoImageWithStroke(context, contactPhotoView, photo, strokeWidth, strokeColor);
    }

    public static void setContactPhotoImage(Context context, ImageView contactPhotoView, Bitmap photo) {
        Resources resources = context.getResources();
        // Stroke width comes from a dimension resource and the color from the theme's divider
        // color, unlike the fixed colors used for calls.
        setPhotoImageWithStroke(context, contactPhotoView, photo, resources.getDimensionPixelSize(R.dimen.contact_info_photo_stroke_width), ThemeAttrs.getDividerColor(context));
    }
}
