/*
 * Parses the bundled settings.json once with Gson into Metadata, whose fields are matched to the
 * JSON keys by name; keys absent from the file leave their fields null. A read error becomes an
 * IllegalStateException, so the app cannot start without the file.
 */
package com.wellaren.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.wellaren.model.forum.ForumModule;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * Reads the app's settings from assets/settings.json.
 */
public class MetadataManager {
	public final Metadata metadata;

	public MetadataManager(final Context context) {
		try (Reader reader = new InputStreamReader(context.getAssets().open("settings.json"), "UTF-8")) {
			metadata = new Gson().fromJson(reader, Metadata.class);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read settings.json", e);
		}
	}

	public static class Metadata {
		/** "DARK" for the dark theme; any other value gives the light one. */
		public String PrimaryBgColor;
		/** The action bar's colour, "#rrggbb". */
		public String ActionBarBgColor;
		public String authServerUrl;
		public List<ForumModule> forumModules;
	}
}
