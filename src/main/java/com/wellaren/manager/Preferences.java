/*
 * Keeps each forum module's user name and password in a private SharedPreferences file, keyed by
 * the module id: for module 5 the keys are forum_user_name_5 and forum_password_5. The setters use
 * apply(), which updates memory at once and writes to disk in the background.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumModule;

/**
 * The stored forum credentials, one pair per forum module. Storing null removes the value.
 */
public class Preferences {
	private final SharedPreferences prefs;

	public Preferences(final Context context) {
		prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
	}

	public String getForumUserName(final ForumModule module) {
		return prefs.getString("forum_user_name_" + module.id, null);
	}

	public void setForumUserName(final ForumModule module, final String value) {
		prefs.edit().putString("forum_user_name_" + module.id, value).apply();
	}

	public String getForumPassword(final ForumModule module) {
		return prefs.getString("forum_password_" + module.id, null);
	}

	public void setForumPassword(final ForumModule module, final String value) {
		prefs.edit().putString("forum_password_" + module.id, value).apply();
	}
}
