/*
 * Holds the version as text, the int 1 converted to the string "1".
 */
package com.alvavia.sip;

public abstract class Constants {
   static final public String version = String.valueOf(1);
}
