/*
 * Robolectric tests of the guessing screen and of GuessingUtils. Each test opens a game by id,
 * drives it by clicking letter option buttons, answer tiles and hint buttons, then checks the
 * tiles' text, the options still shown, the stored coin balance, and game and level progress. The
 * helpers find options by walking the option rows and treat a transparent text colour as a used or
 * removed option. The fresh install from QuizTest starts each test at 60 coins unless the test
 * sets another balance.
 */
package eyn.basequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import eyn.basequiz.coins.CoinsActivity;
import eyn.basequiz.level.Level;
import eyn.basequiz.level.LevelsProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest extends QuizTest {

    /** Opens a game and lets its opening animations land. */
    private static GameActivity play(int gameId) {
        GameActivity game = start(GameActivity.class, gameId);
        // Three seconds of main-looper time let the opening animations finish, so the option and
        // tile views are in their final state.
        idle(3000);
        return game;
    }

    private static List<Button> options(GameActivity game) {
        List<Button> buttons = new ArrayList<Button>();
        ViewGroup rows = game.findViewById(R.id.container_letter_options);
        // Options sit in rows inside the container, so both levels are walked to collect the
        // buttons in screen order.
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                buttons.add((Button) row.getChildAt(i));
            }
        }
        return buttons;
    }

    /** The letters a player can still press: pressed and removed options turn transparent. */
    private static String shownLetters(GameActivity game) {
        StringBuilder letters = new StringBuilder();
        for (Button b : options(game)) {
            if (b.getCurrentTextColor() != Color.TRANSPARENT) {
                letters.append(b.getText());
            }
        }
        return letters.toString();
    }

    private static void press(GameActivity game, char letter) {
        for (Button b : options(game)) {
            // Only the first visible button with that letter is clicked, so each repeated letter
            // needs its own press; a letter with no visible option fails the test at once.
            if (b.getCurrentTextColor() != Color.TRANSPARENT && b.getText().charAt(0) == letter) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + letter);
    }

    private static void type(GameActivity game, String word) {
        for (char letter : word.toCharArray()) {
            press(game, letter);
        }
    }

    private static String tiles(GameActivity game) {
        StringBuilder text = new StringBuilder();
        // Each empty tile holds a single space, so an untouched 9-tile answer reads as nine
        // spaces, and typing RED gives RED followed by six spaces.
        for (TextView tile : game.mLetterViews) {
            text.append(tile.getText());
        }
        return text.toString();
    }

    private static String sorted(String letters) {
        char[] chars = letters.replace(" ", "").toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /** Fails unless every letter of part, repeats counted, is among all; returns the rest. */
    private static String sortedContains(String all, String part) {
        StringBuilder rest = new StringBuilder(all);
        for (char c : part.toCharArray()) {
            // Each found letter is deleted from the remainder, so repeats are counted: checking
            // "RR" against "RAB" fails on the second R.
            int at = rest.indexOf("" + c);
            if (at < 0) {
                throw new AssertionError(all + " lacks " + c);
            }
            rest.deleteCharAt(at);
        }
        return rest.toString();
    }

    private static boolean resolved(int gameId) {
        return LevelsProvider.getGame(gameId, RuntimeEnvironment.getApplication()).isResolved();
    }

    @Test
    public void randomLettersKeepEveryAnswerLetterDropSpacesAndFillToAmount() {
        String letters = GuessingUtils.getRandomLetters("NEW YORK", 16);
        assertEquals(16, letters.length());
        assertFalse(letters.contains(" "));
        sortedContains(letters, "NEWYORK");
        // The answer ABAB already reaches the amount of 4, so no random letter is added and the
        // sorted result must be exactly AABB.
        assertEquals("AABB", sorted(GuessingUtils.getRandomLetters("ABAB", 4)));
    }

    @Test
    public void openingShowsPictureTilesByWordAndAllAnswerLettersAmongSixteenOptions() throws Exception {
        // Game 5's answer is RED CIRCLE: one tile row per word, with 3 and 6 tiles, and its 9
        // letters appear among the 16 options.
        GameActivity game = play(5);
        ViewGroup answer = game.findViewById(R.id.answer_container);
        assertEquals(2, answer.getChildCount());
        assertEquals(3, ((ViewGroup) answer.getChildAt(0)).getChildCount());
        assertEquals(6, ((ViewGroup) answer.getChildAt(1)).getChildCount());
        assertEquals(View.VISIBLE, game.findViewById(R.id.powerButtonContainer).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.container_letter_options).getVisibility());
        String letters = shownLetters(game);
        assertEquals(16, letters.length());
        assertFalse(letters.contains(" "));
        sortedContains(letters, "REDCIRCLE");
        // The picture is decoded on the image loader's own threads, so real time has to pass as
        // well as looper time, for up to 50 rounds of 50 ms.
        for (int i = 0; i < 50 && game.guessImage.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertNotNull(game.guessImage.getDrawable());
    }

    @Test
    public void lettersFillTilesTappedTileGivesLetterBackAndEraseClears() {
        GameActivity game = play(5);
        type(game, "RED");
        assertEquals("RED      ", tiles(game));
        // Three of the 16 options are used, so 13 stay visible.
        assertEquals(13, shownLetters(game).length());

        // Tapping the middle tile empties it and gives its E back to the options; the next pressed
        // letter fills that gap before the tile after D.
        game.mLetterViews.get(1).performClick();
        assertEquals("R D      ", tiles(game));
        assertEquals(14, shownLetters(game).length());
        press(game, 'E');
        assertEquals("RED      ", tiles(game));
        press(game, 'C');
        assertEquals("REDC     ", tiles(game));

        game.findViewById(R.id.eraseWord).performClick();
        assertEquals("         ", tiles(game));
        assertEquals(16, shownLetters(game).length());
    }

    @Test
    public void wrongAnswerStaysAndRightAnswerWinsCoinsSolvedCountAndUnlock() throws Exception {
        // Solving games 1 and 2 first means that winning game 3 brings level 1 to 3 solved games,
        // which is enough to open level 2.
        LevelsProvider.updateGame(1, RuntimeEnvironment.getApplication());
        LevelsProvider.updateGame(2, RuntimeEnvironment.getApplication());
        GameActivity game = play(3);
        View popup = game.findViewById(R.id.layoutGuessFinishPopupContainer);

        // The reversed answer fills every tile but is wrong, so the finish popup stays hidden.
        type(game, "ELGNAIRT");
        assertEquals("ELGNAIRT", tiles(game));
        assertEquals(View.GONE, popup.getVisibility());

        game.findViewById(R.id.eraseWord).performClick();
        type(game, "TRIANGLE");
        assertEquals(View.VISIBLE, popup.getVisibility());
        String left = shownLetters(game);
        // Once the game is won, pressing an option changes nothing.
        options(game).get(0).performClick();
        assertEquals(left, shownLetters(game));

        // The win is stored by a background task: the game first, then the coins.
        for (int i = 0; i < 100 && cache().getCoinsAmount() != 70; i++) {
            Thread.sleep(20);
        }
        // The 60 starting coins plus the 10 that a win pays give 70.
        assertEquals(70, cache().getCoinsAmount());
        assertTrue(resolved(3));
        List<Level> levels = LevelsProvider.getAllLevels(RuntimeEnvironment.getApplication());
        assertEquals(3, levels.get(0).getSolved());
        assertFalse(levels.get(1).isLocked());
        assertTrue(levels.get(2).isLocked());
    }

    @Test
    public void revealLetterWritesNextLetterForGoodRemovesOneOptionAndLastRevealWins() {
        // Game 1's answer is CIRCLE, and 100 coins pay for all six reveals at 15 each.
        setCoins(100);
        GameActivity game = play(1);
        type(game, "IC");
        game.findViewById(R.id.removeLetter).performClick();
        idle(1000);
        assertEquals(85, cache().getCoinsAmount());
        assertEquals("C     ", tiles(game));
        assertEquals(15, shownLetters(game).length());
        // A revealed tile cannot be tapped back.
        game.mLetterViews.get(0).performClick();
        assertEquals("C     ", tiles(game));

        // Five more reveals fill in IRCLE, leaving 85 - 5 × 15 = 10 coins, and the completed
        // answer opens the finish popup.
        for (int i = 0; i < 5; i++) {
            game.findViewById(R.id.removeLetter).performClick();
        }
        assertEquals("CIRCLE", tiles(game));
        assertEquals(10, cache().getCoinsAmount());
        assertEquals(View.VISIBLE, game.findViewById(R.id.layoutGuessFinishPopupContainer).getVisibility());
    }

    @Test
    public void removeUnusedLettersLeavesOnlyTheAnswersLetters() {
        // Removing unused letters costs 30 of the starting 60 coins and also clears the typed R
        // and E, leaving exactly the nine answer letters shown.
        GameActivity game = play(5);
        type(game, "RE");
        game.findViewById(R.id.destroyLetters).performClick();
        idle(1000);
        assertEquals(30, cache().getCoinsAmount());
        assertEquals("         ", tiles(game));
        assertEquals(sorted("REDCIRCLE"), sorted(shownLetters(game)));
    }

    @Test
    public void hintsWithTooFewCoinsOnlyToast() {
        // 14 coins is one short of the 15 that a reveal costs, so both hints only show the
        // not-enough-coins toast and nothing else changes.
        setCoins(14);
        GameActivity game = play(5);
        String letters = shownLetters(game);
        game.findViewById(R.id.removeLetter).performClick();
        game.findViewById(R.id.destroyLetters).performClick();
        idle(1000);
        assertEquals(14, cache().getCoinsAmount());
        assertEquals(letters, shownLetters(game));
        assertEquals("         ", tiles(game));
        assertEquals(game.getString(R.string.tag_not_enough_coins), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupOpensNextGameAndSharesCoinBarOpensCoins() {
        GameActivity game = play(6);
        // The coin bar opens the coins screen, and the share text opens a chooser wrapping a text
        // that contains the app's store link.
        game.findViewById(R.id.show_coin_layout).performClick();
        assertEquals(CoinsActivity.class.getName(), nextStarted(game).getComponent().getClassName());
        game.findViewById(R.id.share_text).performClick();
        Intent share = nextStarted(game);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=eyn.basequiz"));

        // The popup button is clicked while game 6 is still unsolved; it starts game 7 and
        // finishes this screen.
        game.findViewById(R.id.backToMainMenuPopupButton).performClick();
        Intent next = nextStarted(game);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("id", -1));
        assertTrue(game.isFinishing());
    }
}
