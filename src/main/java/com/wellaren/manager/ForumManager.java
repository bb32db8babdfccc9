/*
 * Finds forum modules in the settings by id and talks to each module's server. setCredentials
 * stores the user name and password. logOn sends them and puts the returned user on the module and
 * its token in sessionToken. logOut sends that token back. The session fields are shared by all
 * modules, so the token is always that of the latest logOn, whatever id logOut gets.
 */
package com.wellaren.manager;

import com.wellaren.model.forum.ForumModule;
import com.wellaren.util.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * The forum modules of the settings and the session at their servers.
 */
public class ForumManager {
	public String sessionUserName;
	public String sessionPassword;
	private String sessionToken;
	private final MetadataManager metadataManager;

	interface ForumApi {
		@GET("/config")
		ForumModule.ForumConfig config();

		@POST("/logon")
		ForumModule.ForumUser logOn(@Body Map<String, String> credentials);

		@POST("/logout")
		Response logOut(@Body Map<String, String> session);
	}

	public ForumManager(final MetadataManager metadataManager) {
		this.metadataManager = metadataManager;
	}

	/**
	 * Linear scan: the first module with the id wins, and null means none matches.
	 */
	public ForumModule getModule(final long id) {
		for (ForumModule module : metadataManager.metadata.forumModules) {
			if (module.id == id) {
				return module;
			}
		}
		return null;
	}

	/**
	 * A new client per call, so a changed serverUrl takes effect on the next request.
	 */
	private ForumApi api(final ForumModule module) {
		return new RestAdapter.Builder().setEndpoint(module.serverUrl).build().create(ForumApi.class);
	}

	public void loadForumConfig(final long id) {
		ForumModule module = getModule(id);
		module.forumConfig = api(module).config();
	}

	/**
	 * Depends only on a user name having been set, not on a logOn having succeeded.
	 */
	public boolean hasSession() {
		return sessionUserName != null;
	}

	public void setCredentials(final String userName, final String password) {
		sessionUserName = userName;
		sessionPassword = password;
	}

	/**
	 * Signs on with the session's credentials and sets the module's user; without credentials the
	 * user stays a guest. A refusal throws.
	 */
	public void logOn(final long id) {
		if (sessionUserName == null) {
			return;
		}
		ForumModule module = getModule(id);
		Map<String, String> credentials = new HashMap<String, String>();
		credentials.put("userName", sessionUserName);
		credentials.put("password", sessionPassword);
		module.user = api(module).logOn(credentials);
		sessionToken = module.user.token;
	}

	/**
	 * Ends the session at the server; false when there was none or the server refused.
	 */
	public boolean logOut(final long id) {
		if (sessionToken == null) {
			return false;
		}
		Map<String, String> session = new HashMap<String, String>();
		session.put("token", sessionToken);
		// Cleared before the call, so even a failed logout leaves no token to resend.
		sessionToken = null;
		try {
			api(getModule(id)).logOut(session);
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}
}
