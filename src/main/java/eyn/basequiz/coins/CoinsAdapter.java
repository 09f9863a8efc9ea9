/*
 * Binds each coin task to a card that shows its text, icon and reward, and runs the task's action
 * when its button is pressed. The click handler picks the action from the task's tag. It then
 * credits the reward through Cache, marks the task clicked through CoinsProvider and reloads the
 * list from the provider, so the card drops out until it is due again. The list is held by
 * reference and replaced either by that reload or by setTasks from the activity.
 */
package eyn.basequiz.coins;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import eyn.basequiz.R;
import eyn.basequiz.utils.Cache;
import eyn.basequiz.utils.Utils;

import java.util.List;

public class CoinsAdapter extends RecyclerView.Adapter<CoinsAdapter.ViewHolder> {

	private List<CoinTask> mCoinTasks;
	/**
	 * Used for strings, drawables, vibration and starting activities. CoinsActivity passes the
	 * application context, and starting an activity from a non-activity context requires
	 * FLAG_ACTIVITY_NEW_TASK, which every intent below sets.
	 */
	private Context mContext;
	
    public CoinsAdapter(List<CoinTask> tasks, Context context) {
    	this.mCoinTasks = tasks;
    	this.mContext = context;
    }
	    
    @Override
    public CoinsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.coin_list_item, parent, false);
        return new ViewHolder(v);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    	// Final so the click listener can read the task. A new listener is set on every bind, so a
    	// recycled holder never keeps the previous task's action.
    	final CoinTask currentTask = mCoinTasks.get(position);
    	holder.mCoinText.setText(currentTask.getTask());
    	holder.mCoinLeftIcon.setImageDrawable(ContextCompat.getDrawable(mContext, currentTask.getResourceId()));
    	// The reward label is the coin count followed by the tag_coins string, e.g. 50 coins gives
    	// "50" plus that suffix.
    	holder.mCoinButton.setText("" + currentTask.getCoins() + mContext.getString(R.string.tag_coins));
    	holder.mCoinButton.setOnClickListener(new View.OnClickListener() {
    		@Override
            public void onClick(View v) {
				Utils.vibrate(mContext);
    			switch(currentTask.getTag()) {
    			case "SHARE_FACEBOOK": {
   	 				String appPackageName = mContext.getPackageName();
	   				try {
	   					Intent facebookIntent = new Intent(Intent.ACTION_SEND);
	   					facebookIntent.setType("text/plain");
	   					String packageName = "com.facebook.katana";  //Facebook package
						// Shares the URL-encoded store link for this app's own package. setPackage
						// restricts the send to that one app, so if it is absent,
						// ActivityNotFoundException shows the toast instead of a chooser.
						facebookIntent.putExtra(Intent.EXTRA_TEXT, Utils.urlEncode("https://play.google.com/store/apps/details?id=" + appPackageName));
	   					facebookIntent.setPackage(packageName);
	   					facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	   			        mContext.startActivity(facebookIntent);
	   				} catch (ActivityNotFoundException e) {
	   					Toast.makeText(mContext, R.string.tag_facebook_not_found, Toast.LENGTH_LONG).show();    					
	   				}
    				break; 
    			}
    			case "SHARE_TWITTER": {
   	 				String appPackageName = mContext.getPackageName();
	   				String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", Utils.urlEncode(mContext.getString(R.string.check_app)), Utils.urlEncode("https://play.google.com/store/apps/details?id=" + appPackageName));
	   				Uri uri = Uri.parse(tweetUrl);

	   				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	   				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

	   				// Every installed activity that can open the tweet URL is checked, and the
	   				// last one whose package starts with "com.twitter" pins the intent. With no
	   				// match the URL goes to whichever handler the system picks.
	   				final List<ResolveInfo> matches = mContext.getPackageManager().queryIntentActivities(intent, 0);
	   				for (ResolveInfo info : matches) {
	   					if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
	   						intent.setPackage(info.activityInfo.packageName);
	   					}
	   				}

	   				try {
	   					mContext.startActivity(intent);
	   				} catch (ActivityNotFoundException e) {
	    				Toast.makeText(mContext, R.string.tag_twitter_not_found, Toast.LENGTH_LONG).show();    					
	   				}
    				break; 
    			}
    			case "DOWNLOAD_APP": {
        			// The package to install comes from the task's extra field, not from this app.
        			String appPackageName = currentTask.getExtra();
        			try {
        				// The market: scheme is tried first; only when no activity handles it does
        				// the catch open the same page over https.
        				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        				mContext.startActivity(intent);
        			} catch (android.content.ActivityNotFoundException anfe) {
        				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        				mContext.startActivity(intent);
        			}
    				break; 
    			}
    			case "RATE_APP": {
        			// Same two-step open as DOWNLOAD_APP, but for this app's own package.
        			String appPackageName = mContext.getPackageName();
        			try {
        				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        				mContext.startActivity(intent);
        			} catch (android.content.ActivityNotFoundException anfe) {
        				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        				mContext.startActivity(intent);
        			}
    			}
    			default: break;
    			}
    			// Coins are credited once for any tag, including unknown ones and shares that ended
    			// in a not-found toast.
    			Cache.getInstance(mContext).sumCoins(currentTask.getCoins());
    			CoinsProvider.updateCoinTask(currentTask.getId(), mContext);
    			// Reloaded at once, so the clicked task leaves the list even when no screen opens.
    			mCoinTasks = CoinsProvider.getCoinTasks(mContext);
    			notifyDataSetChanged();
            }
        });

    }
    
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView mCoinText;
		public Button mCoinButton;
		public ImageView mCoinLeftIcon;
		public RelativeLayout mCardViewContainer;
		public ViewHolder(View v) {
			super(v);
			mCoinLeftIcon = (ImageView)v.findViewById(R.id.coin_left_icon);
			mCoinText = (TextView)v.findViewById(R.id.coin_text);
			mCoinButton = (Button)v.findViewById(R.id.coin_button);
			mCardViewContainer = (RelativeLayout)v.findViewById(R.id.coin_card_view);
		}
	}
	
	@Override
	public int getItemCount() {
		return mCoinTasks.size();
	}
		
	public void setTasks(List<CoinTask> tasks) {
		mCoinTasks = tasks;
	}
}
