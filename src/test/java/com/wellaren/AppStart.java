/*
 * Runs the app in Robolectric against local forum and account servers. The servers listen on the
 * ports named in the settings, so the app reaches them without any change to its URLs. The forum
 * gets sign-up and guest people switched on and one user. Once the account card and its avatar
 * appear, the visible text is printed and the 480 by 800 window is drawn into a PNG. The servers
 * stop in finally, even when a wait times out.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.AccountServer;
import server.ForumServer;

/**
 * Starts the app as a person would see it: the two stand-in servers on the ports of the app's
 * settings, then MainActivity; prints the account screen's text and saves target/screen.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        ForumModule module = app.metadataManager.metadata.forumModules.get(0);
        // getPort() is -1 when the URL names no port, so the settings must give one.
        ForumServer forum = new ForumServer(Uri.parse(module.serverUrl).getPort());
        forum.config.put("signUpAllowed", "1");
        forum.config.put("guestPeopleAllowed", "1");
        forum.addUser(1, "alice", "secret", null);
        AccountServer account = new AccountServer(Uri.parse(app.metadataManager.metadata.authServerUrl).getPort());
        try {
            // setup() takes the activity through create, start and resume, so the account fragment
            // is added and begins loading.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            View cards = activity.findViewById(com.free.job.alert.R.id.card_forum);
            // Each wait runs the main looper, letting posted results reach the views.
            Screens.waitFor(() -> cards.getVisibility() == View.VISIBLE);
            SimpleDraweeView avatar = activity.findViewById(com.free.job.alert.R.id.card_header_ico);
            Screens.waitFor(() -> avatar.getHierarchy().hasImage());
            View root = activity.getWindow().getDecorView();
            StringBuilder text = new StringBuilder();
            collect(root, text);
            System.out.println("Screen:" + text);
            // The views have no real screen in the test, so they are measured and laid out at a
            // fixed size before drawing.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            // The first frame starts Fresco's fade-in of the avatar; the shot is a frame a second later.
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            forum.stop();
            account.stop();
        }
    }

    /**
     * Depth-first over the view tree. An invisible view hides its whole subtree, and buttons and
     * inputs count too, since they are TextViews.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
