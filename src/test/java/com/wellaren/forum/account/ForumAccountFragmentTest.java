/*
 * Drives the forum account screen under Robolectric against a local ForumServer that each test
 * starts fresh and then edits (config map, users, sessions). Most tests set the module's flags or
 * stored credentials, call start() to build MainActivity and wait for the forum card, then read
 * rows with texts(), tap them with tap(), and reload through the refresh menu item. A test that
 * changes the server config also nulls module.forumConfig before refreshing, so the reload has no
 * loaded copy to reuse. The fields are shared: @Before fills app, module and forum, and start() or
 * the test replaces activity, which every view lookup reads.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.free.job.alert.R;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellaren.Screens;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import server.ForumServer;

/**
 * The forum account screen as MainActivity shows it, against the forum stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {
    private ApplicationContext app;
    /**
     * The app's first forum module; tests flip its flags (messages, conversations, peopleHidden,
     * guestSearch) before a start or refresh to choose which rows and menu items appear.
     */
    private ForumModule module;
    /**
     * Tests put keys in its config map and check its sessions to see whether the screen signed on
     * or off.
     */
    private ForumServer forum;
    /**
     * Set by start() or by a test that builds its own host; card() and menuItem() look views up in
     * whatever it holds last.
     */
    private AppCompatActivity activity;

    /**
     * Runs before each test: points the module at a new server whose config allows sign-up and
     * guest people lists, and adds user 7 "alice" with password "secret", which
     * signInStored("secret") and the profile test rely on.
     */
    @Before
    public void startServer() throws Exception {
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        module = app.metadataManager.metadata.forumModules.get(0);
        forum = new ForumServer(0);
        module.serverUrl = forum.url();
        forum.config.put("signUpAllowed", "1");
        forum.config.put("guestPeopleAllowed", "1");
        forum.addUser(7, "alice", "secret", null);
    }

    @After
    public void stopServer() {
        forum.stop();
    }

    /**
     * Calling it again within one test builds a fresh MainActivity, so metadata changed in between
     * takes effect; the load test shows the forum card stays GONE until the config load ends.
     */
    private void start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor(() -> card(R.id.card_forum).getVisibility() == View.VISIBLE);
    }

    /**
     * Only writes preferences; the credentials take effect at the next load, from start() or a
     * refresh, which then signs on with them.
     */
    private void signInStored(String password) {
        app.preferences.setForumUserName(module, "alice");
        app.preferences.setForumPassword(module, password);
    }

    private ViewGroup card(int id) {
        return activity.findViewById(id);
    }

    /** The card's texts: the header's title, then each row's label. */
    private List<String> texts(int cardId) {
        List<String> texts = new ArrayList<>();
        ViewGroup card = card(cardId);
        // Child 0 is read as the header, so the row loop starts at 1; a row without a row_label
        // view throws NullPointerException at getText.
        texts.add(((TextView) card.getChildAt(0).findViewById(R.id.card_header_title)).getText().toString());
        for (int i = 1; i < card.getChildCount(); i++) {
            texts.add(((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString());
        }
        return texts;
    }

    /**
     * Clicks the first row whose label matches exactly; when none does it throws AssertionError,
     * so a missing row fails the test at the tap.
     */
    private void tap(int cardId, String label) {
        ViewGroup card = card(cardId);
        for (int i = 1; i < card.getChildCount(); i++) {
            if (((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString().equals(label)) {
                card.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Reads the AppCompat action bar's menu; Menu.findItem gives null when the id is not in it.
     */
    private MenuItem menuItem(int id) {
        Toolbar toolbar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return toolbar.getMenu().findItem(id);
    }

    /**
     * Counts log entries tagged ErrorLogger; the wrong-password tests expect one per failed
     * sign-on.
     */
    private int errorsLogged() {
        return ShadowLog.getLogsForTag("ErrorLogger").size();
    }

    @Test
    public void loadFetchesConfigThenShowsCardsAndFadesProgress() throws Exception {
        // Blocks the serial AsyncTask executor until the gate opens, holding back any work the
        // screen queues behind it, so the in-progress state can be seen right after setup.
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                // Runnable.run cannot throw checked exceptions, so the interrupt is wrapped.
                throw new IllegalStateException(e);
            }
        });
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, card(R.id.card_account).getVisibility());
        assertEquals(View.GONE, card(R.id.card_forum).getVisibility());
        View progress = activity.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Opening the gate lets the held load run; once it ends the fetched config is on the
        // module, both cards show, and the progress view only then goes GONE, which the last
        // waitFor gives time for.
        gate.countDown();
        Screens.waitFor(() -> card(R.id.card_forum).getVisibility() == View.VISIBLE);
        assertEquals("1", module.forumConfig.signUpAllowed);
        assertEquals(View.VISIBLE, card(R.id.card_account).getVisibility());
        Screens.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void darkPrimaryBgColorGivesTheDarkLayout() throws Exception {
        // Set before start() so the screen picks its colors when it is built.
        app.metadataManager.metadata.PrimaryBgColor = "DARK";
        start();
        View root = (View) activity.findViewById(R.id.progress).getParent();
        assertEquals(activity.getResources().getColor(R.color.theme_dark_bg), ((ColorDrawable) root.getBackground()).getColor());
        TextView title = card(R.id.card_account).findViewById(R.id.card_header_title);
        assertEquals(activity.getResources().getColor(R.color.theme_dark_title), title.getCurrentTextColor());
        SimpleDraweeView avatar = card(R.id.card_account).findViewById(R.id.card_header_ico);
        // The avatar loads asynchronously through Fresco; finding the dark default avatar in the
        // bitmap cache shows that resource was the one decoded.
        Screens.waitFor(() -> avatar.getHierarchy().hasImage());
        assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(UriUtil.getUriForResourceId(R.drawable.default_avatar_dark)));
    }

    @Test
    public void signedOutShowsSignInAndSignUpWhenAllowed() throws Exception {
        start();
        assertEquals(Arrays.asList("Account", "Sign In", "Sign Up"), texts(R.id.card_account));
        SimpleDraweeView avatar = card(R.id.card_account).findViewById(R.id.card_header_ico);
        Screens.waitFor(() -> avatar.getHierarchy().hasImage());
        assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(UriUtil.getUriForResourceId(R.drawable.default_avatar_light)));
        // Turning sign-up off on the server shows only after a reload that fetches config again;
        // waiting on the row count lets that load finish before the labels are compared.
        forum.config.put("signUpAllowed", "0");
        module.forumConfig = null;
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        Screens.waitFor(() -> texts(R.id.card_account).size() == 2);
        assertEquals(Arrays.asList("Account", "Sign In"), texts(R.id.card_account));
    }

    @Test
    public void storedCredentialsSignOnAtLoad() throws Exception {
        signInStored("secret");
        start();
        // Signed in, the header shows the user name and the rows follow the module flags; one
        // server session proves the sign-on happened.
        assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign Out"), texts(R.id.card_account));
        assertEquals(1, forum.sessions.size());
        // Only module flags change here, so the refresh drops Messages and Conversations with no
        // server change: five entries become three.
        module.messages = false;
        module.conversations = false;
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        Screens.waitFor(() -> texts(R.id.card_account).size() == 3);
        assertEquals(Arrays.asList("alice", "Profile", "Sign Out"), texts(R.id.card_account));
    }

    @Test
    public void wrongStoredPasswordLeavesUserSignedOutAndLogs() throws Exception {
        signInStored("wrong");
        start();
        // A rejected password leaves the signed-out rows, logs exactly one error and opens no
        // session.
        assertEquals(Arrays.asList("Account", "Sign In", "Sign Up"), texts(R.id.card_account));
        assertEquals(1, errorsLogged());
        assertTrue(forum.sessions.isEmpty());
    }

    @Test
    public void forumCardListsPeopleByConfigAndSignIn() throws Exception {
        start();
        // As a guest the People row shows only while guestPeopleAllowed is "1".
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(R.id.card_forum));
        forum.config.put("guestPeopleAllowed", "0");
        module.forumConfig = null;
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        Screens.waitFor(() -> texts(R.id.card_forum).size() == 2);
        assertEquals(Arrays.asList("Forum", "Statistics"), texts(R.id.card_forum));

        // Once signed in, People returns although guests are barred, so the list grows back to
        // three.
        signInStored("secret");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        Screens.waitFor(() -> texts(R.id.card_forum).size() == 3);
        // peopleHidden removes People even for a signed-in user.
        module.peopleHidden = true;
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        Screens.waitFor(() -> texts(R.id.card_forum).size() == 2);
        assertEquals(Arrays.asList("Forum", "Statistics"), texts(R.id.card_forum));
    }

    @Test
    public void rowTapsOpenTheirScreens() throws Exception {
        start();
        tap(R.id.card_account, "Sign In");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(module.id, signIn.intent.getLongExtra("ARG_MODULE_ID", -1));
        // Sign In and Sign Up are started for a result with request codes 3 and 7; Statistics
        // below is started without one.
        assertEquals(3, signIn.requestCode);
        tap(R.id.card_account, "Sign Up");
        ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals(7, signUp.requestCode);
        tap(R.id.card_forum, "Statistics");
        Intent statistics = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
        assertEquals(module.id, statistics.getLongExtra("ARG_MODULE_ID", -1));

        // Signing on gives the Profile row, which passes the server's user id 7 and name from
        // @Before.
        signInStored("secret");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        Screens.waitFor(() -> texts(R.id.card_account).contains("Profile"));
        tap(R.id.card_account, "Profile");
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals(7, profile.getLongExtra("ARG_USER_ID", -1));
    }

    @Test
    public void signOutAsksThenEndsTheSession() throws Exception {
        // With guest search off, the search item's visibility tracks the signed-in state, which
        // the sign-out below checks.
        module.guestSearch = false;
        signInStored("secret");
        start();
        // Rebuilds the options menu after the load signed on, so the search item reflects the
        // session.
        activity.supportInvalidateOptionsMenu();
        Screens.waitFor(() -> menuItem(R.id.menu_search).isVisible());
        tap(R.id.card_account, "Sign Out");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must keep everything: the user stays on the module and the server
        // session stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitFor(() -> !dialog.isShowing());
        assertEquals("alice", module.user.userName);
        assertEquals(1, forum.sessions.size());

        tap(R.id.card_account, "Sign Out");
        // Confirming clears the module's user and the stored credentials, ends the server session,
        // empties forumManager's session fields and hides search again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> module.user == null);
        assertNull(app.preferences.getForumUserName(module));
        assertNull(app.preferences.getForumPassword(module));
        Screens.waitFor(() -> forum.sessions.isEmpty() && app.forumManager.sessionUserName == null);
        assertNull(app.forumManager.sessionPassword);
        assertFalse(menuItem(R.id.menu_search).isVisible());
    }

    @Test
    public void signOutWorksInAnotherHost() throws Exception {
        // The fragment takes its module only from the ARG_MODULE_ID argument, so it is hosted by a
        // bare AppCompatActivity to show sign-out works without MainActivity.
        signInStored("secret");
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", module.id);
        ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(args);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its load starts before the wait below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Screens.waitFor(() -> card(R.id.card_forum).getVisibility() == View.VISIBLE);
        tap(R.id.card_account, "Sign Out");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> forum.sessions.isEmpty());
        assertNull(module.user);
    }

    @Test
    public void refreshDoesNotStackLoads() throws Exception {
        // The wrong password makes every load log one error, so the error count equals the number
        // of loads that ran.
        signInStored("wrong");
        start();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // One error comes from the load at start and one more covers both quick refreshes
        // together; a second refresh made while a load runs adds no load of its own.
        Screens.waitFor(() -> errorsLogged() >= 2);
        // The pause and the trivial waitFor give any extra load time to run and log before the
        // count is checked.
        Thread.sleep(300);
        Screens.waitFor(() -> true);
        assertEquals(2, errorsLogged());
    }

    @Test
    public void signInResultReloadsWithSignedInRows() throws Exception {
        start();
        tap(R.id.card_account, "Sign In");
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Runs the real sign-in screen from the intent the row started, filled with the server's
        // user.
        Activity signInActivity = Robolectric.buildActivity(ForumSignInActivity.class, signIn).setup().get();
        ((TextView) signInActivity.findViewById(R.id.login_username_input)).setText("alice");
        ((TextView) signInActivity.findViewById(R.id.login_password_input)).setText("secret");
        signInActivity.findViewById(R.id.auth_login_button).performClick();
        Screens.waitFor(signInActivity::isFinishing);
        // Feeds the sign-in screen's result code back to the main activity, which reloads and
        // shows the signed-in rows with "alice" in the header.
        shadowOf(activity).receiveResult(signIn, shadowOf(signInActivity).getResultCode(), null);
        Screens.waitFor(() -> texts(R.id.card_account).contains("Sign Out"));
        assertEquals("alice", texts(R.id.card_account).get(0));
    }

    @Test
    public void searchShownByRuleWithContrastIconsAndOpensSearch() throws Exception {
        start();
        // With the default metadata a guest sees search with the white icon.
        MenuItem search = menuItem(R.id.menu_search);
        assertTrue(search.isVisible());
        assertEquals(R.drawable.ic_search_white_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("jobs", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("jobs", intent.getStringExtra("ARG_SEARCH_QUERY"));
        assertEquals(module.id, intent.getLongExtra("ARG_MODULE_ID", -1));
        assertFalse(search.isActionViewExpanded());

        // With this action bar color the fresh screen picks the black icon; guest search off then
        // hides the item for a signed-out user.
        app.metadataManager.metadata.ActionBarBgColor = "#FFEB3B";
        start();
        assertEquals(R.drawable.ic_search_black_24dp, shadowOf(menuItem(R.id.menu_search).getIcon()).getCreatedFromResId());
        module.guestSearch = false;
        start();
        assertFalse(menuItem(R.id.menu_search).isVisible());
    }
}
