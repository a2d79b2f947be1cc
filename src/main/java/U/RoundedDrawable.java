/*
 * Draws a bitmap either stretched into a destination rectangle or, once a positive corner radius
 * is set, as a disc of that radius centred in the rectangle, optionally ringed by a border disc.
 * The rectangle comes from the bounds through gravity and is cached: onBoundsChange marks it
 * dirty, and the next draw recomputes it and the shader matrix. The shader reaches the paint only
 * through setCornerRadius, so the radius decides which draw path runs.
 */
package U;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;

public class RoundedDrawable extends Drawable {
    /**
     * Radius of the drawn disc in pixels, not of rectangle corners; at or below zero the bitmap is
     * drawn unclipped.
     */
    private float cornerRadius;

    private int targetDensity = DisplayMetrics.DENSITY_DEFAULT;

    private int gravity = Gravity.FILL;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    Bitmap bitmap;
    private BitmapShader shader;

    private int scaledWidth;
    private int scaledHeight;

    private float borderWidth = 0f;
    private int borderColor = Color.WHITE;
    final RectF destRectF;
    final Rect destRect;

    /** Whether the destination rectangle still has to be computed. */
    private boolean dirty = true;

    public RoundedDrawable(Resources res, Bitmap bmp) {
        destRect = new Rect();
        destRectF = new RectF();

        if (res != null) {
            targetDensity = res.getDisplayMetrics().densityDpi;
        }

        bitmap = bmp;
        if (bitmap != null) {
            computeScaledSize();
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        else {
            // A value of -1 reports no intrinsic size, the Drawable convention for a drawable
            // without one.
            scaledHeight = -1;
            scaledWidth = -1;
        }
    }

    /**
     * @return the scaled bitmap width
     */
    @Override
    public int getIntrinsicWidth() {
        return scaledWidth;
    }

    /**
     * @return the scaled bitmap height
     */
    @Override
    public int getIntrinsicHeight() {
        return scaledHeight;
    }

    private void computeScaledSize() {
        // Example: a bitmap 100 pixels wide at 160 dpi, drawn for a 480 dpi display, reports an
        // intrinsic width of 300.
        scaledWidth = bitmap.getScaledWidth(targetDensity);
        scaledHeight = bitmap.getScaledHeight(targetDensity);
    }

    private static boolean hasRadius(float radius) {
        return Float.compare(radius, 0f) > 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // The destination rect is computed from the bounds on the first draw after they
            // change and reused afterwards.
            updateDstRect();

            final Paint p = paint;

            // No shader means no positive corner radius was set, so the bitmap is stretched into
            // destRect without clipping.
            if (p.getShader() == null) {
                canvas.drawBitmap(bitmap, null, destRect, p);
            }
            else {
                drawBorder(canvas);

                // The image disc is smaller than the border disc by borderWidth: a radius of 50
                // with a border of 4 leaves a 4-pixel ring of border colour around an image disc
                // of radius 46.
                canvas.drawCircle(
                        destRectF.centerX(),
                        destRectF.centerY(),
                        cornerRadius - borderWidth,
                        p);
            }
        }
    }

    private void drawBorder(Canvas canvas) {
        if (canvas != null && borderWidth > 0.0f) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(borderColor);

            canvas.drawCircle(destRectF.centerX(), destRectF.centerY(), cornerRadius, paint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        dirty = true;
    }

    void updateDstRect() {
        if (dirty) {
            applyGravity(gravity, scaledWidth, scaledHeight, getBounds(), destRect);
            destRectF.set(destRect);
            if (shader != null) {
                final Matrix matrix = new Matrix();
                // Maps the whole bitmap onto the destination, scaling each axis on its own: a 200
                // by 100 bitmap drawn into a 100 by 100 rectangle is scaled by 0.5 across and 1
                // down.
                matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), destRectF, Matrix.ScaleToFit.FILL);
                shader.setLocalMatrix(matrix);
            }
            dirty = false;
        }
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setAlpha(int v) {
        if (v != paint.getAlpha()) {
            paint.setAlpha(v);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only an alpha-free bitmap that fills the bounds at full alpha with no radius is reported
        // opaque.
        return gravity != Gravity.FILL || bitmap == null || bitmap.hasAlpha() || paint.getAlpha() < 255
                || hasRadius(cornerRadius) ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    public void setCornerRadius(float cornerRadius) {
        if (hasRadius(cornerRadius)) {
            paint.setShader(shader);
        }
        else {
            paint.setShader(null);
        }
        this.cornerRadius = cornerRadius;
    }

    /**
     * Read by drawBorder on the next draw; this setter does not request a redraw itself.
     */
    public void setBorderColor(int color) {
        borderColor = color;
    }

    void applyGravity(int gravity, int bitmapWidth, int bitmapHeight, Rect layoutBounds, Rect drawBounds) {
        // With the default Gravity.FILL the draw bounds become the whole layout bounds, whatever
        // the scaled bitmap size.
        GravityCompat.apply(gravity, bitmapWidth, bitmapHeight, layoutBounds, drawBounds, 0 /* left-to-right */);
    }

    public void setAntiAlias(boolean aa) {
        paint.setAntiAlias(aa);
        invalidateSelf();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }
}
