/*
 * Builds the signup form, prefilled with the username and password given to newInstance, and
 * validates it when the create-account button is clicked. AuthConfig, read from the arguments,
 * supplies the logo, the button text, the minimum password length (6 when unset) and whether the
 * username field doubles as the email, in which case the separate email field is hidden. onAttach
 * requires the activity to implement AuthOnLoginSuccessListener and AuthOnLoadingListener.
 */
package com.wellaren.auth.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.AuthOnLoadingListener;
import com.wellaren.activity.auth.AuthOnLoginSuccessListener;
import com.free.job.alert.R;

/**
 * Fragment for the user signup screen.
 */
public final class SignupFragment extends AuthBaseFragment implements View.OnClickListener {
    private int minPasswordLength;
    private AuthConfig authParams;
    private EditText emailField;
    private EditText usernameField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText nameField;
    private Button createAccountButton;
    private AuthOnLoginSuccessListener signupListener;

    /**
     * Creates an instance of this fragment.
     *
     * @param args Extra parameters to configure the fragment.
     * @return An instance of the SignupFragment.
     */
    public static SignupFragment newInstance(Bundle args, String username, String password) {
        SignupFragment signupFragment = new SignupFragment();
        // The args are copied into a new Bundle, so adding the username and password keys does not
        // change the caller's bundle. onCreateView reads the values back under the same keys.
        Bundle realArgs = new Bundle(args);
        realArgs.putString("com.parse.ui.AuthSignupFragment.USERNAME", username);
        realArgs.putString("com.parse.ui.AuthSignupFragment.PASSWORD", password);
        signupFragment.setArguments(realArgs);
        return signupFragment;
    }

    public SignupFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        this.authParams = AuthConfig.fromBundle(args, this.getActivity());
        // The default of 6 applies only when the config leaves minPasswordLength null.
        this.minPasswordLength = 6;
        if (this.authParams.minPasswordLength != null) {
            this.minPasswordLength = this.authParams.minPasswordLength;
        }
        // getArguments must be non-null here. Keys missing from the bundle give null strings,
        // which leave the fields empty.
        String username = args.getString("com.parse.ui.AuthSignupFragment.USERNAME");
        String password = args.getString("com.parse.ui.AuthSignupFragment.PASSWORD");
        View fragmentView = inflater.inflate(R.layout.auth_signup_fragment, container, false);
        ImageView appLogo = (ImageView) fragmentView.findViewById(R.id.app_logo);
        this.usernameField = (EditText) fragmentView.findViewById(R.id.signup_username_input);
        this.passwordField = (EditText) fragmentView.findViewById(R.id.signup_password_input);
        this.confirmPasswordField = (EditText) fragmentView.findViewById(R.id.signup_confirm_password_input);
        this.emailField = (EditText) fragmentView.findViewById(R.id.signup_email_input);
        this.nameField = (EditText) fragmentView.findViewById(R.id.signup_name_input);
        this.createAccountButton = (Button) fragmentView.findViewById(R.id.create_account);
        // The username, password, confirm and button views are used without null checks and must
        // exist in the layout; the email and name fields may be absent.
        this.usernameField.setText(username);
        this.passwordField.setText(password);
        if (appLogo != null && this.authParams.appLogo != null) {
            appLogo.setImageResource(this.authParams.appLogo);
        }
        if (this.authParams.isEmailAsUsername()) {
            this.usernameField.setHint(R.string.auth_email_input_hint);
            this.usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // The email field is hidden because the username field already collects the email.
            if (this.emailField != null) {
                this.emailField.setVisibility(View.GONE);
            }
        }
        if (this.authParams.createAccountButtonText != null) {
            this.createAccountButton.setText(this.authParams.createAccountButtonText);
        }
        this.createAccountButton.setOnClickListener(this);
        return fragmentView;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof AuthOnLoginSuccessListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoginSuccessListener");
        }
        this.signupListener = (AuthOnLoginSuccessListener) activity;
        if (!(activity instanceof AuthOnLoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        this.onLoadingListener = (AuthOnLoadingListener) activity;
    }

    public void onClick(View view) {
        String username = this.usernameField.getText().toString();
        String password = this.passwordField.getText().toString();
        String confirmPassword = this.confirmPasswordField.getText().toString();
        // With email as username, email equals the username text, so its check later passes once
        // the username is non-empty. A missing email field leaves it null and skips that check.
        String email = null;
        if (this.authParams.isEmailAsUsername()) {
            email = this.usernameField.getText().toString();
        } else if (this.emailField != null) {
            email = this.emailField.getText().toString();
        }
        String name = null;
        if (this.nameField != null) {
            name = this.nameField.getText().toString();
        }
        // Only the first failing check shows a toast. Example: minPasswordLength 6 and password
        // "abc12" have length 5 < 6, so the too-short toast appears and the confirm, email and
        // name checks are not reached.
        if (username.length() == 0) {
            if (this.authParams.isEmailAsUsername()) {
                showToast(R.string.auth_no_email_toast);
            } else {
                showToast(R.string.auth_no_username_toast);
            }
        } else if (password.length() == 0) {
            showToast(R.string.auth_no_password_toast);
        } else if (password.length() < this.minPasswordLength) {
            // getQuantityString uses the first number to choose the plural form and the second as
            // the format argument, so 6 yields the text for six characters.
            showToastText(getResources().getQuantityString(R.plurals.auth_password_too_short_toast, this.minPasswordLength, this.minPasswordLength));
        } else if (confirmPassword.length() == 0) {
            showToast(R.string.auth_reenter_password_toast);
        } else if (!password.equals(confirmPassword)) {
            showToast(R.string.auth_mismatch_confirm_password_toast);
            // The mismatched confirmation is selected and focused so the user can retype it
            // directly.
            this.confirmPasswordField.selectAll();
            this.confirmPasswordField.requestFocus();
        } else if (email != null && email.length() == 0) {
            showToast(R.string.auth_no_email_toast);
        } else if (name != null && name.length() == 0) {
            showToast(R.string.auth_no_name_toast);
        }
    }
}
