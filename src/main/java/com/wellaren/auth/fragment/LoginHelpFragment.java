/*
 * Shows the login-help screen: the app logo taken from AuthConfig, an instructions text, an email
 * field and a submit button whose clicks the fragment handles itself. onAttach throws unless the
 * activity implements both AuthOnLoadingListener and LoginHelpListener. A click checks the email
 * and starts loading while emailSent is false; otherwise it calls onPasswordResetRequested.
 */
package com.wellaren.auth.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.AuthOnLoadingListener;
import com.free.job.alert.R;

/**
 * Fragment for the user login help screen.
 */
public final class LoginHelpFragment extends AuthBaseFragment implements View.OnClickListener {
    private AuthConfig authParams;
    /**
     * The listener you must implement to receive call backs from this
     * LoginHelpFragment.
     */
    public interface LoginHelpListener {
        /**
         * Called when the submit button is pressed after the email was sent.
         */
        void onPasswordResetRequested();
    }

    /* UI Elements */
    private LoginHelpListener loginHelpListener;
    private TextView instructionsText;
    private EditText emailInput;
    private Button submitButton;

    /**
     * Decides what a submit click does: false means the email step, true means forwarding the
     * reset request to the listener.
     */
    private boolean emailSent = false;

    /**
     * Creates an instance of this fragment.
     *
     * @param args Extra parameters to configure the fragment.
     * @return An instance of the LoginHelpFragment.
     */
    public static LoginHelpFragment newInstance(Bundle args) {
        LoginHelpFragment loginHelpFragment = new LoginHelpFragment();
        loginHelpFragment.setArguments(args);
        return loginHelpFragment;
    }

    public LoginHelpFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.authParams = AuthConfig.fromBundle(this.getArguments(), this.getActivity());
        View fragmentView = inflater.inflate(R.layout.auth_login_help_fragment, container, false);
        ImageView appLogo = (ImageView) fragmentView.findViewById(R.id.app_logo);
        this.instructionsText = (TextView) fragmentView.findViewById(R.id.login_help_instructions);
        this.emailInput = (EditText) fragmentView.findViewById(R.id.login_help_email_input);
        this.submitButton = (Button) fragmentView.findViewById(R.id.login_help_submit);
        if (appLogo != null && this.authParams.appLogo != null) {
            appLogo.setImageResource(this.authParams.appLogo);
        }
        // The layout must contain login_help_submit, because the listener is set without the null
        // check used for the logo.
        this.submitButton.setOnClickListener(this);
        return fragmentView;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The loading listener is checked first, so an activity missing both interfaces fails with
        // the AuthOnLoadingListener message.
        if (!(activity instanceof AuthOnLoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        this.onLoadingListener = (AuthOnLoadingListener) activity;
        if (activity instanceof LoginHelpListener) {
            this.loginHelpListener = (LoginHelpListener) activity;
            return;
        }
        throw new IllegalArgumentException("Activity must implemement AuthOnLoginHelpSuccessListener");
    }

    public void onClick(View v) {
        // Example: an empty email shows the no-email toast. A non-empty one calls the inherited
        // startLoading and returns, so the listener is not called during the email step.
        if (!this.emailSent) {
            String email = this.emailInput.getText().toString();
            if (email.length() == 0) {
                showToast(R.string.auth_no_email_toast);
                return;
            } else {
                startLoading();
                return;
            }
        }
        this.loginHelpListener.onPasswordResetRequested();
    }
}
