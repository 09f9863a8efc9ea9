/*
 * Lists the quiz levels and opens a level or the coin screen on tap. LevelsProvider supplies the
 * levels from Cache. The inner adapter draws each level as locked, where it shows the needed count
 * and a tap shows a toast, or open, where it shows solved out of total and a tap starts
 * LevelDetailActivity with the level id under "id". The header coin balance is read from Cache
 * and, like the list, reloaded in onRestart.
 */
package eyn.basequiz.level;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import eyn.basequiz.R;
import eyn.basequiz.coins.CoinsActivity;
import eyn.basequiz.leveldetail.LevelDetailActivity;
import eyn.basequiz.utils.Cache;
import eyn.basequiz.utils.Utils;

import java.util.List;

public class LevelsActivity extends Activity {

	private RecyclerView mRecyclerViewLevels;
	private LevelsAdapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private TextView mMainCoinAmount;
	private LinearLayout mShowCoinLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_levels);

		mRecyclerViewLevels = (RecyclerView) findViewById(R.id.levels_recycler_view);		
		mRecyclerViewLevels.setHasFixedSize(true);		
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewLevels.setLayoutManager(mLayoutManager);
        // onCreate passes the activity as context while onRestart passes the application context;
        // the provider hands it to Cache.getInstance.
        mAdapter = new LevelsAdapter(LevelsProvider.getAllLevels(this));
        mRecyclerViewLevels.setAdapter(mAdapter);
        
        mMainCoinAmount = (TextView) findViewById(R.id.mainActivityCoinAmount);
        mMainCoinAmount.setText("" + Cache.getInstance(getApplicationContext()).getCoinsAmount());
        
        mShowCoinLayout = (LinearLayout) findViewById(R.id.show_coin_layout);
        mShowCoinLayout.setOnClickListener(new View.OnClickListener() {
    		@Override
            public void onClick(View v) {
				Utils.vibrate(getApplicationContext());
    			Intent mainIntent = new Intent(LevelsActivity.this, CoinsActivity.class);
    			LevelsActivity.this.startActivity(mainIntent);
    			// The left-slide pair is applied right after startActivity. The back handlers here
    			// and in CoinsActivity use the right-slide pair, so the screens appear to move in
    			// opposite directions.
    			overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
	}
	
	/**
	 * Returning from a level can change solved counts, lock state and coins, so all are reloaded.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mMainCoinAmount.setText("" + Cache.getInstance(getApplicationContext()).getCoinsAmount());
        mAdapter.setLevels(LevelsProvider.getAllLevels(getApplicationContext()));
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the right-slide pair applies to the finish the back press
		// triggers.
		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}

    /**
     * Inner and non-static, so it can call the activity's getString, getApplicationContext and
     * overridePendingTransition directly.
     */
    public class LevelsAdapter extends RecyclerView.Adapter<LevelsAdapter.ViewHolder> {
    	
    	private List<Level> mLevels;

        public LevelsAdapter(List<Level> levels) {
        	this.mLevels = levels;
        }
        
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mLevelName;
            public TextView mLevelCorrect;
            public ImageView mLevelRightIcon;
            public CardView mCardViewContainer;
            public ViewHolder(View v) {
                super(v);
                mLevelName = (TextView)v.findViewById(R.id.level_name);
                mLevelCorrect = (TextView)v.findViewById(R.id.level_correct);
                mLevelRightIcon = (ImageView)v.findViewById(R.id.level_right_icon);
                mCardViewContainer = (CardView)v.findViewById(R.id.level_card_view);
            }
        }
        
        @Override
        public LevelsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        	
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.level_list_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        	final Level currentLevel = mLevels.get(position);
        	// The title is the tag_level string followed by the id, e.g. id 3 gives that prefix
        	// plus "3".
        	holder.mLevelName.setText(getString(R.string.tag_level) + currentLevel.getId());
        	// Each bind sets the icon, text and listener for both states, because a holder used
        	// for a locked level may later be recycled for an open one.
        	if(currentLevel.isLocked()) {
	        	ImageLoader.getInstance().displayImage("drawable://2130837660", holder.mLevelRightIcon);
	        	// A locked level shows how many correct answers unlock it, e.g. needed 20 gives
	        	// "20" followed by the tag_correct_answers_needed text.
	        	holder.mLevelCorrect.setText("" + currentLevel.getNeeded() + getString(R.string.tag_correct_answers_needed));	
	        	holder.mCardViewContainer.setOnClickListener(new View.OnClickListener() {
            		@Override
                    public void onClick(View v) {
        				Utils.vibrate(getApplicationContext());
        				Toast.makeText(getApplicationContext(), R.string.tag_level_locked, Toast.LENGTH_SHORT).show();
                    }
                });
        	} else {
	        	ImageLoader.getInstance().displayImage("drawable://2130837564", holder.mLevelRightIcon);
	        	// E.g. 4 of 10 games solved shows "4/10" plus the tag_guessed_answers text.
	        	holder.mLevelCorrect.setText("" + currentLevel.getSolved() + "/" + currentLevel.getTotal() + getString(R.string.tag_guessed_answers));	
	        	holder.mCardViewContainer.setOnClickListener(new View.OnClickListener() {
            		@Override
                    public void onClick(View v) {
        				Utils.vibrate(getApplicationContext());
            			Intent mainIntent = new Intent(LevelsActivity.this, LevelDetailActivity.class);
            			mainIntent.putExtra("id", currentLevel.getId());
            			LevelsActivity.this.startActivity(mainIntent);
            			overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }
                });
        	}
        }

		@Override
		public int getItemCount() {
			return mLevels.size();
		}
        
        /**
         * Only replaces the reference; onRestart calls notifyDataSetChanged right after.
         */
        public void setLevels(List<Level> levels) {
			this.mLevels = levels;
		}
    }
}
