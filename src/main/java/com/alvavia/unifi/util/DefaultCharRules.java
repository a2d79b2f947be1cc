package com.alvavia.unifi.util;

import java.text.Normalizer;

/**
 * Letters and digits take part in a match, other characters separate words; accents are dropped
 * and case is ignored, so "É" matches "e".
 */
class DefaultCharRules implements CharRules {
   public boolean isMatchable(char ch) {
      return Character.isLetterOrDigit(ch);
   }

   public char normalize(char ch) {
      // NFD splits "É" into "E" plus a combining accent, and charAt(0) keeps the base letter. Case
      // is left to toLowerCase.
      return Normalizer.normalize(String.valueOf(ch), Normalizer.Form.NFD).charAt(0);
   }

   public char toLowerCase(char ch) {
      return Character.toLowerCase(ch);
   }

   public boolean isUpperCase(char ch) {
      return Character.isUpperCase(ch);
   }
}
