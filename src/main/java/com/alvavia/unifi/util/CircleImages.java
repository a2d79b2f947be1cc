/*
 * Produces circular versions of bitmaps. One path paints them into a new ARGB_8888 bitmap of the
 * same size, with an optional border ring; the other wraps them in a RoundedDrawable whose corner
 * radius is half the bitmap height.
 */
package com.alvavia.unifi.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.alvavia.uvp.R;

import U.RoundedDrawable;

public class CircleImages {
   public static Bitmap makeCircle(Resources resources, Bitmap bitmap) {
      // The border width comes from a dimension resource, and the color -1 is opaque white as an
      // ARGB int.
      return makeCircleWithBorder(bitmap, resources.getDimensionPixelSize(R.dimen.blf_grid_item_photo_stroke_width), -1);
   }

   /**
    * Both discs use half the width as their radius, and the height only places the center, so a
    * 100x60 bitmap gets radius 50 around (50, 30) and its disc is clipped at the 60-pixel height.
    */
   public static Bitmap makeCircleWithBorder(Bitmap bitmap, int borderWidth, int borderColor) {
      BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      Paint paint = new Paint();
      paint.setShader(shader);
      paint.setAntiAlias(true);
      Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(result);
      int centerX = bitmap.getWidth() / 2;
      int centerY = bitmap.getHeight() / 2;
      // The border disc is drawn first at full radius, then the image disc over it with a radius
      // borderWidth smaller, which leaves a ring: width 100 and border 4 give a ring from radius
      // 46 to 50.
      if(borderWidth > 0) {
         canvas.drawCircle((float)centerX, (float)centerY, (float)(bitmap.getWidth() / 2), createBorderPaint(borderColor));
      }

      // Integer division comes before the subtraction, so a width of 101 gives radius 50 minus the
      // border.
      canvas.drawCircle((float)centerX, (float)centerY, (float)(bitmap.getWidth() / 2 - borderWidth), paint);
      return result;
   }

   private static Paint createBorderPaint(int color) {
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setColor(color);
      return paint;
   }

   /**
    * Only the rounded branch uses the border arguments; a corner radius of half the height turns a
    * square bitmap into a circle and a wide one into a pill.
    */
   public static Drawable toDrawable(Resources resources, Bitmap bitmap, boolean rounded, int borderWidth, int borderColor) {
      Drawable drawable;
      if(rounded) {
         RoundedDrawable roundedDrawable = new RoundedDrawable(resources, bitmap);
         drawable = roundedDrawable;
         roundedDrawable.setAntiAlias(true);
         roundedDrawable.setCornerRadius((float)(bitmap.getHeight() / 2));
         roundedDrawable.setBorderWidth(borderWidth);
         roundedDrawable.setBorderColor(borderColor);
      } else {
         drawable = new BitmapDrawable(resources, bitmap);
      }

      return drawable;
   }
}
