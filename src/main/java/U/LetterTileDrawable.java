package U;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alvavia.unifi.util.ThemeAttrs;
import com.alvavia.uvp.R;

/**
 * Contact drawable
 */
public class LetterTileDrawable extends Drawable {

    @SuppressWarnings("unused")
    private final String tag = LetterTileDrawable.class.getSimpleName();

    /**
     * Contact types
     */
    public static final int PHOTO_TYPE_PERSON = 1;
    public static final int PHOTO_TYPE_ALT_PERSON = 2;
    public static final int PHOTO_TYPE_DEFAULT = 3;
    private int photoType = PHOTO_TYPE_PERSON;

    // Colors of the tile
    private static int defaultColor;
    private static TypedArray colors;
    private static int fontColor;

    /**
     * Paints
     */
    private static final Paint letterPaint = new Paint();
    private final Paint bitmapPaint;

    /**
     * Bounds of text
     */
    private static final Rect textBounds = new Rect();

    /**
     * Default icons
     */
    private static Bitmap defaultPhoto;
    private static Bitmap defaultPhotoSecondary;
    private static Bitmap defaultPhotoTertiary;

    /**
     * Buffer for text
     */
    private static final char[] letterBuffer = new char[1];

    /**
     * Text ratio to tile
     */
    private static float tileRatio;

    /**
     * The display name used to generate the letter and background color.
     */
    private String letter;

    /**
     * Additional color key
     */
    private String colorKey;

    /**
     * Scale of tile image and letter
     */
    private float scale = 1;

    /**
     * Offset of the drawn letter and tile within the drawable, as a fraction of its height
     */
    private float offset = 0f;

    /**
     * Whether to draw a circular tile
     */
    private boolean circular = false;

    /**
     * Constructor
     * @param context  Context
     */
    public LetterTileDrawable(Context context) {
        Resources res = context.getResources();

        // Initialize the drawable
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        // Colors, font color, ratio and letter paint are static and loaded only by the first
        // instance; later instances reuse them, even when built from a different context.
        if (colors == null) {
            colors = res.obtainTypedArray(R.array.letter_tile_colors);
            defaultColor = res.getColor(R.color.letter_tile_default_color);
            fontColor = res.getColor(R.color.letter_tile_font_color);
            tileRatio = res.getFraction(R.dimen.letter_to_tile_ratio, 1, 1);
            Typeface font = Typeface.create(res.getString(R.string.letter_tile_letter_font_family), Typeface.NORMAL);
            letterPaint.setTypeface(font);
            letterPaint.setTextAlign(Paint.Align.CENTER);
            letterPaint.setAntiAlias(true);
        }
        // The default bitmaps are decoded on every construction and overwrite the shared statics;
        // all three resolve the same theme attribute, so they hold the same image.
        defaultPhoto = BitmapFactory.decodeResource(res, ThemeAttrs.getAttrResourceId(context, R.attr.contactDefaultPhotoDrawable));
        defaultPhotoSecondary = BitmapFactory.decodeResource(res, ThemeAttrs.getAttrResourceId(context, R.attr.contactDefaultPhotoDrawable));
        defaultPhotoTertiary = BitmapFactory.decodeResource(res, ThemeAttrs.getAttrResourceId(context, R.attr.contactDefaultPhotoDrawable));
    }

    /**
     * Get the color of the drawable
     */
    private int colorFor(String name) {
        int color = defaultColor;
        // An empty key or PHOTO_TYPE_DEFAULT always gets defaultColor.
        if (!TextUtils.isEmpty(name) && photoType != PHOTO_TYPE_DEFAULT) {
            // The same key always maps to the same palette entry; for example, hash 37 with 8
            // colors gives index 5.
            color = Math.abs(name.hashCode()) % colors.length();
            color = colors.getColor(color, defaultColor);
        }
        return color;
    }

