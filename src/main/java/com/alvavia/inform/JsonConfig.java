/*
 * Wraps a JSONObject, inheriting all behaviour unchanged from JsonWrapper.
 */
package com.alvavia.inform;

import org.json.JSONObject;

public class JsonConfig extends JsonWrapper {

  public JsonConfig(JSONObject json) {
    super(json);
  }  
}
