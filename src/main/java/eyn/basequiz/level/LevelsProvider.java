/*
 * Answers level and game queries from the JSON arrays held in Cache and records solved games.
 * Reads build Level or Game objects through Parser. updateGame marks a game resolved and lets
 * updateLevels raise that level's solved count and unlock levels, then writes the games array
 * back. On a JSONException the trace is printed and whatever was built so far, or the default
 * value, is returned.
 */
package eyn.basequiz.level;

import android.content.Context;

import eyn.basequiz.leveldetail.Game;
import eyn.basequiz.utils.Cache;
import eyn.basequiz.utils.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelsProvider {
    
	public static List<Level> getAllLevels(Context context) {
		List<Level> levels = new ArrayList<Level>();
		JSONArray cachedLevels = Cache.getInstance(context).getLevels();
		try {
			for(int i=0;i<cachedLevels.length();i++) {
				JSONObject cachedLevel = (JSONObject) cachedLevels.get(i);
				levels.add(Parser.jsonToLevel(cachedLevel));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return levels;
	}
	
	public static List<Game> getLevelDetails(int levelId, Context context) {
		List<Game> games = new ArrayList<Game>();
		JSONArray cachedGames = Cache.getInstance(context).getGames();
		try {
			for(int i=0;i<cachedGames.length();i++) {
				JSONObject cachedGame = (JSONObject) cachedGames.get(i);
				if(cachedGame.getInt("levelId") == levelId) {
					games.add(Parser.jsonToGame(cachedGame));					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return games;
	}
	
	public static int getNextUnresolvedGame(Context context, int id) {
		// -1 is returned when no unresolved game is found or a JSON read fails before one is.
		int gameId = -1;
		try {
			boolean found = false;
			JSONArray games = Cache.getInstance(context).getGames();
			Game currentGame = getGame(id, context);
			// first look for an unresolved game in the same level, then in any level
			if(currentGame != null) {
				// The scan starts at the array position equal to the given id, and neither loop
				// skips the given game, so an unresolved current game can be returned itself. A
				// missing "resolved" key reads as false.
				for(int i=id;i<games.length();i++) {
					JSONObject game = (JSONObject) games.get(i);
					if(!game.optBoolean("resolved") && game.optInt("levelId") == currentGame.getLevelId()) {
						found = true;
						gameId = game.getInt("id");
						break;
					}
				}
			}
			// Reached when the current game is unknown or no game from that position on shares its
			// level and is unresolved; the first unresolved game in cache order wins.
			if(!found) {
				for(int i=0;i<games.length();i++) {
					JSONObject game = (JSONObject) games.get(i);
					if(!game.optBoolean("resolved")) {
						gameId = game.getInt("id");
						found = true;
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameId;
	}
	
	public static Game getGame(int gameId, Context context) {
		Game game = null;
		JSONArray cachedGames = Cache.getInstance(context).getGames();
		try {
			for(int i=0;i<cachedGames.length();i++) {
				JSONObject cachedGame = (JSONObject) cachedGames.get(i);
				if(cachedGame.getInt("id") == gameId) {
					game = Parser.jsonToGame(cachedGame);		
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return game;
	}
	
	public static void updateGame(int gameId, Context context) {
		JSONArray cachedGames = Cache.getInstance(context).getGames();
		try {
			for(int i=0;i<cachedGames.length();i++) {
				JSONObject cachedGame = (JSONObject) cachedGames.get(i);
				// Every entry with this id is marked and triggers one updateLevels call, before
				// the games array is written back below.
				if(cachedGame.getInt("id") == gameId) {
					cachedGame.put("resolved", true);
					updateLevels(context, cachedGame.getInt("levelId"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Cache.getInstance(context).setGames(cachedGames);
	}
	
	public static int getSolvedGames(Context context) {
		int solved = 0;
		try {
			JSONArray games = Cache.getInstance(context).getGames();
			for(int i=0;i<games.length();i++) {
				if(((JSONObject)games.get(i)).optBoolean("resolved")) {
					solved++;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return solved;
	}
	
	public static void updateLevels(Context context, int levelId) {
		// count the amount of guessed answers
		int solved = getSolvedGames(context);
		try {
			JSONArray levels = Cache.getInstance(context).getLevels();
			for(int i=0;i<levels.length();i++) {
				JSONObject level = (JSONObject) levels.get(i);
				if(level.optInt("id") == levelId) {
					level.put("solved", level.optInt("solved") + 1);
				}
				// Checked for every level, not just the solved one: a level unlocks when its
				// "needed" equals the getSolvedGames count plus one, e.g. a count of 9 unlocks a
				// level needing 10.
				if(level.optInt("needed") == solved + 1) {
					level.put("isLocked", false);
				}
			}
			Cache.getInstance(context).setLevels(levels);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
