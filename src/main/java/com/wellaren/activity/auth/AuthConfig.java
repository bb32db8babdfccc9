/*
 * Turns the auth fragments' argument Bundle into typed settings. fromBundle copies each key that
 * is present and leaves absent ones null, so a reader can tell "not set" apart from false or 0. A
 * null bundle gives a config with every value null. The two option-shown flags are never read from
 * the bundle and start true.
 */
package com.wellaren.activity.auth;

import android.app.Activity;
import android.os.Bundle;

/**
 * The auth screens' configuration, read from the fragment arguments; the keys are the field names.
 */
public class AuthConfig {
	public Integer appLogo;
	public Boolean passwordLoginEnabled;
	public Boolean facebookLoginEnabled;
	public Boolean twitterLoginEnabled;
	public Boolean googleLoginEnabled;
	public Boolean emailAsUsername;
	public Integer minPasswordLength;
	public String loginButtonText;
	public String signupButtonText;
	public String loginHelpText;
	public String facebookLoginButtonText;
	public String twitterLoginButtonText;
	public String googleLoginButtonText;
	public String createAccountButtonText;
	private boolean loginOptionShown = true;
	private boolean signupOptionShown = true;

	/**
	 * Example: a bundle holding only emailAsUsername=true gives emailAsUsername TRUE,
	 * isEmailAsUsername() true, minPasswordLength null and every text null.
	 */
	public static AuthConfig fromBundle(final Bundle bundle, final Activity activity) {
		Bundle args = bundle != null ? bundle : new Bundle();
		AuthConfig config = new AuthConfig();
		config.appLogo = args.containsKey("appLogo") ? args.getInt("appLogo") : null;
		config.passwordLoginEnabled = flag(args, "passwordLoginEnabled");
		config.facebookLoginEnabled = flag(args, "facebookLoginEnabled");
		config.twitterLoginEnabled = flag(args, "twitterLoginEnabled");
		config.googleLoginEnabled = flag(args, "googleLoginEnabled");
		config.emailAsUsername = flag(args, "emailAsUsername");
		config.minPasswordLength = args.containsKey("minPasswordLength") ? args.getInt("minPasswordLength") : null;
		config.loginButtonText = args.getString("loginButtonText");
		config.signupButtonText = args.getString("signupButtonText");
		config.loginHelpText = args.getString("loginHelpText");
		config.facebookLoginButtonText = args.getString("facebookLoginButtonText");
		config.twitterLoginButtonText = args.getString("twitterLoginButtonText");
		config.googleLoginButtonText = args.getString("googleLoginButtonText");
		config.createAccountButtonText = args.getString("createAccountButtonText");
		return config;
	}

	/**
	 * Boxes the value only when the key exists, because getBoolean alone would turn a missing key
	 * into false.
	 */
	private static Boolean flag(final Bundle args, final String key) {
		return args.containsKey(key) ? args.getBoolean(key) : null;
	}

	/**
	 * An unset value counts as false.
	 */
	public boolean isEmailAsUsername() {
		return emailAsUsername != null && emailAsUsername;
	}

	public void setLoginOptionShown(final boolean shown) {
		loginOptionShown = shown;
	}

	public void setSignupOptionShown(final boolean shown) {
		signupOptionShown = shown;
	}
}
