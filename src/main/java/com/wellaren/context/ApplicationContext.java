/*
 * Builds the settings and managers once, when the process starts, and keeps them in public fields
 * that screens reach by casting getApplicationContext(). MetadataManager is built first because
 * ForumManager and AuthSession read the settings through it. A failure to read settings.json
 * therefore stops the app at start.
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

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
		// Fresco's Java memory and decoders: its native parts are not needed to show the avatars.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.experiment().setNativeCodeDisabled(true).build());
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
		// Every intent started through this object gets the flag, including intents passed in from
		// elsewhere.
		super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
