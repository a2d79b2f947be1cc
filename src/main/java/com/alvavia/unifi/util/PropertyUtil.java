/*
 * Reads an Android system property by reflection on android.os.SystemProperties.get(String).
 * Failures and empty values are reported with fixed marker strings instead of null.
 */
package com.alvavia.unifi.util;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PropertyUtil {
    public static String getSystemProperty(String param) {
        // Returned unchanged when the lookup throws one of the caught exceptions, so callers must
        // compare against this marker and "OxEmpty" rather than test for null.
        String output = "OxError";
        // Runtime exceptions other than IllegalArgumentException, such as SecurityException, are
        // not caught and reach the caller.
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            if (get != null) {
                // The method is static, so invoke ignores the Class object passed as receiver.
                output = (String) get.invoke(c, param);
                // Both null and an empty string map to the empty marker.
                if (TextUtils.isEmpty(output)) {
                    output = "OxEmpty";
                }
            }
        } catch (ClassNotFoundException e) {
            Log.e("PropertyUtil", "get SystemProperty (" + param + ") fail", e);
        } catch (NoSuchMethodException e) {
            Log.e("PropertyUtil", "get SystemProperty (" + param + ") fail", e);
        } catch (IllegalAccessException e) {
            Log.e("PropertyUtil", "get SystemProperty (" + param + ") fail", e);
        } catch (IllegalArgumentException e) {
            Log.e("PropertyUtil", "get SystemProperty (" + param + ") fail", e);
        } catch (InvocationTargetException e) {
            Log.e("PropertyUtil", "get SystemProperty (" + param + ") fail", e);
        }
        return output;
    }
}
