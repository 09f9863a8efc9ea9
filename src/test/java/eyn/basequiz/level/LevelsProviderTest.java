/*
 * Robolectric tests of level progress, level details, next-game lookup, locale-dependent parsing
 * and drawable ids, all run through static LevelsProvider, Parser and CoinsProvider calls on the
 * application context. Solving a game with updateGame changes later reads of per-level counts,
 * locks and the next unresolved game, so each test's assertions depend on its own earlier
 * updateGame calls.
 */
package eyn.basequiz.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import eyn.basequiz.QuizTest;
import eyn.basequiz.coins.CoinsProvider;
import eyn.basequiz.leveldetail.Game;
import eyn.basequiz.utils.Parser;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelsProviderTest extends QuizTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Calls getAllLevels on every use instead of holding a list, so each assertion asks the
     * provider for its current state.
     */
    private Level level(int position) {
        return LevelsProvider.getAllLevels(context).get(position);
    }

    @Test
    public void solvingCountsPerLevelUnlocksExactlyAtNeededAndOutlivesTheProcess() throws Exception {
        // Games 1 and 5 sit in different levels: only one solve counts toward position 0, and game
        // 5 shows up later as position 1's single solve.
        LevelsProvider.updateGame(1, context);
        LevelsProvider.updateGame(5, context);
        assertEquals(1, level(0).getSolved());
        assertEquals(2, LevelsProvider.getSolvedGames(context));
        assertTrue(level(1).isLocked());
        // Solving game 2 brings position 0 to two solves, which unlocks position 1 but leaves
        // position 2 locked; newProcess, from QuizTest, runs before those checks.
        LevelsProvider.updateGame(2, context);
        newProcess();
        assertFalse(level(1).isLocked());
        assertTrue(level(2).isLocked());
        assertEquals(2, level(0).getSolved());
        assertEquals(1, level(1).getSolved());
    }

    @Test
    public void levelDetailsHoldOnlyThatLevelsGames() {
        List<Game> games = LevelsProvider.getLevelDetails(3, context);
        assertEquals(4, games.size());
        for (Game game : games) {
            assertEquals(3, game.getLevelId());
        }
        assertEquals("BROWN DIAMOND", games.get(3).getResult());
    }

    @Test
    public void nextGameIsTheSameLevelsThenAnyLevelsThenNone() {
        assertEquals(2, LevelsProvider.getNextUnresolvedGame(context, 1));
        LevelsProvider.updateGame(2, context);
        assertEquals(3, LevelsProvider.getNextUnresolvedGame(context, 1));
        // From game 12 the result is game 1, which belongs to level position 0, so the search has
        // fallen back to another level's unsolved game.
        assertEquals(1, LevelsProvider.getNextUnresolvedGame(context, 12));
        for (int id = 1; id <= 12; id++) {
            LevelsProvider.updateGame(id, context);
        }
        // With every id from 1 to 12 solved, -1 signals that no unresolved game remains.
        assertEquals(-1, LevelsProvider.getNextUnresolvedGame(context, 12));
    }

    @Test
    public void parserTakesSpanishColumnsUnderEsAndGivesGamelessLevelsTotalZero() throws Exception {
        Locale english = Locale.getDefault();
        // The finally block restores the saved default locale, so later parsing and tests run
        // under the original locale.
        try {
            Locale.setDefault(new Locale("es", "ES"));
            Parser.parseFiles(context);
            assertEquals("CIRCULO ROJO", LevelsProvider.getGame(5, context).getResult());
            assertEquals("Valora el juego", CoinsProvider.getCoinTasks(context).get(3).getTask());
        } finally {
            Locale.setDefault(english);
        }
        assertEquals(4, level(2).getTotal());
        // org.json drops a key that is put with a null value, so this object carries no total and
        // jsonToLevel must yield 0.
        assertEquals(0, Parser.jsonToLevel(new JSONObject().put("id", 4).put("total", null)).getTotal());
    }

    @Test
    public void numberedDrawablesAreTheShippedIcons() throws Exception {
        // Checks that these fixed numeric ids resolve to the icon entry names, and that the solved
        // icon's resource yields at least one byte.
        assertEquals("icon_level_open", context.getResources().getResourceEntryName(2130837564));
        assertEquals("icon_level_locked", context.getResources().getResourceEntryName(2130837660));
        assertEquals("icon_solved", context.getResources().getResourceEntryName(2130837665));
        assertTrue(context.getResources().openRawResource(2130837665).read() != -1);
    }
}
