/*
 * Drives the sign-in, sign-up and login-help screens with Robolectric against a forum server and
 * an account server, both started on free ports for each test. Each test builds a screen from an
 * intent carrying the first module's id and optional auth arguments, then types, presses buttons
 * and checks toasts, visibility, stored preferences and server sessions. Screens.waitFor lets
 * background logons and sign-ins finish before the checks.
 */
package com.wellaren.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.free.job.alert.R;
import com.wellaren.Screens;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.AccountServer;
import server.ForumServer;

/**
 * The sign-in screens as the account screen opens them, against the forum and account stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumSignInActivityTest {
    /**
     * The auth-token type under which googleAccount stores the test account's token.
     */
    private static final String GOOGLE_SCOPE = "audience:server:client_id:YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";
    private ApplicationContext app;
    private ForumModule module;
    private ForumServer forum;
    private AccountServer accounts;
    private Activity activity;

    /**
     * Port 0 lets the system pick a free port. The module's serverUrl and the settings'
     * authServerUrl are then pointed at the servers, which works because ForumManager and
     * AuthSession read these URLs at each request.
     */
    @Before
    public void startServers() throws Exception {
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        module = app.metadataManager.metadata.forumModules.get(0);
        forum = new ForumServer(0);
        module.serverUrl = forum.url();
        forum.addUser(7, "alice", "secret", null);
        accounts = new AccountServer(0);
        app.metadataManager.metadata.authServerUrl = accounts.url();
    }

    @After
    public void stopServers() {
        forum.stop();
        accounts.stop();
    }

    private Intent intent(Class<? extends Activity> screen, Bundle extras) {
        // Every screen gets the module id; extras, when given, become the fragments' auth
        // arguments.
        Intent intent = new Intent(app, screen).putExtra("ARG_MODULE_ID", module.id);
        return extras == null ? intent : intent.putExtras(extras);
    }

    /**
     * Keeps the built screen in the activity field that type, press and the checks read.
     */
    private Activity open(Class<? extends Activity> screen, Bundle extras) {
        activity = Robolectric.buildActivity(screen, intent(screen, extras)).setup().get();
        return activity;
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Checks only the most recent toast.
     */
    private void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenFollowsItsArgs() {
        // With no arguments, password and Google login show because the sign-in screen forces them
        // on, and Facebook stays hidden since its flag is unset.
        open(ForumSignInActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.auth_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.google_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.facebook_login).getVisibility());
        assertEquals("Username", ((EditText) activity.findViewById(R.id.login_username_input)).getHint().toString());

        // The second screen shows that emailAsUsername switches the user name hint and that the
        // text arguments label the buttons.
        Bundle args = new Bundle();
        args.putBoolean("emailAsUsername", true);
        args.putString("loginButtonText", "Go");
        args.putString("googleLoginButtonText", "Google");
        open(ForumSignInActivity.class, args);
        assertEquals("Email", ((EditText) activity.findViewById(R.id.login_username_input)).getHint().toString());
        assertEquals("Go", ((Button) activity.findViewById(R.id.auth_login_button)).getText().toString());
        assertEquals("Google", ((Button) activity.findViewById(R.id.google_login)).getText().toString());
    }

    @Test
    public void loginChecksFieldsThenSignsOnAtTheForum() throws Exception {
        open(ForumSignInActivity.class, null);
        // Empty fields are caught in order, user name before password, with no waiting needed.
        press(R.id.auth_login_button);
        assertToast("Please enter your username");
        type(R.id.login_username_input, "alice");
        press(R.id.auth_login_button);
        assertToast("Please enter your password");

        type(R.id.login_password_input, "wrong");
        press(R.id.auth_login_button);
        // The forum server refuses the wrong password, and the failure toast comes from the
        // background logon, so the test waits for it.
        Screens.waitFor(() -> "Sign in failed: wrong username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Credentials are stored only after a successful sign-in.
        assertNull(app.preferences.getForumUserName(module));

        type(R.id.login_password_input, "secret");
        press(R.id.auth_login_button);
        // Success finishes the screen with RESULT_OK, stores both values for this module and
        // leaves exactly one forum session, since the refused attempt opened none.
        Screens.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("alice", app.preferences.getForumUserName(module));
        assertEquals("secret", app.preferences.getForumPassword(module));
        assertEquals(1, forum.sessions.size());
    }

    @Test
    public void emailAsUsernameAsksForTheEmail() {
        Bundle args = new Bundle();
        args.putBoolean("emailAsUsername", true);
        open(ForumSignInActivity.class, args);
        // With emailAsUsername, an empty user name field is reported as a missing email.
        press(R.id.auth_login_button);
        assertToast("Please enter your email");
    }

    @Test
    public void signupButtonOpensSignUpWithWhatWasTyped() {
        open(ForumSignInActivity.class, null);
        type(R.id.login_username_input, "bob");
        type(R.id.login_password_input, "pass1234");
        press(R.id.auth_signup_button);
        // Robolectric records the started intent without opening it, so the sign-up screen is
        // built from that intent by hand.
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumSignUpActivity.class.getName(), signUp.getComponent().getClassName());
        activity = Robolectric.buildActivity(ForumSignUpActivity.class, signUp).setup().get();
        assertEquals("bob", ((EditText) activity.findViewById(R.id.signup_username_input)).getText().toString());
        assertEquals("pass1234", ((EditText) activity.findViewById(R.id.signup_password_input)).getText().toString());
    }

    @Test
    public void signUpChecksEachFieldInOrder() {
        // Sign-up checks run in a fixed order, and each press reports only the first problem: user
        // name, password, length, confirmation, match, email, name.
        open(ForumSignUpActivity.class, null);
        press(R.id.create_account);
        assertToast("Please enter your username");
        type(R.id.signup_username_input, "bob");
        press(R.id.create_account);
        assertToast("Please enter your password");
        // Three characters are under the default minimum of 6 that the toast names.
        type(R.id.signup_password_input, "abc");
        press(R.id.create_account);
        assertToast("The password must be at least 6 characters long");
        type(R.id.signup_password_input, "abcdef");
        press(R.id.create_account);
        assertToast("Please re-enter your password");
        type(R.id.signup_confirm_password_input, "abcdeg");
        press(R.id.create_account);
        assertToast("The passwords do not match");
        // After a mismatch the confirmation field has focus with all 6 of its characters selected.
        EditText confirm = activity.findViewById(R.id.signup_confirm_password_input);
        assertTrue(confirm.isFocused());
        assertEquals(6, confirm.getSelectionEnd() - confirm.getSelectionStart());
        type(R.id.signup_confirm_password_input, "abcdef");
        press(R.id.create_account);
        assertToast("Please enter your email");
        type(R.id.signup_email_input, "bob@example.com");
        press(R.id.create_account);
        assertToast("Please enter your name");
    }

    @Test
    public void signUpMinimumComesFromTheArgs() {
        // With a minimum of 1 and emailAsUsername, the first missing field is reported as the
        // email, and the separate email input is hidden.
        Bundle args = new Bundle();
        args.putInt("minPasswordLength", 1);
        args.putBoolean("emailAsUsername", true);
        open(ForumSignUpActivity.class, args);
        press(R.id.create_account);
        assertToast("Please enter your email");
        assertEquals(View.GONE, activity.findViewById(R.id.signup_email_input).getVisibility());
        // The same Bundle is reused with the minimum raised to 8, so the 7-character password is
        // refused.
        args.putInt("minPasswordLength", 8);
        open(ForumSignUpActivity.class, args);
        type(R.id.signup_username_input, "bob@example.com");
        type(R.id.signup_password_input, "abcdefg");
        press(R.id.create_account);
        assertToast("The password must be at least 8 characters long");
    }

    @Test
    public void loginHelpAsksForTheEmailThenLoads() {
        open(ForumSignInActivity.class, null);
        press(R.id.auth_login_help);
        // Fragment transactions are committed asynchronously, and idling the main looper applies
        // the switch to login help.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.login_help_submit));
        press(R.id.login_help_submit);
        assertToast("Please enter your email");
        // A failed check starts no loading; a valid email does, as the progress view shows.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        type(R.id.login_help_email_input, "alice@example.com");
        press(R.id.login_help_submit);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        // Back pops the help fragment off the back stack, bringing the login fragment back.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.login_help_submit));
        assertNotNull(activity.findViewById(R.id.auth_login_button));
    }

    /**
     * Adds an account to Robolectric's account manager with a preset token for GOOGLE_SCOPE, so a
     * token request for that type returns it.
     */
    private Account googleAccount(String token) {
        Account account = new Account("bob@example.com", "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, GOOGLE_SCOPE, token);
        return account;
    }

    @Test
    public void googleLoginStoresTheAccountServersSession() throws Exception {
        // The account server accepts id-token for this account, and the device hands out the same
        // token. Login therefore finishes, and AuthSession keeps the only session the server
        // created.
        accounts.googleTokens.put("bob@example.com", "id-token");
        googleAccount("id-token");
        open(ForumSignInActivity.class, null);
        press(R.id.google_login);
        Screens.waitFor(activity::isFinishing);
        assertEquals(accounts.sessions.keySet().iterator().next(), app.authSession.token);
    }

    @Test
    public void googleLoginRefusedShowsStatusAndStays() throws Exception {
        // The device's token differs from the one the server expects, so the server refuses; the
        // toast carries the status INVALID_TOKEN and no session token is kept.
        accounts.googleTokens.put("bob@example.com", "id-token");
        googleAccount("other-token");
        open(ForumSignInActivity.class, null);
        press(R.id.google_login);
        Screens.waitFor(() -> ShadowToast.showedToast("failed"));
        assertTrue(ShadowToast.showedToast("INVALID_TOKEN"));
        assertFalse(activity.isFinishing());
        assertNull(app.authSession.token);
    }

    @Test
    public void googleLoginWithoutAccountResolvesThenReconnects() throws Exception {
        accounts.googleTokens.put("bob@example.com", "id-token");
        // No account is on the device, so the login asks for a resolution with request code 0
        // instead of finishing.
        open(ForumSignInActivity.class, null);
        press(R.id.google_login);
        Screens.waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest declined = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(0, declined.requestCode);
        ((ForumSignInActivity) activity).onActivityResult(0, Activity.RESULT_CANCELED, null);
        // After a cancelled result no new resolution is started, since the last request is still
        // the same object.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(declined, shadowOf(activity).getLastIntentSenderRequest());
        // A second press starts a new resolution. Once an account exists, a RESULT_OK for code 0
        // reaches the login through the activity's EventBus post, and the login reconnects and
        // signs in.
        press(R.id.google_login);
        Screens.waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != declined);
        googleAccount("id-token");
        ((ForumSignInActivity) activity).onActivityResult(0, Activity.RESULT_OK, null);
        Screens.waitFor(activity::isFinishing);
        assertNotNull(app.authSession.token);
    }
}
