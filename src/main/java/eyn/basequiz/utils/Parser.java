/*
 * Builds the game, level and coin-task data from three comma-separated raw resources, stores it
 * through Cache, and converts between those JSON objects and Game, Level and CoinTask instances.
 * parseFiles reads the games file first because it counts the games per level id, and each level
 * record takes that count as its total. Text columns are chosen by the device language, taking the
 * Spanish column when the language code contains "es". The conversion helpers use the same keys
 * that parseFiles writes, so records from either path read back the same way.
 */
package eyn.basequiz.utils;

import android.content.Context;

import eyn.basequiz.R;
import eyn.basequiz.coins.CoinTask;
import eyn.basequiz.level.Level;
import eyn.basequiz.leveldetail.Game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

    public static void parseFiles(Context context) {
        // This is a language code such as "en" or "es". The contains("es") checks below match any
        // code that contains those two letters, not only "es" itself.
        String currentLanguage = Locale.getDefault().getLanguage();

        //Array that stores all the games
        JSONArray games = new JSONArray();
        //Array that stores all the levels
        JSONArray levels = new JSONArray();

        //Array that stores all the coin tasks
        JSONArray coins = new JSONArray();
        // Keyed by the level id exactly as it appears in the games file, so the level lines must
        // use the same text for the lookup to match.
        HashMap<String, Integer> levelSums = new HashMap<>();
        try {
            //Retrieving the file to Parse the Levels
            InputStream levelFile = context.getResources().openRawResource(context.getResources().getIdentifier("raw/levels", "raw", context.getPackageName()));
            BufferedReader levelReader = new BufferedReader(new InputStreamReader(levelFile));

            //Retrieving the file to Parse the Games
            InputStream gameFile = context.getResources().openRawResource(context.getResources().getIdentifier("raw/games", "raw", context.getPackageName()));
            BufferedReader gameReader = new BufferedReader(new InputStreamReader(gameFile));

            //Retrieving the file to Parse the Coin Tasks
            InputStream coinFile = context.getResources().openRawResource(context.getResources().getIdentifier("raw/coins", "raw", context.getPackageName()));
            BufferedReader coinReader = new BufferedReader(new InputStreamReader(coinFile));

            //JSON objects to store in the app's cache
            JSONObject levelObject;
            JSONObject gameObject;
            JSONObject coinObject;

            // Each game line holds: level id, game id, English answer, Spanish answer.
            String line = gameReader.readLine();
            String[] splittedString;
            while (line != null) {
                splittedString = line.split(",");

                // Counts game lines per level: lines "1,1,..." and "1,2,..." leave key "1" mapped
                // to 2.
                if (levelSums.containsKey(splittedString[0]))
                    levelSums.put(splittedString[0], levelSums.get(splittedString[0]) + 1);
                else
                    levelSums.put(splittedString[0], 1);

                gameObject = new JSONObject();
                gameObject.put("id", Integer.parseInt(splittedString[1]));
                gameObject.put("levelId", Integer.parseInt(splittedString[0]));
                // Every game starts unsolved, so running the parse again clears any stored
                // progress.
                gameObject.put("resolved", false);
                if (currentLanguage.toLowerCase().contains("es")) {
                    gameObject.put("result", splittedString[3]);
                } else {
                    gameObject.put("result", splittedString[2]);
                }
                // The image is chosen by game id, not by the line's position in the file.
                gameObject.put("levelResourceId", Parser.getLevelResource(Integer.parseInt(splittedString[1])));
                games.put(gameObject);
                line = gameReader.readLine();
            }

            // Each level line holds: level id, a Y or N lock flag, and the number needed.
            line = levelReader.readLine();
            while (line != null) {
                splittedString = line.split(",");
                levelObject = new JSONObject();
                levelObject.put("id", Integer.parseInt(splittedString[0]));
                levelObject.put("solved", 0);
                // The count is looked up by the level id's text. For a level with no game lines
                // the value is null; org.json's put drops the key, and jsonToLevel then reads a
                // total of 0 through optInt.
                levelObject.put("total", levelSums.get(splittedString[0]));
                levelObject.put("needed", Integer.parseInt(splittedString[2]));
                // Only an exact "Y" locks a level; any other text leaves it unlocked.
                levelObject.put("isLocked", splittedString[1].equals("Y"));
                levels.put(levelObject);
                line = levelReader.readLine();
            }

            // Each coin line holds: id, coins, a Y repeat flag, English task, Spanish task, tag,
            // and a seventh column only for DOWNLOAD_APP.
            line = coinReader.readLine();
            while (line != null) {
                splittedString = line.split(",");
                coinObject = new JSONObject();
                coinObject.put("id", Integer.parseInt(splittedString[0]));
                coinObject.put("coins", Integer.parseInt(splittedString[1]));
                coinObject.put("repeat", splittedString[2].equals("Y"));
                if (currentLanguage.toLowerCase().contains("es")) {
                    coinObject.put("task", splittedString[4]);
                } else {
                    coinObject.put("task", splittedString[3]);
                }
                coinObject.put("tag", splittedString[5]);
                // Index 6 is read only for DOWNLOAD_APP, so other coin lines may stop at six
                // columns.
                if (splittedString[5].equals("DOWNLOAD_APP")) {
                    coinObject.put("extra", splittedString[6]);
                }
                coinObject.put("clicked", false);
                // Every task starts unclicked, with its click time set to the moment of parsing.
                coinObject.put("timeClicked", System.currentTimeMillis());
                coins.put(coinObject);
                line = coinReader.readLine();
            }
            // The readers are closed only when all three files were read without an exception.
            levelReader.close();
            gameReader.close();
            coinReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // All three keys are overwritten together. Each one then holds data from this run, even if
        // a getter asked for only one of them.
        Cache.getInstance(context).setGames(games);
        Cache.getInstance(context).setLevels(levels);
        Cache.getInstance(context).setCoinsTasks(coins);
    }

    /**
     * Maps a game id to its drawable. Ids 1 to 85 map to image_N, so 7 gives image_7. Any other id
     * keeps the initial -1.
     */
    private static int getLevelResource(int id) {
        int resource = -1;
        switch (id) {
            // Each case sets the drawable whose number matches the id, then breaks so no later
            // case overwrites it.
            case 1:
                resource = R.drawable.image_1;
                break;
            case 2:
                resource = R.drawable.image_2;
                break;
            case 3:
                resource = R.drawable.image_3;
                break;
            case 4:
                resource = R.drawable.image_4;
                break;
            case 5:
                resource = R.drawable.image_5;
                break;
            case 6:
                resource = R.drawable.image_6;
                break;
            case 7:
                resource = R.drawable.image_7;
                break;
            case 8:
                resource = R.drawable.image_8;
                break;
            case 9:
                resource = R.drawable.image_9;
                break;
            case 10:
                resource = R.drawable.image_10;
                break;
            case 11:
                resource = R.drawable.image_11;
                break;
            case 12:
                resource = R.drawable.image_12;
                break;
            case 13:
                resource = R.drawable.image_13;
                break;
            case 14:
                resource = R.drawable.image_14;
                break;
            case 15:
                resource = R.drawable.image_15;
                break;
            case 16:
                resource = R.drawable.image_16;
                break;
            case 17:
                resource = R.drawable.image_17;
                break;
            case 18:
                resource = R.drawable.image_18;
                break;
            case 19:
                resource = R.drawable.image_19;
                break;
            case 20:
                resource = R.drawable.image_20;
                break;
            case 21:
                resource = R.drawable.image_21;
                break;
            case 22:
                resource = R.drawable.image_22;
                break;
            case 23:
                resource = R.drawable.image_23;
                break;
            case 24:
                resource = R.drawable.image_24;
                break;
            case 25:
                resource = R.drawable.image_25;
                break;
            case 26:
                resource = R.drawable.image_26;
                break;
            case 27:
                resource = R.drawable.image_27;
                break;
            case 28:
                resource = R.drawable.image_28;
                break;
            case 29:
                resource = R.drawable.image_29;
                break;
            case 30:
                resource = R.drawable.image_30;
                break;
            case 31:
                resource = R.drawable.image_31;
                break;
            case 32:
                resource = R.drawable.image_32;
                break;
            case 33:
                resource = R.drawable.image_33;
                break;
            case 34:
                resource = R.drawable.image_34;
                break;
            case 35:
                resource = R.drawable.image_35;
                break;
            case 36:
                resource = R.drawable.image_36;
                break;
            case 37:
                resource = R.drawable.image_37;
                break;
            case 38:
                resource = R.drawable.image_38;
                break;
            case 39:
                resource = R.drawable.image_39;
                break;
            case 40:
                resource = R.drawable.image_40;
                break;
            case 41:
                resource = R.drawable.image_41;
                break;
            case 42:
                resource = R.drawable.image_42;
                break;
            case 43:
                resource = R.drawable.image_43;
                break;
            case 44:
                resource = R.drawable.image_44;
                break;
            case 45:
                resource = R.drawable.image_45;
                break;
            case 46:
                resource = R.drawable.image_46;
                break;
            case 47:
                resource = R.drawable.image_47;
                break;
            case 48:
                resource = R.drawable.image_48;
                break;
            case 49:
                resource = R.drawable.image_49;
                break;
            case 50:
                resource = R.drawable.image_50;
                break;
            case 51:
                resource = R.drawable.image_51;
                break;
            case 52:
                resource = R.drawable.image_52;
                break;
            case 53:
                resource = R.drawable.image_53;
                break;
            case 54:
                resource = R.drawable.image_54;
                break;
            case 55:
                resource = R.drawable.image_55;
                break;
            case 56:
                resource = R.drawable.image_56;
                break;
            case 57:
                resource = R.drawable.image_57;
                break;
            case 58:
                resource = R.drawable.image_58;
                break;
            case 59:
                resource = R.drawable.image_59;
                break;
            case 60:
                resource = R.drawable.image_60;
                break;
            case 61:
                resource = R.drawable.image_61;
                break;
            case 62:
                resource = R.drawable.image_62;
                break;
            case 63:
                resource = R.drawable.image_63;
                break;
            case 64:
                resource = R.drawable.image_64;
                break;
            case 65:
                resource = R.drawable.image_65;
                break;
            case 66:
                resource = R.drawable.image_66;
                break;
            case 67:
                resource = R.drawable.image_67;
                break;
            case 68:
                resource = R.drawable.image_68;
                break;
            case 69:
                resource = R.drawable.image_69;
                break;
            case 70:
                resource = R.drawable.image_70;
                break;
            case 71:
                resource = R.drawable.image_71;
                break;
            case 72:
                resource = R.drawable.image_72;
                break;
            case 73:
                resource = R.drawable.image_73;
                break;
            case 74:
                resource = R.drawable.image_74;
                break;
            case 75:
                resource = R.drawable.image_75;
                break;
            case 76:
                resource = R.drawable.image_76;
                break;
            case 77:
                resource = R.drawable.image_77;
                break;
            case 78:
                resource = R.drawable.image_78;
                break;
            case 79:
                resource = R.drawable.image_79;
                break;
            case 80:
                resource = R.drawable.image_80;
                break;
            case 81:
                resource = R.drawable.image_81;
                break;
            case 82:
                resource = R.drawable.image_82;
                break;
            case 83:
                resource = R.drawable.image_83;
                break;
            case 84:
                resource = R.drawable.image_84;
                break;
            case 85:
                resource = R.drawable.image_85;
                break;
            // An id outside 1 to 85 matches no case and returns -1.
            default:
                break;
        }
        return resource;
    }

    /**
     * Writes the same five keys as parseFiles, so a Game saved here reads back through jsonToGame
     * unchanged. A put failure is only logged, and the partly filled object is still returned.
     */
    public static JSONObject gameToJson(Game gameInput) {
        JSONObject game = new JSONObject();
        try {
            game.put("id", gameInput.getId());
            game.put("resolved", gameInput.isResolved());
            game.put("result", gameInput.getResult());
            game.put("levelResourceId", gameInput.getLevelResourceId());
            game.put("levelId", gameInput.getLevelId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return game;
    }

    /**
     * Inverse of gameToJson. The opt getters return 0, false or "" for a missing key instead of
     * throwing.
     */
    public static Game jsonToGame(JSONObject jsonObject) {
        Game game = new Game();
        game.setId(jsonObject.optInt("id"));
        game.setLevelId(jsonObject.optInt("levelId"));
        game.setResolved(jsonObject.optBoolean("resolved"));
        game.setResult(jsonObject.optString("result"));
        game.setLevelResourceId(jsonObject.optInt("levelResourceId"));
        return game;
    }


    /**
     * Writes the same keys that parseFiles gives each level, so jsonToLevel reads the result back
     * field for field.
     */
    public static JSONObject levelToJson(Level levelInput) {
        JSONObject level = new JSONObject();
        try {
            level.put("id", levelInput.getId());
            level.put("solved", levelInput.getSolved());
            level.put("total", levelInput.getTotal());
            level.put("needed", levelInput.getNeeded());
            level.put("isLocked", levelInput.isLocked());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return level;
    }

    /**
     * Inverse of levelToJson. A missing "total", as for a level with no games, reads as 0.
     */
    public static Level jsonToLevel(JSONObject jsonObject) {
        Level level = new Level();
        level.setId(jsonObject.optInt("id"));
        level.setSolved(jsonObject.optInt("solved"));
        level.setTotal(jsonObject.optInt("total"));
        level.setNeeded(jsonObject.optInt("needed"));
        level.setIsLocked(jsonObject.optBoolean("isLocked"));
        return level;
    }

    /**
     * Reads id, coins, extra, tag and task. Extra is "" for tasks parsed without a seventh column.
     */
    public static CoinTask jsonToCoinTask(JSONObject jsonObject) {
        CoinTask coinTask = new CoinTask();
        coinTask.setId(jsonObject.optInt("id"));
        coinTask.setCoins(jsonObject.optInt("coins"));
        coinTask.setExtra(jsonObject.optString("extra"));
        coinTask.setTag(jsonObject.optString("tag"));
        coinTask.setTask(jsonObject.optString("task"));
        // The icon follows the tag. A missing tag reads as "", and it, like any unknown tag,
        // matches no case and sets no icon.
        switch (jsonObject.optString("tag")) {
            case "SHARE_FACEBOOK":
                coinTask.setResourceId(R.drawable.facebook_logo);
                break;
            case "SHARE_TWITTER":
                coinTask.setResourceId(R.drawable.twitter_logo);
                break;
            // This is the tag whose lines carry the extra column read above.
            case "DOWNLOAD_APP":
                coinTask.setResourceId(R.drawable.icon_download);
                break;
            case "RATE_APP":
                coinTask.setResourceId(R.drawable.star);
                break;
        }
        return coinTask;
    }
}
