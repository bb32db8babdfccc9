/*
 * Opens on ForumAccountFragment for the first forum module in the settings, under the tag
 * "account", after colouring the action bar from the settings. When a sign-in or sign-up screen
 * returns, onActivityResult rebuilds the options menu and passes the result to that fragment as
 * REQUEST_RELOAD in place of the original request code.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;
import com.wellaren.manager.MetadataManager;

/**
 * The launcher: the account screen of the settings' forum module.
 */
public class MainActivity extends AppCompatActivity {
	/**
	 * Only the first two codes are acted on here; REQUEST_RELOAD is what the account fragment
	 * receives instead of them.
	 */
	public static final int REQUEST_SIGN_IN = 3;
	public static final int REQUEST_SIGN_UP = 7;
	public static final int REQUEST_RELOAD = 111;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MetadataManager.Metadata metadata = ((ApplicationContext) getApplicationContext()).metadataManager.metadata;
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(metadata.ActionBarBgColor)));
		// Only on a fresh start: after recreation the fragment manager restores the fragment
		// itself, and adding it again would stack a second one.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putLong("ARG_MODULE_ID", metadata.forumModules.get(0).id);
			ForumAccountFragment fragment = new ForumAccountFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "account").commit();
		}
	}

	public void refreshMenu() {
		supportInvalidateOptionsMenu();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sign-in and sign-up change the account: the menu and the account screen are rebuilt.
		if (requestCode == REQUEST_SIGN_IN || requestCode == REQUEST_SIGN_UP) {
			refreshMenu();
			getSupportFragmentManager().findFragmentByTag("account").onActivityResult(REQUEST_RELOAD, resultCode, data);
		}
	}
}
