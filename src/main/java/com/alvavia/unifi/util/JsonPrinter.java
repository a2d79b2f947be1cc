package com.alvavia.unifi.util;

import org.json.JSONObject;

/**
 * Indented JSON text for the log.
 */
public class JsonPrinter {
    public static String format(JSONObject json) {
        try {
            // Indents by two spaces. toString(int) can throw, hence the fallback.
            return json.toString(2);
        } catch (Exception e) {
            // Gives the unindented text, or "null" when json is null.
            return String.valueOf(json);
        }
    }
}
