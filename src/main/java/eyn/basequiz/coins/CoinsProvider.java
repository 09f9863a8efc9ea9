/*
 * Reads and updates the coin task list kept as a JSON array in Cache. getCoinTasks turns the
 * entries due for display into CoinTask objects. updateCoinTask marks an entry clicked with a
 * timestamp and writes the array back, which is what later hides it from getCoinTasks.
 */
package eyn.basequiz.coins;

import android.content.Context;

import eyn.basequiz.utils.Cache;
import eyn.basequiz.utils.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinsProvider {

	public static List<CoinTask> getCoinTasks(Context context) {
		List<CoinTask> tasks = new ArrayList<CoinTask>();
		JSONArray cachedCoinTasks = Cache.getInstance(context).getCoinTasks();
		try {
			for(int i=0;i<cachedCoinTasks.length();i++) {
				JSONObject cachedJson = (JSONObject) cachedCoinTasks.get(i);
				boolean isClicked = cachedJson.getBoolean("clicked");
				// Unclicked entries are always listed. Clicked ones are listed only when "repeat"
				// is true and the wait has passed; clicked non-repeating ones never return.
				if(isClicked) {
					// check if its repeat
					boolean shouldRepeat = cachedJson.getBoolean("repeat");
					if(shouldRepeat) {
						long timeMillis = cachedJson.getLong("timeClicked");
						// repeatable tasks show up again 8 hours after being clicked
						if(System.currentTimeMillis() - timeMillis > 28800000L) {
							tasks.add(Parser.jsonToCoinTask(cachedJson));
						}
					}
				} else {
					tasks.add(Parser.jsonToCoinTask(cachedJson));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tasks;
	}
	
	public static void updateCoinTask(int coinTaskId, Context context) {
		JSONArray cachedCoinTasks = Cache.getInstance(context).getCoinTasks();
		try {
			for(int i=0;i<cachedCoinTasks.length();i++) {
				JSONObject cachedCoinTask = (JSONObject) cachedCoinTasks.get(i);
				if(cachedCoinTask.getInt("id") == coinTaskId) {
					cachedCoinTask.put("clicked", true);
					cachedCoinTask.put("timeClicked", System.currentTimeMillis());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even if the loop failed partway; every entry sharing the id is marked.
		Cache.getInstance(context).setCoinsTasks(cachedCoinTasks);
	}
}
