/*
 * Result holder for TextSearch.findLine: the whole line containing a match and the match's offset
 * within it.
 */
package com.alvavia.unifi.util;

public class MatchedLine {
    public String line;
    /**
     * Stays -1, with line null, when no match was found.
     */
    public int startIndex = -1;

    @Override
    public String toString() {
        return "MatchedLine{line='" + this.line + "', startIndex=" + this.startIndex + '}';
    }
}
