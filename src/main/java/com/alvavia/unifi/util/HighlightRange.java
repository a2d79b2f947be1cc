/*
 * Half-open character span [start, end) in matched text, with a helper that shifts a list of spans
 * when a sub-match is mapped back into the full text.
 */
package com.alvavia.unifi.util;

import java.util.ArrayList;

public class HighlightRange {
   private static final String TAG = HighlightRange.class.getSimpleName();
   public int start;
   public int end;

   public HighlightRange(int start, int end) {
      this.start = start;
      this.end = end;
   }

   private void offset(int delta) {
      this.start += delta;
      this.end += delta;
   }

   /**
    * Changes the ranges in place; every element must be a HighlightRange, or the cast throws.
    */
   public static void offsetAll(ArrayList ranges, int delta) {
      int index = 0;

      while(index < ranges.size()) {
         ((HighlightRange)ranges.get(index)).offset(delta);
         ++index;
      }

   }
}
