/*
 * Holds a Retrofit client for the account server's login call, plus the session token; the token
 * field is public and is set from outside this class.
 */
package com.wellaren.manager;

import com.wellaren.model.auth.LoginRequest;
import com.wellaren.model.auth.LoginResponse;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The app's session at its account server: the API and the session token it hands out.
 */
public class AuthSession {
	public String token;
	public final AuthApi api;

	/**
	 * A synchronous Retrofit call: it must run off the main thread, and a failed request throws.
	 */
	public interface AuthApi {
		@POST("/login")
		LoginResponse login(@Body LoginRequest request);
	}

	public AuthSession(final MetadataManager metadataManager) {
		// The URL is read at each call, so it follows the settings.
		api = new RestAdapter.Builder().setEndpoint(new Endpoint() {
			@Override
			public String getUrl() {
				return metadataManager.metadata.authServerUrl;
			}

			@Override
			public String getName() {
				return "account";
			}
		}).build().create(AuthApi.class);
	}
}
