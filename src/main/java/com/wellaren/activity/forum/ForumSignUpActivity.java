/*
 * Hosts SignupFragment. It gives the fragment the intent's extras as its auth arguments, together
 * with the user name and password extras set by the sign-in screen. onLoadingStart shows the
 * shared auth layout's progress view.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.free.job.alert.R;
import com.wellaren.activity.auth.AuthOnLoadingListener;
import com.wellaren.activity.auth.AuthOnLoginSuccessListener;
import com.wellaren.auth.fragment.SignupFragment;

/**
 * The forum's sign-up screen, filled with the user name and password it was given.
 */
public class ForumSignUpActivity extends AppCompatActivity implements AuthOnLoginSuccessListener, AuthOnLoadingListener {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_activity);
		// Only on a fresh start; after recreation the fragment manager restores the fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.auth_container, SignupFragment.newInstance(getIntent().getExtras(),
					getIntent().getStringExtra("ARG_USER_NAME"), getIntent().getStringExtra("ARG_PASSWORD"))).commit();
		}
	}

	@Override
	public void onLoadingStart() {
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
	}
}
