/*
 * Shares one DefaultCharRules instance for the whole process through getRules; the remaining
 * static fields are only initialized here.
 */
package com.alvavia.unifi.util;

import java.util.Set;

public class SearchConfig {
   private static final String EMPTY = null;
   private static final CharRules rules = new DefaultCharRules();
   private static boolean ready = false;
   private static boolean enabled = false;
   private static String key = EMPTY;
   private static Set blacklist = null;
   private static Set whitelist = null;

   /**
    * Returns the same instance on every call; FuzzyMatcher.DEFAULT_RULES is a separate instance of
    * the same class.
    */
   public static CharRules getRules() {
      return rules;
   }
}
