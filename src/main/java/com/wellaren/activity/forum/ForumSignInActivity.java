/*
 * Hosts LoginFragment for the forum module named by the ARG_MODULE_ID extra and carries out what
 * the fragment asks for. A login runs as a background task that hands the credentials to
 * ForumManager and signs on. Success stores them in Preferences for that module and finishes with
 * RESULT_OK, while failure shows a toast and stays. Sign-up opens ForumSignUpActivity with what
 * was typed, and login help swaps in LoginHelpFragment on the back stack.
 */
package com.wellaren.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.free.job.alert.R;
import com.wellaren.activity.auth.AuthOnLoadingListener;
import com.wellaren.activity.auth.AuthOnLoginSuccessListener;
import com.wellaren.auth.fragment.LoginFragment;
import com.wellaren.auth.fragment.LoginHelpFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.ActivityResultEvent;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ErrorLogger;

import de.greenrobot.event.EventBus;

/**
 * Signs on at a forum: the login screen with password and Google login, and the login help.
 */
public class ForumSignInActivity extends AppCompatActivity implements LoginFragment.LoginFragmentListener, LoginHelpFragment.LoginHelpListener,
		AuthOnLoginSuccessListener, AuthOnLoadingListener {
	private ApplicationContext appContext;
	private long moduleId;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_activity);
		appContext = (ApplicationContext) getApplicationContext();
		// 0 when the extra is missing; ForumManager.getModule then finds a module only if one has
		// id 0.
		moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.auth_container, LoginFragment.newInstance(authArgs())).commit();
		}
	}

	/**
	 * Passes the caller's extras on to the fragments with password and Google login switched on.
	 * These two are written after the copy, so they win over the caller's values.
	 */
	private Bundle authArgs() {
		Bundle args = new Bundle(getIntent().getExtras());
		args.putBoolean("passwordLoginEnabled", true);
		args.putBoolean("googleLoginEnabled", true);
		return args;
	}

	@Override
	public void onLoginRequested(final String username, final String password) {
		// Any exception, such as a refused logon, ends as false, and the result is always a
		// Boolean, so the cast in onPostExecute holds.
		new BaseAsyncTask() {
			@Override
			protected Object doInBackground() {
				try {
					appContext.forumManager.setCredentials(username, password);
					appContext.forumManager.logOn(moduleId);
					return appContext.forumManager.getModule(moduleId).isSignedIn();
				} catch (Exception e) {
					ErrorLogger.log(e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(final Object signedIn) {
				// Runs on the main thread, so the views and preferences can be touched here.
				if ((Boolean) signedIn) {
					ForumModule module = appContext.forumManager.getModule(moduleId);
					appContext.preferences.setForumUserName(module, username);
					appContext.preferences.setForumPassword(module, password);
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(ForumSignInActivity.this, R.string.auth_login_failed_toast, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	@Override
	public void onSignupRequested() {
		Intent intent = new Intent(this, ForumSignUpActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		// Read straight from the login layout's inputs, so the sign-up screen starts with what was
		// typed.
		intent.putExtra("ARG_USER_NAME", ((EditText) findViewById(R.id.login_username_input)).getText().toString());
		intent.putExtra("ARG_PASSWORD", ((EditText) findViewById(R.id.login_password_input)).getText().toString());
		startActivity(intent);
	}

	@Override
	public void onLoginHelpRequested() {
		// Added to the back stack, so Back or popBackStack returns to the login fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.auth_container, LoginHelpFragment.newInstance(authArgs())).addToBackStack(null).commit();
	}

	@Override
	public void onPasswordResetRequested() {
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onLoadingStart() {
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The login fragment's Google sign-in resolution comes back here.
		EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode));
	}
}
