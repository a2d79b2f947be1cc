/*
 * Wraps an org.json JSONObject behind helpers that catch JSON errors. Failures in create and
 * putValue are logged and skipped, parse failures return EMPTY, and the getters return the
 * caller's default, or null for strings, when a key is missing.
 */
package com.alvavia.inform;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility for JSON object creation and serialization.
 *
 */
public class JsonWrapper {

  public static final JsonWrapper EMPTY = new JsonWrapper(new JSONObject());

  JSONObject json;

  public JsonWrapper(JSONObject obj) {
    this.json = obj;
  }

  public static JsonWrapper create(Object... keyValue) {
    JSONObject newObject = new JSONObject();
    // Arguments alternate key then value; an odd trailing key is ignored, so create("a", 1, "b")
    // gives {"a":1}.
    for (int i = 0; i < (keyValue.length - 1); i += 2) {
      String key = keyValue[i].toString();
      Object value = keyValue[i + 1];
      try {
        newObject.put(key, value);
      } catch (JSONException e) {
        Log.d("X", "newInstanceWithoutNullValue() fail: " + "name=" + key + ", value=" + value);
      }
    }
    return new JsonWrapper(newObject);
  }

  public static JsonWrapper parse(String json) {
    JsonWrapper result;
    try {
      result = new JsonWrapper(new JSONObject(json));
    } catch (Exception e) {
      Log.d("X", "parseJSON() fail: " + e);
      // Every failed parse returns the same shared EMPTY instance.
      result = JsonWrapper.EMPTY;
    }
    return result;
  }

  public void putValue(String key, Object value) {
    try {
      json.put(key, value);
    } catch (JSONException e) {
      Log.d("X", "put() fail: " + "name=" + key + ", value=" + value);
    }
  }

  public double getDouble(String key, double defaultValue) {
    return json.optDouble(key, defaultValue);
  }

  public int getInt(String key, int defaultValue) {
    return json.optInt(key, defaultValue);
  }

  public String getString(String key) {
    return json.optString(key, null);
  }

  public boolean hasKey(String key) {
    return json.has(key);
  }

  @Override
  public String toString() {
    // Turns each \/ escape in the serialized text back into a plain slash, so "a\/b" becomes
    // "a/b".
    return json.toString().replace("\\/", "/");
  }  
}
