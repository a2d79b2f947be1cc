/*
 * Matches a fixed target against text in one of two ways: as one contiguous run, which may contain
 * characters that isMatchable rejects, or as a first letter followed by the rest of the target
 * matched in later words. Matched spans are recorded as HighlightRanges. match clears the old
 * spans and calls fuzzyMatch, which recurses on the text after the current word; getMatches copies
 * out the spans from the last call.
 */
package com.alvavia.unifi.util;

import java.util.ArrayList;

public class FuzzyMatcher {
   public static final CharRules DEFAULT_RULES = new DefaultCharRules();
   /**
    * Spans are added only just before a true result, so after a false result this list is empty.
    */
   private final ArrayList matches = new ArrayList();
   private final CharRules rules;
   private final String target;
   private String query = "";
   /**
    * Holds '1' inside matched spans and '0' elsewhere, one character per text position; every
    * fuzzyMatch call rebuilds it, recursive calls included.
    */
   private String mask = "";

   public FuzzyMatcher(String target, CharRules rules) {
      this.target = target;
      this.rules = rules;
   }

   private void appendZeros(StringBuilder builder, int count) {
      for(int index = 0; index < count; ++index) {
         builder.append("0");
      }

   }

   private void markRange(StringBuilder builder, HighlightRange range) {
      for(int index = range.start; index < range.end; ++index) {
         builder.replace(index, index + 1, "1");
      }

   }

   public ArrayList getMatches() {
      return new ArrayList(this.matches);
   }

   public boolean match(String text) {
      this.matches.clear();
      return this.fuzzyMatch(text, this.target, this.matches);
   }

   /**
    * Text characters are normalized and lowercased before comparison, but pattern characters are
    * compared as given. Taking space as rejected by isMatchable: "bob smith" with "smi" gives span
    * 4..7; "john doe" with "jd" gives 0..1 and 5..6 through the recursion; "ab cd" with "abc"
    * gives 0..4, because the skipped space widens the span.
    */
   boolean fuzzyMatch(String text, String pattern, ArrayList ranges) {
      StringBuilder builder = new StringBuilder();
      this.appendZeros(builder, text.length());
      this.mask = builder.toString();
      int textLength = text.length();
      int patternLength = pattern.length();
      boolean matched;
      if(textLength < patternLength) {
         matched = false;
      } else if(patternLength == 0) {
         matched = false;
      } else {
         int patternIndex = 0;
         int start = 0;
         int skipped = 0;
         ArrayList subRanges = new ArrayList();
         int next;

         for(int pos = 0; pos < textLength && patternIndex < patternLength; pos = next) {
            char current = text.charAt(pos);
            char normalized = this.rules.normalize(current);
            if(this.rules.isMatchable(normalized)) {
               if(this.rules.isUpperCase(normalized)) {
                  normalized = this.rules.toLowerCase(normalized);
               }

               if(normalized != pattern.charAt(patternIndex)) {
                  // A mismatch right after a separator inside a partial run restarts the pattern
                  // at this same character, so "a ab" with "ab" still finds span 2..4.
                  if(patternIndex != 0 && !this.rules.isMatchable(this.rules.normalize(text.charAt(pos - 1)))) {
                     // retry the pattern from its start at this position
                     next = pos;
                  } else {
                     // skip the rest of the current word
                     for(; pos < textLength && this.rules.isMatchable(this.rules.normalize(text.charAt(pos))); ++pos) {
                     }

                     next = pos + 1;
                  }

                  patternIndex = 0;
                  skipped = 0;
                  pos = next;
               } else {
                  if(patternIndex == patternLength - 1) {
                     ranges.add(new HighlightRange(start, patternLength + start + skipped));

                     for(HighlightRange range : (ArrayList<HighlightRange>) ranges) {
                        this.markRange(builder, range);
                     }

                     this.mask = builder.toString();
                     return true;
                  }

                  ArrayList candidate;
                  // Only after the first pattern character: when at least one character follows
                  // the word's end, the rest of the pattern is matched in the text after that
                  // single separator, and the spans found are shifted back by wordEnd + 1.
                  if(patternIndex < 1) {
                     // try matching the remaining pattern against the following words
                     int wordEnd;
                     for(wordEnd = pos; wordEnd < textLength && this.rules.isMatchable(this.rules.normalize(text.charAt(wordEnd))); ++wordEnd) {
                     }

                     if(wordEnd < textLength - 1) {
                        String rest = text.substring(wordEnd + 1);
                        candidate = new ArrayList();
                        if(this.fuzzyMatch(rest, pattern.substring(patternIndex + 1), candidate)) {
                           HighlightRange.offsetAll(candidate, wordEnd + 1);
                           candidate.add(0, new HighlightRange(pos, pos + 1));
                        } else {
                           candidate = subRanges;
                        }
                     } else {
                        candidate = subRanges;
                     }
                  } else {
                     candidate = subRanges;
                  }

                  next = pos + 1;
                  ++patternIndex;
                  // pos is set back to start so that the start = pos below keeps the run's start;
                  // next carries the real position.
                  pos = start;
                  subRanges = candidate;
               }
            } else {
               ++pos;
               // Outside a run a rejected character is simply passed; inside a run it adds to
               // skipped, and start is kept the same way.
               if(patternIndex == 0) {
                  next = pos;
               } else {
                  ++skipped;
                  next = pos;
                  pos = start;
               }
            }

            start = pos;
         }

         // Reached when the text runs out without a contiguous match; the latest first-letter
         // candidate, if there is one, becomes the result.
         if(!subRanges.isEmpty()) {
            ranges.addAll(subRanges);

            for(HighlightRange range : (ArrayList<HighlightRange>) ranges) {
               this.markRange(builder, range);
            }

            this.mask = builder.toString();
            matched = true;
         } else {
            matched = false;
         }
      }

      return matched;
   }
}
