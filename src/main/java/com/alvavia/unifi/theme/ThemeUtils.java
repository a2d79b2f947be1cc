package com.alvavia.unifi.theme;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Hashing and applying of the themes the editor saves.
 */
public class ThemeUtils {

	/** The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits. */
	public static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		// Signum 1 reads the digest as unsigned, and %032x pads leading zeros, so a digest
		// starting with a zero byte still gives 32 digits.
		return String.format("%032x", new BigInteger(1, digest));
	}

	/**
	 * Applies a theme: it becomes the stored theme that the workspace loads. A theme whose settings
	 * do not match their md5 is not applied.
	 */
	public static void applyTheme(Context context, String themeJson) {
		try {
			JSONObject theme = new JSONObject(themeJson);
			// The hash covers the settings as JSONObject.toString() writes them, so the saved md5
			// must come from that same form.
			if (!md5(theme.getJSONObject("theme_settings").toString()).equals(theme.optString("theme_settings_md5"))) {
				Log.d("ThemeUtils", "applyTheme(): md5 mismatch");
				return;
			}
			// commit() writes synchronously, so the theme is stored before this method returns.
			context.getSharedPreferences("theme", 0).edit().putString("theme", themeJson).commit();
		} catch (Exception e) {
			Log.d("ThemeUtils", "applyTheme() fail: " + e);
		}
	}
}
