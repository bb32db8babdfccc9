/*
 * The login reply Gson reads; fields match JSON keys by name.
 */
package com.wellaren.model.auth;

public class LoginResponse {
	public String status;
	public String sessionToken;
}
