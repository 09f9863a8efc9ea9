/*
 * Robolectric tests of the coin tasks screen and of CoinsProvider's task filter. Pressing a task's
 * button starts its action and credits its coins, and clicked tasks leave the list. Only task 2
 * comes back, once its stored click time is more than eight hours old. clickedAgo fakes elapsed
 * time by rewriting that click time in the stored task array.
 */
package eyn.basequiz.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import eyn.basequiz.QuizTest;
import eyn.basequiz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoinsActivityTest extends QuizTest {

    private static RecyclerView list(CoinsActivity screen) {
        return screen.findViewById(R.id.main_coins_recycler_view);
    }

    /** Presses the button of the listed task at that row and returns the intent it started. */
    private static Intent pressTask(CoinsActivity screen, int row) {
        // Rows are read by position, so after a task leaves the list the same row index reaches
        // the next task; the method returns null when nothing was started.
        list(screen).getChildAt(row).findViewById(R.id.coin_button).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String coins(CoinsActivity screen) {
        return ((TextView) screen.findViewById(R.id.mainActivityCoinAmount)).getText().toString();
    }

    @Test
    public void listsEachTaskWithTextIconAndCoins() {
        CoinsActivity screen = start(CoinsActivity.class, -1);
        assertEquals("60", coins(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.textViewNoTasks).getVisibility());
        // Row 2 is task 3, which shows a 50-coin reward and the download icon.
        View row = list(screen).getChildAt(2);
        assertEquals("Download another quiz", ((TextView) row.findViewById(R.id.coin_text)).getText().toString());
        assertEquals("50 coins", ((Button) row.findViewById(R.id.coin_button)).getText().toString());
        assertEquals(R.drawable.icon_download,
                shadowOf(((ImageView) row.findViewById(R.id.coin_left_icon)).getDrawable())
                        .getCreatedFromResId());
    }

    @Test
    public void eachTaskStartsItsActionCreditsCoinsAndOnlyTheRepeatingOneComesBackAfterEightHours() {
        ActivityController<CoinsActivity> controller = launch(CoinsActivity.class, -1);
        CoinsActivity screen = controller.get();

        // Rows follow task ids 1 to 4: the first two build share intents and the last two open
        // store pages.
        Intent facebook = pressTask(screen, 0);
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).contains("eyn.basequiz"));
        Intent tweet = pressTask(screen, 1);
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text=Check+out"));
        assertTrue(tweet.getDataString().endsWith("&url=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Deyn.basequiz"));
        assertEquals("market://details?id=com.example.otherquiz", pressTask(screen, 2).getDataString());
        assertEquals("market://details?id=eyn.basequiz", pressTask(screen, 3).getDataString());
        // Together the four rewards add 110 coins to the starting 60.
        assertEquals(170, cache().getCoinsAmount());

        // Coming back re-reads the tasks, so all four clicked tasks are gone.
        comeBack(controller);
        assertEquals("170", coins(screen));
        assertEquals(0, list(screen).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textViewNoTasks).getVisibility());

        // Task 2's click is moved just over eight hours back, so only task 2 returns.
        clickedAgo(2, EIGHT_HOURS + 60000);
        comeBack(controller);
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.textViewNoTasks).getVisibility());
    }

    @Test
    public void shareWithoutFacebookOrTwitterToastsCreditsOnceAndLeavesTheList() {
        // With activity checking on, starting an intent that nothing can handle throws, so each
        // share target counts as not found and each press shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CoinsActivity screen = start(CoinsActivity.class, -1);
        assertNull(pressTask(screen, 0));
        assertEquals(screen.getString(R.string.tag_facebook_not_found), ShadowToast.getTextOfLatestToast());
        // The failed task is still credited and removed, leaving 3 rows.
        assertEquals(3, list(screen).getAdapter().getItemCount());
        idle(0);
        // Row 0 is now task 2.
        assertNull(pressTask(screen, 0));
        assertEquals(screen.getString(R.string.tag_twitter_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list(screen).getAdapter().getItemCount());
        // Tasks 1 and 2 give 30 coins together: 60 + 30 = 90.
        assertEquals(90, cache().getCoinsAmount());
    }

    @Test
    public void filterHidesClickedTasksAndShowsTheRepeatingOneOnlyAfterEightHours() {
        CoinsProvider.updateCoinTask(1, RuntimeEnvironment.getApplication());
        CoinsProvider.updateCoinTask(2, RuntimeEnvironment.getApplication());
        // The clicked tasks 1 and 2 are left out.
        assertEquals("[3, 4]", taskIds());
        // One minute short of eight hours, task 2 stays hidden, and task 1 stays hidden however
        // old its click is.
        clickedAgo(2, EIGHT_HOURS - 60000);
        clickedAgo(1, EIGHT_HOURS + 60000);
        assertEquals("[3, 4]", taskIds());
        // One minute past eight hours brings task 2 back, and the list stays in id order.
        clickedAgo(2, EIGHT_HOURS + 60000);
        assertEquals("[2, 3, 4]", taskIds());
    }

    /**
     * 8 × 3600 × 1000 = 28,800,000 ms.
     */
    private static final long EIGHT_HOURS = 8 * 3600 * 1000L;

    /** Moves the stored click time of a task back by that many milliseconds. */
    private static void clickedAgo(int taskId, long millis) {
        try {
            JSONArray tasks = cache().getCoinTasks();
            // The array is 0-based while task ids start at 1, the time is in epoch milliseconds,
            // and the edited array has to be written back for the change to be stored.
            tasks.getJSONObject(taskId - 1).put("timeClicked", System.currentTimeMillis() - millis);
            cache().setCoinsTasks(tasks);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static String taskIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (CoinTask task : CoinsProvider.getCoinTasks(RuntimeEnvironment.getApplication())) {
            ids.add(task.getId());
        }
        return ids.toString();
    }
}
