/*
 * Character rules for FuzzyMatcher: which characters belong to words, plus how to normalize and
 * lowercase them before comparison.
 */
package com.alvavia.unifi.util;

public interface CharRules {
   boolean isMatchable(char ch);

   char normalize(char ch);

   char toLowerCase(char ch);

   boolean isUpperCase(char ch);
}
