/*
 * Shows the coin-earning tasks in a list together with the current coin balance. onCreate builds
 * the list from CoinsProvider and reads the balance from Cache. onRestart repeats both reads when
 * the screen comes back, so repeatable tasks that became due and coins earned meanwhile are shown.
 * The adapter reloads its own list on a click, but the balance text and the empty-list label are
 * refreshed only here.
 */
package eyn.basequiz.coins;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import eyn.basequiz.R;
import eyn.basequiz.utils.Cache;

import java.util.List;

public class CoinsActivity extends Activity {

	private TextView mNoTasks;
	private RecyclerView mRecyclerViewCoins;
	private CoinsAdapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private TextView mMainCoinAmount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coins);
		mNoTasks = (TextView)findViewById(R.id.textViewNoTasks);

		mRecyclerViewCoins = (RecyclerView) findViewById(R.id.main_coins_recycler_view);		
		mRecyclerViewCoins.setHasFixedSize(true);		
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewCoins.setLayoutManager(mLayoutManager);
        List<CoinTask> tasks = CoinsProvider.getCoinTasks(getApplicationContext());
        // The empty label shows only when the provider returns zero tasks, for example when every
        // task was clicked and no repeatable one is due again.
        if(tasks.size() > 0) {
        	mNoTasks.setVisibility(View.GONE);
        } else {
        	mNoTasks.setVisibility(View.VISIBLE);
        }
        mAdapter = new CoinsAdapter(tasks, getApplicationContext());
        mRecyclerViewCoins.setAdapter(mAdapter);
        
        mMainCoinAmount = (TextView) findViewById(R.id.mainActivityCoinAmount);
        mMainCoinAmount.setText("" + Cache.getInstance(getApplicationContext()).getCoinsAmount());
	}
    
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the right-slide pair applies to the finish that the back press
		// triggers.
		overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		mMainCoinAmount.setText("" + Cache.getInstance(getApplicationContext()).getCoinsAmount());
        List<CoinTask> tasks = CoinsProvider.getCoinTasks(getApplicationContext());
        mAdapter.setTasks(tasks);
        if(tasks.size() > 0) {
        	mNoTasks.setVisibility(View.GONE);
        } else {
        	mNoTasks.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
	}
}
