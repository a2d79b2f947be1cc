/*
 * An LRU cache that weighs each BitmapHolder value by its bitmap's byte size, through sizeOf and
 * entrySize.
 */
package com.alvavia.unifi.util;

public class BitmapCache extends android.support.v4.util.LruCache {
   public BitmapCache(int maxSize) {
      super(maxSize);
   }
   
   protected int entrySize(Object key, BitmapHolder value) {
      // A holder with a null bitmap weighs 0; a bitmap of 100 rows at 400 bytes each weighs 40000.
      return value.bitmap == null ? 0 : value.bitmap.getRowBytes() * value.bitmap.getHeight();   
   }

   @Override
   protected int sizeOf(Object key, Object value) {
      return entrySize(key, (BitmapHolder) value);
   }
}
