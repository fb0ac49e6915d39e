// The host's part of a start, as a device does it: it starts the game-server stand-in and points the app at it,
// gives the device an ANDROID_ID and the store's billing service, and has Robolectric create GlobalApplication and
// the launcher activity from the manifest. It prints what the start did.
// Run: mvn -q test-compile exec:exec@start
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer("1.0.4");
        server.point();
        Application application = RuntimeEnvironment.getApplication();
        // A real device keeps one ANDROID_ID across starts of the app; here a new random 64-bit
        // value, written as 16 hex digits, is set on each run.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("%016x", new Random().nextLong()));
        new StoreBillingService(application);

        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        System.out.println("application: " + application.getClass().getName());
        System.out.println("launcher activity: " + launcher.getName());
        System.out.println("ANDROID_ID: " + Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID));
        System.out.println("device id made: " + AppActivity.userDeviceId);

        long end = System.currentTimeMillis() + 15000;
        while ((server.received("login.php").isEmpty() || AppActivity.callGetInappDia80Price() == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("the game server got from login.php: " + server.received("login.php"));
        System.out.println("the game server got from appversion.php: " + server.received("appversion.php").size() + " request(s)");
        System.out.println("network on: " + AppActivity.networkOn);
        System.out.println("store prices: " + AppActivity.callGetInappDia80Price() + " / "
                + AppActivity.callGetInappDia500Price() + " / " + AppActivity.callGetInappDia1000Price());
        server.stop();
    }
}
