/*
 * One entry of the settings' forumModules list, with feature flags read from JSON. forumConfig and
 * user are transient, so Gson never reads them from the file; ForumManager fills them from the
 * server.
 */
package com.wellaren.model.forum;

/**
 * A forum module of the app's settings, with the forum's config and the signed-in user.
 */
public class ForumModule {
	public long id;
	public String serverUrl;
	public boolean guestSearch;
	public boolean messages;
	public boolean conversations;
	public boolean peopleHidden;
	public transient ForumConfig forumConfig;
	public transient ForumUser user;

	/**
	 * True once ForumManager.logOn has stored a user on this module.
	 */
	public boolean isSignedIn() {
		return user != null;
	}

	public boolean isGuestSearchEnabled() {
		return guestSearch;
	}

	public boolean isMessageEnabled() {
		return messages;
	}

	public boolean isConversationEnabled() {
		return conversations;
	}

	public boolean isPeopleHidden() {
		return peopleHidden;
	}

	/** The forum's config; "1" means yes. */
	public static class ForumConfig {
		public String signUpAllowed;
		public String guestPeopleAllowed;
	}

	public static class ForumUser {
		public long userId;
		public String userName;
		public String avatarUrl;
		public String token;
	}
}
