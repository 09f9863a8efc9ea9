/*
 * Stores the quiz data and the coin balance in one private SharedPreferences file: games, levels
 * and coin tasks as JSON array strings, and the coins as an int. Each getter for the three arrays
 * fills its key lazily. When the stored string is empty it runs Parser.parseFiles, which writes
 * all three arrays back through the setters, and then reads the key again. Access goes through
 * getInstance, which creates the shared instance on its first call from whatever context is
 * passed.
 */
package eyn.basequiz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class Cache {

    private static final String PREFERENCES_ID = "eyn.basequiz";

    private static final String CURRENT_GAMES_TAG = "games";

    private static final String CURRENT_COINS_TASKS_TAG = "coin_tasks";

    private static final String CURRENT_LEVELS_TAG = "levels";

    private static final String CURRENT_COINS_AMOUNT = "coins";

    /**
     * These fields are static and the constructor reassigns them, so any direct new Cache(...)
     * also changes what the existing instance reads.
     */
    private static SharedPreferences mSharedPreferences;

    private static Context mContext;

    private static Cache mInstance;

    public Cache(Context context) {
        mContext = context;
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_ID, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot both see null and each build an instance.
     */
    public synchronized static Cache getInstance(Context context) {
        if (mInstance == null)
            mInstance = new Cache(context);
        return mInstance;
    }

    public void setGames(JSONArray gameArray) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CURRENT_GAMES_TAG, gameArray.toString());
        // commit writes synchronously before returning, so a read straight afterwards sees the new
        // string.
        editor.commit();
    }

    public JSONArray getCoinTasks() {
        JSONArray coinTaskList = null;
        try {
            String coinTasks = mSharedPreferences.getString(CURRENT_COINS_TASKS_TAG, "");
            // An empty string means the key was never written. The parse rewrites all three keys,
            // so levels and coin tasks are reset along with the games.
            if (coinTasks.isEmpty()) {
                Parser.parseFiles(mContext);
                coinTasks = mSharedPreferences.getString(CURRENT_COINS_TASKS_TAG, "");
            }
            // If the key is still empty after parsing, JSONArray rejects "" with a JSONException;
            // it is caught and the method returns null.
            coinTaskList = new JSONArray(coinTasks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return coinTaskList;
    }

    public void setCoinsTasks(JSONArray coinTasks) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CURRENT_COINS_TASKS_TAG, coinTasks.toString());
        editor.commit();
    }

    public JSONArray getGames() {
        JSONArray gameList = null;
        try {
            String games = mSharedPreferences.getString(CURRENT_GAMES_TAG, "");
            if (games.isEmpty()) {
                Parser.parseFiles(mContext);
                games = mSharedPreferences.getString(CURRENT_GAMES_TAG, "");
            }
            gameList = new JSONArray(games);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gameList;
    }

    public void setLevels(JSONArray levelArray) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CURRENT_LEVELS_TAG, levelArray.toString());
        editor.commit();
    }

    public JSONArray getLevels() {
        JSONArray levelList = null;
        try {
            String levels = mSharedPreferences.getString(CURRENT_LEVELS_TAG, "");
            if (levels.isEmpty()) {
                Parser.parseFiles(mContext);
                levels = mSharedPreferences.getString(CURRENT_LEVELS_TAG, "");
            }
            levelList = new JSONArray(levels);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return levelList;
    }

    public int getCoinsAmount() {
        // -1 marks a balance never stored; sumCoins and substractCoins read a missing key as 0
        // instead.
        int coins = mSharedPreferences.getInt(CURRENT_COINS_AMOUNT, -1);
        if (coins == -1) {
            // sumCoins reads 0 for the missing key, so 60 is stored and then read back.
            sumCoins(60); //60 is the starting amount when no coins have been stored yet
            coins = mSharedPreferences.getInt(CURRENT_COINS_AMOUNT, -1);
        }
        return coins;
    }

    public void sumCoins(int coins) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Adds to the stored value: a balance of 60 plus sumCoins(15) stores 75.
        editor.putInt(CURRENT_COINS_AMOUNT, coins + mSharedPreferences.getInt(CURRENT_COINS_AMOUNT, 0));
        editor.commit();
    }

    public void substractCoins(int coins) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Subtracts from the stored value and stores the result as is, with no floor: 75 minus 20
        // stores 55.
        editor.putInt(CURRENT_COINS_AMOUNT, mSharedPreferences.getInt(CURRENT_COINS_AMOUNT, 0) - coins);
        editor.commit();
    }

}
