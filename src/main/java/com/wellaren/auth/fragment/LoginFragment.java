/*
 * Builds the login screen from an AuthConfig read out of the fragment arguments. It makes the
 * username/password form visible only when that option is enabled and all five of its views exist,
 * and each social button only when its flag is set and its view exists. Password logins are
 * checked for empty fields and handed to the host activity, which onAttach requires to implement
 * three listener interfaces. The Google button starts a GoogleApiClient connect, and onConnected
 * then runs GoogleLoginTask, which gets a Google ID token in the background, sends it to the app's
 * auth API and, on a "SUCCESS" status, stores the session token and finishes the activity. A
 * failed connection that has a resolution launches it with request code 0, and its outcome comes
 * back as an ActivityResultEvent on the EventBus.
 */
package com.wellaren.auth.fragment;

import android.accounts.Account;
import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.AuthOnLoadingListener;
import com.wellaren.activity.auth.AuthOnLoginSuccessListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.ActivityResultEvent;
import com.wellaren.model.auth.LoginRequest;
import com.wellaren.model.auth.LoginResponse;
import com.wellaren.task.BaseAsyncTask;
import com.free.job.alert.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.UUID;

/**
 * Fragment for the user login screen.
 */
public final class LoginFragment extends AuthBaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback {
    /**
     * The listener you must implement to receive call backs from this
     * LoginFragment.
     */
    public interface LoginFragmentListener {
        /**
         * Requests a login with the given credentials.
         *
         * @param username
         * @param password
         */
        void onLoginRequested(String username, String password);

        /**
         * Called when the user requests the app to go to the signup screen.
         */
        void onSignupRequested();

        /**
         * Called when the user requests the login help screen.
         */
        void onLoginHelpRequested();
    }

    /* UI Elements */
    private View authView;
    /**
     * Package-private so the anonymous click listener can read the inputs through
     * LoginFragment.this; null when the layout lacks the view.
     */
    EditText usernameInput;
    EditText passwordInput;
    private Button loginButton;
    private TextView loginHelpButton;
    private Button signupButton;
    /**
     * Assigned in onAttach, which runs before onCreateView, so the click listeners set up there
     * can call it without a null check.
     */
    LoginFragmentListener listener;
    private AuthOnLoginSuccessListener loginSuccessListener;

    // Facebook Elements
    private Button facebookLoginButton;

    // Google Elements
    private Button googleLoginButton;

    private Button twitterLoginButton;

    /**
     * Configuration read from the fragment arguments.
     */
    AuthConfig authParams;

