/*
 * Static checks of user-entered text against fixed character-class patterns. matches() requires
 * the whole input to fit, and any exception, such as one thrown for a null input, yields false.
 */
package com.alvavia.unifi.provision;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator
{
    public static final boolean isValidUsername(CharSequence username)
    {
        boolean result = false;
        try {
            /* Alphanumeric, - and _, between 2 and 15 characters */
            Pattern p = Pattern.compile("[A-Za-z0-9\\-\\_]{2,15}");
            // Example: "ab_1" passes, while "a" (too short) and any 16-character name fail.
            Matcher m = p.matcher(username);
            if (m.matches()) {
                result = true;
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }

    public static final boolean isValidAlphanumeric(CharSequence username)
    {
        boolean result = false;
        try {
            /* Alphanumeric, between 2 and 20 characters */
            Pattern p = Pattern.compile("[A-Za-z0-9]{2,20}");
            // "abc12" passes; "abc-1" fails because hyphen and underscore are not allowed here.
            Matcher m = p.matcher(username);
            if (m.matches()) {
                result = true;
            }
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }
}
