/*
 * Reads Android system properties by loading android.os.SystemProperties through the context's
 * class loader and calling its get method by reflection. The one-argument form returns an empty
 * string when the lookup fails; the two-argument form returns the caller's default instead.
 */
package com.alvavia.unifi.util;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    public static String getProperty(Context context, String propertyName){
        // Property names longer than 31 characters are rejected before any reflection is
        // attempted.
        if(propertyName.length() > 31) throw new IllegalArgumentException("key.length > 31");
        String property = "";

        try {
            Class cl = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getMethod = cl.getMethod("get", new Class[]{String.class});
            // The result is cast to String; an exception thrown inside get arrives wrapped in an
            // InvocationTargetException and lands in the generic catch.
            property = (String) getMethod.invoke(cl, new String(propertyName));
        } catch (IllegalArgumentException e){
            // An IllegalArgumentException from the reflective call is passed on to the caller
            // rather than swallowed.
            throw e;
        } catch (Exception e){
            // Any other failure, including a missing class or method, yields the empty string.
            return property;
        }

        return property;
    }

    /**
     * If defaultValue is null, new String(defaultValue) throws NullPointerException, which the
     * generic catch turns into a null return.
     */
    public static String getProperty(Context context, String propertyName, String defaultValue){
        if(propertyName.length() > 31) throw new IllegalArgumentException("key.length > 31");
        String property;

        try {
            Class cl = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getMethod = cl.getMethod("get", new Class[]{String.class, String.class});
            property = (String) getMethod.invoke(cl, new String(propertyName), new String(defaultValue));
        } catch (IllegalArgumentException e){
            throw e;
        } catch (Exception e){
            // On any failure other than IllegalArgumentException, the caller's default comes back
            // unchanged.
            return defaultValue;
        }

        return property;
    }
}
