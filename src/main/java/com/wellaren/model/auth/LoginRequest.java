/*
 * The JSON body that AuthSession.AuthApi.login posts.
 */
package com.wellaren.model.auth;

import java.util.UUID;

public class LoginRequest {
	public UUID appId;
	public String provider;
	public String token;
	public String name;
	public String accountName;
	public String clientId;
}
