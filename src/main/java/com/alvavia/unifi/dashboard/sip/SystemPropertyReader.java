/*
 * Reads an Android system property by calling the hidden android.os.SystemProperties.get(String)
 * through reflection. A missing or empty property gives an empty string. The five caught
 * reflection failures also give an empty string and are logged with the property name.
 */
package com.alvavia.unifi.dashboard.sip;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertyReader {

    public static String get(final String propName) {

        String rtVal = "";

        try {
            final Class c = Class.forName("android.os.SystemProperties");
            final Method get = c.getDeclaredMethod("get", String.class);

            if (get != null) {
                // The method is static, so reflection ignores the receiver passed here.
                rtVal = (String) get.invoke(c, propName);
                if (TextUtils.isEmpty(rtVal)) {
                    rtVal = "";
                }
            }

        } catch (final ClassNotFoundException e) {
            DhLog.errorWithThrowable("PropertyUtil", "get SystemProperty (" + propName + ") fail", e);

        } catch (final NoSuchMethodException e) {
            DhLog.errorWithThrowable("PropertyUtil", "get SystemProperty (" + propName + ") fail", e);

        } catch (final IllegalAccessException e) {
            DhLog.errorWithThrowable("PropertyUtil", "get SystemProperty (" + propName + ") fail", e);

        } catch (final IllegalArgumentException e) {
            DhLog.errorWithThrowable("PropertyUtil", "get SystemProperty (" + propName + ") fail", e);

        } catch (final InvocationTargetException e) {
            DhLog.errorWithThrowable("PropertyUtil", "get SystemProperty (" + propName + ") fail", e);

        }

        return rtVal;
    }

}
