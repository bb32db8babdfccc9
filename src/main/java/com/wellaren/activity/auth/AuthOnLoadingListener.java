/*
 * Called through AuthBaseFragment.startLoading; the sign-in and sign-up screens show their
 * progress view.
 */
package com.wellaren.activity.auth;

/**
 * Implemented by the activity that hosts an auth fragment, to show that work has started.
 */
public interface AuthOnLoadingListener {
	void onLoadingStart();
}
