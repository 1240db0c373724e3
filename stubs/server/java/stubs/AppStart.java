// The start: runs the app the way its host does, here under Robolectric, against ApiServer on
// 127.0.0.1, with PlayBillingService as the store. It launches the manifest's launcher activity, lets the splash hand over to
// MainActivity, waits (bounded) for the home grid and prints what the home tab shows.
// Run it with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.hdbakground.cartoon.comica.Constant;
import com.prisanex.hdbakground.cartoon.comica.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static ApiServer server;

    /** Starts the replacement server once and points the app's host settings at it. */
    public static ApiServer startServer() throws Exception {
        if (server == null) {
            server = new ApiServer();
        }
        Constant.KEY_URL = server.baseUrl() + ApiServer.KEY_PATH;
        Constant.API_URL = server.baseUrl() + ApiServer.API_PATH;
        return server;
    }

    /** Runs the main looper until done holds, for at most about ten seconds. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    public static Activity launch(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        startServer();
        PlayBillingService.bind();
        Activity splash = launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity main = launch(shadowOf(splash).getNextStartedActivity());
        final RecyclerView grid = main.findViewById(R.id.rv_category_main);
        idleUntil(() -> grid.getChildCount() > 0);
        System.out.println("Home tab of " + main.getString(R.string.app_name) + ":");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.tv_catehoryname)).getText());
        }
    }
}
