/*
 * Each test gets a new game server and billing store, and the server is stopped afterwards. start
 * opens AppActivity through the manifest's launcher intent. It returns only once the server has
 * received one more login post than it had before, so a test can rely on that login. idle runs
 * posted main-thread work, and waitFor polls a condition while idling, failing after 15 seconds.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.login.LoginManager;
import com.kakao.auth.Session;

import host.GameServer;
import host.StoreBillingService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

// Shared set-up of the tests: the game-server stand-in pointed at, the device's ANDROID_ID and store, no one
// signed in, and the app started from its manifest's launcher.
class Harness extends ExternalResource {

    static final String ANDROID_ID = "5e1f00d2c3a4b5c6";

    GameServer server;
    StoreBillingService store;
    Application app;

    @Override
    protected void before() throws Exception {
        server = new GameServer("1.0.4");
        server.point();
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID keeps the UUID-based device id the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        store = new StoreBillingService(app);
        LoginManager.getInstance().logOut();
        // Clearing the Kakao account makes a session open fail unless a test sets an account.
        Session.getCurrentSession().setAccount(null);
        // what an earlier test left unpaid
        AppActivity.callGetRewardAdMob();
        AppActivity.callGetRewardInapp();
        AppActivity.callGetRewardRecommend();
        // This clears the level-up flags that a rewarded-video test leaves set.
        AppActivity.callSetLevelUpGameEnd();
    }

    @Override
    protected void after() {
        server.stop();
    }

    AppActivity start(Uri link) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest launcher is not AppActivity.
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // Counting logins before the launch makes the wait below need a new one, even when the
        // same test starts the activity several times.
        int logins = server.received("login.php").size();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch.setData(link)).setup().get();
        waitFor(() -> server.received("login.php").size() > logins);
        return activity;
    }

    // Creates the activity that the given one started last, as Android would.
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds. Each pass idles the main looper first, so background tasks'
        // onPostExecute callbacks run before the condition is checked. It then sleeps 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
        fail("the condition was not met in time");
    }
}
