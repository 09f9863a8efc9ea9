/*
 * Robolectric tests of the level list, a level's game grid and the solved-game screen. Games are
 * marked solved through LevelsProvider before a screen starts, or between leaving it and coming
 * back. The tests then check the shown progress, the tick on solved games, and which screen a
 * click starts with which id. Images load on the image loader's threads, so awaitImage waits in
 * real time.
 */
package eyn.basequiz.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import eyn.basequiz.GameActivity;
import eyn.basequiz.QuizTest;
import eyn.basequiz.R;
import eyn.basequiz.SolvedGameActivity;
import eyn.basequiz.coins.CoinsActivity;
import eyn.basequiz.leveldetail.LevelDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelsActivityTest extends QuizTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void solve(int... gameIds) {
        for (int gameId : gameIds) {
            LevelsProvider.updateGame(gameId, RuntimeEnvironment.getApplication());
        }
    }

    /** Waits for the image loader's threads and the main looper to set the view's image. */
    private static void awaitImage(ImageView view) throws InterruptedException {
        // Each round sleeps 20 ms for the loader threads and then runs 10 ms of main looper so the
        // result is posted to the view, for at most 100 rounds.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void levelsListShowsProgressOrNeedAndOpensOnlyOpenLevels() throws Exception {
        ActivityController<LevelsActivity> controller = launch(LevelsActivity.class, -1);
        LevelsActivity levels = controller.get();
        RecyclerView list = levels.findViewById(R.id.levels_recycler_view);
        // There are three levels: level 1 is open with 0 of its 4 games solved, and level 2 is
        // locked and shows the 3 correct answers it needs instead of progress.
        assertEquals(3, list.getAdapter().getItemCount());
        View open = list.getChildAt(0);
        View locked = list.getChildAt(1);
        assertEquals("Level 1", text(open, R.id.level_name));
        assertEquals("0/4 guessed answers", text(open, R.id.level_correct));
        assertEquals("Level 2", text(locked, R.id.level_name));
        assertEquals("3 correct answers needed", text(locked, R.id.level_correct));
        awaitImage((ImageView) locked.findViewById(R.id.level_right_icon));

        // Clicking a locked level starts nothing and only shows a toast.
        locked.performClick();
        assertNull(nextStarted(levels));
        assertEquals(levels.getString(R.string.tag_level_locked), ShadowToast.getTextOfLatestToast());
        open.performClick();
        Intent detail = nextStarted(levels);
        assertEquals(LevelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The open level passes its id as the "id" extra.
        assertEquals(1, detail.getIntExtra("id", -1));
        levels.findViewById(R.id.show_coin_layout).performClick();
        assertEquals(CoinsActivity.class.getName(), nextStarted(levels).getComponent().getClassName());

        // After games 1 to 3 are solved and 30 coins added, coming back shows 60 + 30 = 90 coins;
        // level 1 reads 3/4, and the now unlocked level 2 shows its progress, 0/4, instead of its
        // need.
        solve(1, 2, 3);
        cache().sumCoins(30);
        comeBack(controller);
        // Runs the updates posted during resume before the text is read.
        idle(0);
        assertEquals("90", ((TextView) levels.findViewById(R.id.mainActivityCoinAmount)).getText().toString());
        assertEquals("3/4 guessed answers", text(list.getChildAt(0), R.id.level_correct));
        assertEquals("0/4 guessed answers", text(list.getChildAt(1), R.id.level_correct));
    }

    @Test
    public void levelGridShowsItsGamesWithTicksAndOpensTheRightScreen() throws Exception {
        // Level 2 holds games 5 to 8, so solving game 6 makes the second cell the solved one.
        solve(6);
        LevelDetailActivity detail = start(LevelDetailActivity.class, 2);
        assertEquals("Level 2", ((TextView) detail.findViewById(R.id.game_name)).getText().toString());
        GridView grid = detail.findViewById(R.id.level_details);
        assertEquals(4, grid.getChildCount());
        ViewGroup unsolved = (ViewGroup) grid.getChildAt(0);
        ViewGroup solved = (ViewGroup) grid.getChildAt(1);
        // Child 0 of each cell is the picture and child 1 is the tick, which is hidden for
        // unsolved games.
        assertEquals(View.GONE, unsolved.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, solved.getChildAt(1).getVisibility());
        awaitImage((ImageView) solved.getChildAt(1));
        awaitImage((ImageView) solved.getChildAt(0));

        // An unsolved game opens the guessing screen and a solved one opens the solved-game
        // screen, each with the game's id.
        unsolved.getChildAt(0).performClick();
        Intent play = nextStarted(detail);
        assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(5, play.getIntExtra("id", -1));
        solved.getChildAt(0).performClick();
        Intent view = nextStarted(detail);
        assertEquals(SolvedGameActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(6, view.getIntExtra("id", -1));
    }

    @Test
    public void solvedGameShowsPictureAndAnswerAndGoesBack() throws Exception {
        solve(7);
        SolvedGameActivity solved = start(SolvedGameActivity.class, 7);
        // Game 7's answer is shown with the space between its words.
        assertEquals("GREEN TRIANGLE", ((TextView) solved.findViewById(R.id.guessAnswer)).getText().toString());
        awaitImage((ImageView) solved.findViewById(R.id.guessImage));
        solved.findViewById(R.id.backToMainMenuPopupButton).performClick();
        assertTrue(solved.isFinishing());
    }
}
