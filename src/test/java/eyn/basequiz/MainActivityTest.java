/*
 * Robolectric tests of the first screen: the coin balance and coin task list on a fresh install,
 * the buttons that open other screens, the rating prompt by launch count, and the refresh of
 * balance and list after the player comes back.
 */
package eyn.basequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import eyn.basequiz.coins.CoinsActivity;
import eyn.basequiz.coins.CoinsProvider;
import eyn.basequiz.level.LevelsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends QuizTest {

    @Test
    public void freshInstallShowsStartingCoinsAndEveryCoinTask() {
        MainActivity main = start(MainActivity.class, -1);
        // A fresh install starts with 60 coins.
        assertEquals("60", ((TextView) main.findViewById(R.id.mainActivityCoinAmount)).getText().toString());
        RecyclerView tasks = main.findViewById(R.id.main_coins_recycler_view);
        // All four tasks are listed and all four rows are laid out, so the no-tasks text stays
        // hidden.
        assertEquals(4, tasks.getAdapter().getItemCount());
        assertEquals(4, tasks.getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.textViewNoTasks).getVisibility());
    }

    @Test
    public void menuOpensLevelsCoinsAndShareWithAShortVibration() {
        MainActivity main = start(MainActivity.class, -1);
        main.findViewById(R.id.play_button).performClick();
        assertEquals(LevelsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The play button also vibrates; the test checks only for a positive duration.
        assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() > 0);
        main.findViewById(R.id.show_coin_layout).performClick();
        assertEquals(CoinsActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.share_icon).performClick();
        Intent share = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the check_app string, then a space, then the store link for this
        // package.
        assertEquals("Check out this picture quiz! https://play.google.com/store/apps/details?id=eyn.basequiz",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ratingPromptShowsFromTheThirdLaunch() {
        // QuizTest resets the rating singleton once per test, so all launches within one test
        // count together: the first two show no dialog and the third one does.
        start(MainActivity.class, -1);
        start(MainActivity.class, -1);
        assertNull(ShadowDialog.getLatestDialog());
        start(MainActivity.class, -1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void comingBackShowsCoinsAndTasksLeft() {
        ActivityController<MainActivity> controller = launch(MainActivity.class, -1);
        // All four tasks are marked clicked and 5 coins are added while the screen is running; the
        // screen shows 65 coins and no tasks only after the pause-to-resume cycle.
        for (int task = 1; task <= 4; task++) {
            CoinsProvider.updateCoinTask(task, RuntimeEnvironment.getApplication());
        }
        cache().sumCoins(5);
        comeBack(controller);
        MainActivity main = controller.get();
        assertEquals("65", ((TextView) main.findViewById(R.id.mainActivityCoinAmount)).getText().toString());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.main_coins_recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textViewNoTasks).getVisibility());
    }
}
