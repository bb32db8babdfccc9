package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.manager.AuthSession;
import com.wellaren.manager.ForumManager;
import com.wellaren.manager.MetadataManager;
import com.wellaren.manager.Preferences;

/**
 * The application: builds the app's settings and managers once, shared by all screens.
 */
public class ApplicationContext extends Application {
	public MetadataManager metadataManager;
	public ForumManager forumManager;
	public Preferences preferences;
	public AuthSession authSession;

	@Override
	public void onCreate() {
		super.onCreate();
		metadataManager = new MetadataManager(this);
		forumManager = new ForumManager(metadataManager);
		preferences = new Preferences(this);
		authSession = new AuthSession(metadataManager);
	}

	/**
	 * Screens opened from the application context start their own task, as Android requires.
	 */
	@Override
	public void startActivity(final Intent intent) {
		super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
