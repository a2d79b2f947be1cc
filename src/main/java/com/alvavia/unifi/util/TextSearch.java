/*
 * Case-insensitive search that only matches at word starts. indexOfWord tries the search string at
 * each word start, using skipToNextWord to jump past a failed position to the next letter or digit
 * after a non-word run. findLine widens a hit to its surrounding newline-delimited line.
 * trimToWord strips leading and trailing characters that are not letters or digits. Letter and
 * digit tests work on code points, so surrogate pairs count as one character.
 */
package com.alvavia.unifi.util;

public class TextSearch {
    /**
     * First advances over the rest of the current word, then over the non-word run after it,
     * returning the next word start or text.length() when none remains. Example: in "ab, cd" from
     * 0 it stops at the comma at 2, skips ", " and returns 4.
     */
    static int skipToNextWord(String text, int i) {
        while (true) {
            if (i > text.length()) {
                break;
            } else if (i == text.length()) {
                return i;
            } else {
                int codePoint = text.codePointAt(i);
                if (!Character.isLetterOrDigit(codePoint)) {
                    break;
                } else {
                    i += Character.charCount(codePoint);
                }
            }
        }
        while (i <= text.length()) {
            if (i == text.length()) {
                return i;
            }
            int codePoint = text.codePointAt(i);
            if (Character.isLetterOrDigit(codePoint)) {
                return i;
            }
            i += Character.charCount(codePoint);
        }
        return i;
    }

    /**
     * When no word match exists, line stays null and startIndex -1. Example: text "ab\ncd ef" with
     * search "ef" matches at 6; scanning back stops at the newline at 2 and forward at the end, so
     * line is "cd ef" and startIndex is 3.
     */
    public static MatchedLine findLine(String text, String search) {
        MatchedLine result = new MatchedLine();
        int i = indexOfWord(text, search);
        if (i != -1) {
            int l = i - 1;
            while (l > -1 && text.charAt(l) != '\n') {
                l--;
            }
            int r = i + 1;
            while (r < text.length() && text.charAt(r) != '\n') {
                r++;
            }
            result.line = text.substring(l + 1, r);
            result.startIndex = i - (l + 1);
        }
        return result;
    }

    /**
     * Returns an empty string when s has no letter or digit. Example: "(hi!)" gives l 1 and r 2,
     * so the result is "hi".
     */
    public static String trimToWord(String s) {
        int l;
        int r;
        int pos = 0;
        while (true) {
            if (pos >= s.length()) {
                l = pos;
                break;
            }
            int codePoint = s.codePointAt(pos);
            if (!Character.isLetterOrDigit(codePoint)) {
                pos += Character.charCount(codePoint);
            } else {
                l = pos;
                break;
            }
        }
        if (l == s.length()) {
            return "";
        }
        int back = s.length() - 1;
        while (true) {
            if (back <= -1) {
                r = back;
                break;
            }
            // Stepping back from a low surrogate onto its high surrogate lets codePointAt read the
            // whole pair, so a supplementary letter at the end is kept.
            if (Character.isLowSurrogate(s.charAt(back))) {
                back--;
            }
            if (Character.isLetterOrDigit(s.codePointAt(back))) {
                r = back;
                break;
            }
            back--;
        }
        return s.substring(l, r + 1);
    }

    /**
     * Only the text is lowercased before comparing, so the search string must already be lower
     * case to match. An empty search returns 0 for any non-empty text. Example: "Hello world" with
     * "wor" fails at 0, skips to 6 and returns 6.
     */
    static int indexOfWord(String text, String search) {
        if (text.length() < search.length()) {
            return -1;
        }
        // Sized by char count, which is an upper bound on the number of code points; searchCount
        // holds the real count.
        int[] searchInts = new int[search.length()];
        int searchCount = 0;
        int i = 0;
        while (i < search.length()) {
            searchInts[searchCount] = Character.codePointAt(search, i);
            i += Character.charCount(searchInts[searchCount]);
            searchCount++;
        }
        int start = 0;
        while (start < text.length()) {
            int pos = start;
            int searchIndex = 0;
            while (pos < text.length() && searchIndex < searchCount) {
                int textChar = Character.toLowerCase(text.codePointAt(pos));
                if (textChar != searchInts[searchIndex]) {
                    break;
                }
                pos += Character.charCount(textChar);
                searchIndex++;
            }
            // A failed attempt jumps to the next word start rather than the next character, so
            // text inside a word, such as "orl" in "world", is never matched.
            if (searchIndex != searchCount) {
                start = skipToNextWord(text, start);
            } else {
                return start;
            }
        }
        return -1;
    }
}