    /**
     * Draw a bitmap into the drawable
     * @param bitmap  Bitmap
     * @param width  Width of the bitmap
     * @param height  Height of the bitmap
     * @param canvas  Canvas
     */
    private void drawPhoto(Bitmap bitmap, int width, int height, Canvas canvas) {
        // Setup a destination rectangle with the correct aspect ratio, based on the smallest dimension of the bounds.
        final Rect bounds = copyBounds();
        // Half the smaller side, scaled: 100x80 bounds at scale 1 give 40, a centered 80x80
        // square; offset 0.1 moves it down 8 px.
        final int smallestSize = (int) (scale * Math.min(bounds.width(), bounds.height()) / 2.0f);
        bounds.set(bounds.centerX() - smallestSize,
                (int) (bounds.centerY() - smallestSize + (offset * bounds.height())),
                bounds.centerX() + smallestSize,
                (int) (smallestSize + bounds.centerY() + (offset * bounds.height())));
        // textBounds is shared by all instances; here it is reused as the source rectangle
        // covering the whole bitmap.
        textBounds.set(0, 0, width, height);
        canvas.drawBitmap(bitmap, textBounds, bounds, bitmapPaint);
    }

    /**
     * Draw the background of the drawable.
     * @param canvas  Canvas
     */
    private void drawTile(Canvas canvas) {
        // The background color comes from colorKey, not the letter; alpha is copied from
        // bitmapPaint so setAlpha also fades the tile.
        letterPaint.setColor(colorFor(colorKey));
        letterPaint.setAlpha(bitmapPaint.getAlpha());
        final Rect bounds = getBounds();
        final int minDimension = Math.min(bounds.width(), bounds.height());

        // Draw background color
        if (circular) {
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), minDimension / 2, letterPaint);
        }
        else {
            canvas.drawRect(bounds, letterPaint);
        }

        // Draw letter or image if available
        if (!TextUtils.isEmpty(letter) && isAsciiLetter(letter.charAt(0))) {
            // Draw letter
            letterBuffer[0] = Character.toUpperCase(letter.charAt(0));
            // Text size is the smaller side times scale and tileRatio; for example, 80 px, scale 1
            // and ratio 0.5 give 40 px.
            letterPaint.setTextSize(minDimension * (scale * tileRatio));
            letterPaint.getTextBounds(letterBuffer, 0, 1, textBounds);
            letterPaint.setColor(fontColor);
            // The baseline sits half the glyph height below the center, so the letter appears
            // vertically centered, shifted by the same offset as the photo.
            canvas.drawText(letterBuffer, 0, 1, bounds.centerX(), bounds.centerY() + (offset * bounds.height()) + textBounds.height() / 2, letterPaint);
        } else {
            // Draw default icon
            final Bitmap bitmap = getDefaultPhoto(photoType);
            drawPhoto(bitmap, bitmap.getWidth(), bitmap.getHeight(), canvas);
        }
    }

    /**
     * Only A-Z and a-z qualify; digits, accented letters and symbols fall back to the default
     * icon.
     */
    private static boolean isAsciiLetter(char c) {
        return (('A' <= c) && (c <= 'Z')) || (('a' <= c) && (c <= 'z'));
    }

    /**
     * Get the icon based on photo type
     * @param photoType  Photo type to lookup
     * @return  Default image
     */
    private static Bitmap getDefaultPhoto(int photoType) {
        final Bitmap icon;
        // Unknown photo types fall through to defaultPhoto.
        switch (photoType) {
            case PHOTO_TYPE_ALT_PERSON:
                icon = defaultPhotoSecondary;
                break;
            case PHOTO_TYPE_DEFAULT:
                icon = defaultPhotoTertiary;
                break;
            case PHOTO_TYPE_PERSON:
            default:
                icon = defaultPhoto;
                break;
        }
        return icon;
    }

    /**
     * Set the scale of the tile image and letter
     *
     * @param amount Scale
     */
    public void setScale(float amount) {
        scale = amount;
    }

    /**
     * Set the photo type
     * @param type Photo type
     */
    public void setPhotoType(int type) {
        photoType = type;
    }

    /**
     * Set details of the tile
     * @param l  Letter
     * @param c  Color key
     */
    public void setLetter(String l, String c) {
        letter = l;
        colorKey = c;
    }

    /**
     * Set the tile to be a circle
     * @param c  Set to circle
     */
    public void setCircular(boolean c) {
        circular = c;
    }

    /**
     * Offset the drawing
     * @param amount Offset
     */
    public void setOffset(float amount) {
        offset = amount;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // Nothing is drawn when hidden or when the bounds have zero size.
        if (!isVisible() || bounds.isEmpty()) {
            return;
        }
        drawTile(canvas);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        bitmapPaint.setColorFilter(cf);
    }
}
