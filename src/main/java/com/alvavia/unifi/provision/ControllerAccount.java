/*
 * Holds a username and password for the controller login and turns them into a JSON login body.
 * toJson reads both values through the getters and adds a fixed strict flag of true. Both fields
 * stay null when the no-argument constructor is used.
 */
package com.alvavia.unifi.provision;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Credentials class used for API login
 */
public class ControllerAccount {

	public static String USERNAME_KEY = "username";
	public static String PASSWORD_KEY = "password";
	public static String STRICT_KEY = "strict";

	private String username;
	private String password;

	public ControllerAccount() {
	}

	public ControllerAccount(String username, String password) {
		super();
		this.username = username;
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public String toString() {
		return "ControllerAccount [mUsername=" + username + ",  password=" + password + "]";
	}

	static public JSONObject toJson(ControllerAccount account) throws JSONException {
		JSONObject json = new JSONObject();
		json.put(USERNAME_KEY, account.getUsername());
		json.put(PASSWORD_KEY, account.getPassword());
		json.put(STRICT_KEY, true);
		return json;
	}
}
