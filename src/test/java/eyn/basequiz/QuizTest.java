package eyn.basequiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import eyn.basequiz.utils.Cache;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts every test as a new app process on a fresh install (Robolectric empties the stored
 * preferences between tests): no Cache or rating-prompt instance is left, and the image loader is
 * set up the way MainActivity sets it up.
 */
public abstract class QuizTest {

    @Before
    public void newProcess() throws Exception {
        Field instance = Cache.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field rate = AppRate.class.getDeclaredField("singleton");
        rate.setAccessible(true);
        rate.set(null, null);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
    }

    protected static Cache cache() {
        return Cache.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Sets the coin balance, seeding it first as the first screen does. */
    protected static void setCoins(int amount) {
        cache().substractCoins(cache().getCoinsAmount() - amount);
    }

    /** Starts a screen the way Android starts it; id -1 leaves the "id" extra out. */
    protected static <T extends Activity> ActivityController<T> launch(Class<T> screen, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (id != -1) {
            intent.putExtra("id", id);
        }
        return Robolectric.buildActivity(screen, intent).setup();
    }

    protected static <T extends Activity> T start(Class<T> screen, int id) {
        return launch(screen, id).get();
    }

    /** The player leaves the screen for another one and comes back to it. */
    protected static void comeBack(ActivityController<?> screen) {
        screen.pause().stop().restart().start().resume();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