    /**
     * Creates an instance of this fragment.
     *
     * @param args Extra parameters to configure the fragment.
     * @return An instance of the LoginFragment.
     */
    public static LoginFragment newInstance(Bundle args) {
        // The Bundle is stored as the fragment arguments so it survives fragment recreation and is
        // read back by AuthConfig.fromBundle in onCreateView.
        LoginFragment loginFragment = new LoginFragment();

        loginFragment.setArguments(args);
        return loginFragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so configuration must
     * travel in the arguments rather than through constructor parameters.
     */
    public LoginFragment() {

    }

    /**
     * Sets up the Google API client and registers for events.
     *
     * @param savedInstanceState savedInstanceState from onCreate, if any.
     */
    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The application context is cast to ApplicationContext because GoogleLoginTask later
        // reads authSession from it, both to call the login API and to store the session token.
        appContext = (ApplicationContext) getActivity().getApplicationContext();

        // The client is only built here; nothing connects until the Google button is clicked. The
        // Plus API and the profile and login scopes are what getCurrentPerson and getAccountName
        // need later.
        googleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();

        // The guard keeps a second onCreate on the same instance from registering twice, which
        // greenrobot EventBus rejects with an exception; registration is what routes
        // ActivityResultEvent to onEventMainThread.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh config is built on every view creation, and both option flags are set to false
        // on it before any of its values are used below.
        this.authParams = AuthConfig.fromBundle(this.getArguments(), this.getActivity());
        this.authParams.setLoginOptionShown(false);
        this.authParams.setSignupOptionShown(false);
        View fragmentView = inflater.inflate(R.layout.auth_login_fragment, container, false);
        ImageView appLogo = (ImageView) fragmentView.findViewById(R.id.app_logo);
        this.authView = fragmentView.findViewById(R.id.auth_login);
        this.usernameInput = (EditText) fragmentView.findViewById(R.id.login_username_input);
        this.passwordInput = (EditText) fragmentView.findViewById(R.id.login_password_input);
        this.loginHelpButton = (Button) fragmentView.findViewById(R.id.auth_login_help);
        this.loginButton = (Button) fragmentView.findViewById(R.id.auth_login_button);
        this.signupButton = (Button) fragmentView.findViewById(R.id.auth_signup_button);
        this.facebookLoginButton = (Button) fragmentView.findViewById(R.id.facebook_login);
        this.twitterLoginButton = (Button) fragmentView.findViewById(R.id.twitter_login);
        this.googleLoginButton = (Button) fragmentView.findViewById(R.id.google_login);
        if (appLogo != null && this.authParams.appLogo != null) {
            appLogo.setImageResource(this.authParams.appLogo);
        }
        // A null Boolean flag counts as disabled; the ternary avoids unboxing a null, which would
        // throw.
        boolean usePassword = this.authParams.passwordLoginEnabled != null ? this.authParams.passwordLoginEnabled : false;
        // Stays false unless password login is requested and every required view was found, so a
        // partial layout never gets half-wired listeners.
        boolean usernameAndPasswordLoginEnabled = false;
        if (usePassword) {
            if (this.usernameInput == null) {
                this.getString(R.string.auth_login_warning_layout_missing_username_field);
            }
            if (this.passwordInput == null) {
                this.getString(R.string.auth_login_warning_layout_missing_password_field);
            }
            if (this.loginButton == null) {
                this.getString(R.string.auth_login_warning_layout_missing_login_button);
            }
            if (this.signupButton == null) {
                this.getString(R.string.auth_login_warning_layout_missing_signup_button);
            }
            if (this.loginHelpButton == null) {
                this.getString(R.string.auth_login_warning_layout_missing_login_help_button);
            }
            // Example: a layout with inputs and buttons but no help button gives false, so the
            // form is not made visible and none of its click listeners are set.
            usernameAndPasswordLoginEnabled = this.usernameInput != null && this.passwordInput != null && this.loginButton != null && this.signupButton != null
                    && this.loginHelpButton != null;
            if (!usernameAndPasswordLoginEnabled) {
                this.getString(R.string.auth_login_warning_disabled_username_password_login);
            }
        }
        if (usernameAndPasswordLoginEnabled) {
            this.authView.setVisibility(View.VISIBLE);
            // With email used as the username, the same field gets an email hint and an email
            // keyboard instead of a separate email field.
            if (this.authParams.isEmailAsUsername()) {
                this.usernameInput.setHint(R.string.auth_email_input_hint);
                this.usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            if (this.authParams.loginButtonText != null) {
                this.loginButton.setText(this.authParams.loginButtonText);
            }
            this.loginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String username = LoginFragment.this.usernameInput.getText().toString();
                    String password = LoginFragment.this.passwordInput.getText().toString();
                    // Checks run in order and stop at the first failure. For example, username "a"
                    // with an empty password shows only the no-password toast, and the listener is
                    // reached only when both fields are non-empty.
                    if (username.length() == 0) {
                        if (LoginFragment.this.authParams.isEmailAsUsername()) {
                            showToast(R.string.auth_no_email_toast);
                        } else {
                            showToast(R.string.auth_no_username_toast);
                        }
                    } else if (password.length() == 0) {
                        showToast(R.string.auth_no_password_toast);
                    } else {
                        LoginFragment.this.listener.onLoginRequested(username, password);
                    }
                }
            });
            if (this.authParams.signupButtonText != null) {
                this.signupButton.setText(this.authParams.signupButtonText);
            }
            this.signupButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginFragment.this.listener.onSignupRequested();
                }
            });
            if (this.authParams.loginHelpText != null) {
                this.loginHelpButton.setText(this.authParams.loginHelpText);
            }
            this.loginHelpButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginFragment.this.listener.onLoginHelpRequested();
                }
            });
        }
        // Same pattern as password login: a set flag is turned off again when the layout has no
        // Facebook button, so the later block never dereferences a null view.
        boolean facebookIsEnabled = this.authParams.facebookLoginEnabled != null ? this.authParams.facebookLoginEnabled : false;
        if (facebookIsEnabled) {
            if (this.facebookLoginButton == null) {
                this.getString(R.string.auth_login_warning_disabled_facebook_login);
                facebookIsEnabled = false;
            }
        }
        if (facebookIsEnabled) {
            this.facebookLoginButton.setVisibility(View.VISIBLE);
            if (this.authParams.facebookLoginButtonText != null) {
                this.facebookLoginButton.setText(this.authParams.facebookLoginButtonText);
            }
            this.facebookLoginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        boolean twitterIsEnabled = this.authParams.twitterLoginEnabled != null ? this.authParams.twitterLoginEnabled : false;
        if (twitterIsEnabled) {
            if (this.twitterLoginButton == null) {
                this.getString(R.string.auth_login_warning_disabled_twitter_login);
                twitterIsEnabled = false;
            }
        }
        if (twitterIsEnabled) {
            this.twitterLoginButton.setVisibility(View.VISIBLE);
            if (this.authParams.twitterLoginButtonText != null) {
                this.twitterLoginButton.setText(this.authParams.twitterLoginButtonText);
            }
            this.twitterLoginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Same enable-then-verify pattern for the Google button.
        boolean googleIsEnabled = this.authParams.googleLoginEnabled != null ? this.authParams.googleLoginEnabled : false;
        if (googleIsEnabled) {
            if (this.googleLoginButton == null) {
                this.getString(R.string.auth_login_warning_disabled_google_login);
                googleIsEnabled = false;
            }
        }
        if (googleIsEnabled) {
            this.googleLoginButton.setVisibility(View.VISIBLE);
            if (this.authParams.googleLoginButtonText != null) {
                this.googleLoginButton.setText(this.authParams.googleLoginButtonText);
            }
            this.googleLoginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while a connection is in progress is ignored. cancelled becomes true
                    // here and is set back to false only when a resolution returns without
                    // RESULT_OK.
                    if (!googleApiClient.isConnecting()) {
                        cancelled = true;
                        // The outcome arrives asynchronously in onConnected, which starts the
                        // login task, or in onConnectionFailed.
                        googleApiClient.connect();
                    }
                }
            });
        }
        return fragmentView;
    }

    @Override

    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The three interface checks run in order, so an activity missing any of them fails at
        // attach time with IllegalArgumentException, not later on a click.
        if (!(activity instanceof LoginFragmentListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthLoginFragmentListener");
        }

        this.listener = (LoginFragmentListener) activity;

        if (!(activity instanceof AuthOnLoginSuccessListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoginSuccessListener");
        }
        this.loginSuccessListener = (AuthOnLoginSuccessListener) activity;
        if (!(activity instanceof AuthOnLoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        // onLoadingListener is the field inherited from AuthBaseFragment.
        this.onLoadingListener = (AuthOnLoadingListener) activity;
    }

    @Override
    public void onResult(Result result) {

    }

    /**
     * Runs fetchGoogleToken in doInBackground. onPostExecute does not use the returned token; it
     * reads the loginResponse field that the background step set.
     */
    private final class GoogleLoginTask extends BaseAsyncTask {
        private String webClientId = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
        private String androidClientId = "YOUR_ANDROID_CLIENT_ID.apps.googleusercontent.com";
        /**
         * Stays null when fetchGoogleToken returns early or fails before the login call;
         * onPostExecute then throws on the dereference, and the general catch shows "failed".
         */
        private LoginResponse loginResponse;

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The raw status text is shown first; then a "SUCCESS" status stores the token and
                // finishes, and any other status adds a second "failed" toast.
                Toast.makeText(getActivity(), loginResponse.status, Toast.LENGTH_LONG).show();


                if (loginResponse.status.equals("SUCCESS")) {
                    // The session token goes onto the application-wide authSession before the
                    // activity is finished.
                    appContext.authSession.token = loginResponse.sessionToken;
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "failed", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getActivity(), "failed", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground() {
            return fetchGoogleToken();
        }

        private String fetchGoogleToken() {
            // The client is connected at this point because the task is started from onConnected;
            // a null person makes the task return null without calling the API.
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);

            String token = "";
            if (currentPerson == null) {
                return null;
            }
            String name = currentPerson.getDisplayName();

            currentPerson.getImage();
            currentPerson.getUrl();
            // The Plus account name is used both as the request's accountName and as the name of
            // the "com.google" Account passed to GoogleAuthUtil.
            String userName = Plus.AccountApi.getAccountName(googleApiClient);
            String email = Plus.AccountApi.getAccountName(googleApiClient);

            Account account = new Account(email, "com.google");

            // An "audience:server:client_id:" scope asks GoogleAuthUtil for an ID token meant for
            // the given server client ID instead of an OAuth access token.
            String scopes = "audience:server:client_id:" + webClientId;
            try {
                // getToken blocks on the network and may not run on the main thread, which is why
                // this work happens in doInBackground.
                token = GoogleAuthUtil.getToken(getActivity(), account, scopes);

                LoginRequest loginRequest = new LoginRequest();
                loginRequest.appId = UUID.fromString("00000000-0000-0000-0000-000000000000");
                loginRequest.provider = "GOOGLE";
                loginRequest.token = token;
                loginRequest.name = name;
                loginRequest.accountName = userName;
                loginRequest.clientId = androidClientId;

                // Blocking call to the app's auth API; the response is kept in the field for
                // onPostExecute on the main thread.
                loginResponse = appContext.authSession.api.login(loginRequest);
            } catch (IOException e) {
                // All three handlers log and swallow the error, so loginResponse keeps its
                // previous value and the task still completes through onPostExecute.
                Log.e("AuthLogin", "Error retrieving ID token.", e);
            } catch (GoogleAuthException e) {
                Log.e("AuthLogin", "Error retrieving ID token.", e);
            } catch (Exception e) {
                Log.e("AuthLogin", "Error retrieving ID token.", e);
            }

            return token;
        }
    }


    @Override

    public void onConnected(Bundle connectionHint) {
        // Visible people load asynchronously into onResult, while the login task starts at once on
        // its own thread.
        Plus.PeopleApi.loadVisible(googleApiClient, null).setResultCallback(this);
        GoogleLoginTask googleLoginTask = new GoogleLoginTask();
        googleLoginTask.execute();
    }


    @Override

    public void onConnectionSuspended(int cause) {
        // After a suspension the client simply asks to connect again.
        googleApiClient.connect();
    }


    @Override

    public void onConnectionFailed(ConnectionResult result) {
        // resolvingError blocks a second resolution while one is pending; it is cleared by
        // onEventMainThread or when sending the intent fails.
        if (!resolvingError && result.hasResolution()) {

            try {

                resolvingError = true;


                // Request code 0 is the value onEventMainThread checks to recognise the result of
                // this resolution.
                getActivity().startIntentSenderForResult(result.getResolution().getIntentSender(),

                        0, null, 0, 0, 0);

            } catch (IntentSender.SendIntentException e) {

                // There was an error with the resolution intent. Try again.

                resolvingError = false;
                googleApiClient.connect();

            }
        }
    }

    /**
     * True from launching a resolution intent until its result event arrives or sending it fails.
     */
    private boolean resolvingError;
    private ApplicationContext appContext;
    /**
     * Package-private so the click listener and the inner GoogleLoginTask can reach the client.
     */
    GoogleApiClient googleApiClient;
    /**
     * Set on each accepted Google click and reset when a resolution is not accepted.
     */
    boolean cancelled;

    @Override

    public void onDestroy() {

        // Mirrors the registration in onCreate; the client is disconnected before the superclass
        // tears the fragment down.
        if (EventBus.getDefault().isRegistered(this))

            EventBus.getDefault().unregister(this);

        googleApiClient.disconnect();

        super.onDestroy();
    }

    // Result of the resolution started in onConnectionFailed (request code 0)
    public void onEventMainThread(ActivityResultEvent event) {
        // Example: the user backs out of the resolution screen, so the result is RESULT_CANCELED.
        // cancelled and resolvingError both become false and no reconnect is made, so the next
        // button tap starts over.
        if (event.requestCode == 0) {
            if (event.resultCode != Activity.RESULT_OK) {
                cancelled = false;
            }

            resolvingError = false;

            // Only an accepted resolution reconnects, and not when the client is already connected.
            if (event.resultCode == Activity.RESULT_OK && !googleApiClient.isConnected()) {
                googleApiClient.reconnect();
            }
        }

    }
}
