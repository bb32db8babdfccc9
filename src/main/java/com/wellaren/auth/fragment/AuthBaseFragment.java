/*
 * showToast resolves a string resource and shows it long. startLoading forwards to
 * onLoadingListener, which must be set first or the call throws a NullPointerException.
 */
package com.wellaren.auth.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.wellaren.activity.auth.AuthOnLoadingListener;

/**
 * The base of the auth fragments: toasts and the host's loading listener.
 */
public abstract class AuthBaseFragment extends Fragment {
	protected AuthOnLoadingListener onLoadingListener;

	protected void showToast(final int id) {
		showToastText(getString(id));
	}

	protected void showToastText(final String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}

	protected void startLoading() {
		onLoadingListener.onLoadingStart();
	}
}
