/*
 * Shows the home screen: the player's coin balance from Cache, a list of coin tasks from
 * CoinsProvider rendered by CoinsAdapter, and buttons that open the levels screen, open the coins
 * screen or share the app. onCreate sets up the shared image loader, the list and the click
 * handlers, then arms the rate-app prompt. onRestart rereads the balance and the task list, so
 * changes made on screens started from here show up on return. The "no tasks" label follows the
 * same rule in both methods: it is visible only when the provider returns an empty list.
 */
package eyn.basequiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import eyn.basequiz.coins.CoinTask;
import eyn.basequiz.coins.CoinsActivity;
import eyn.basequiz.coins.CoinsAdapter;
import eyn.basequiz.coins.CoinsProvider;
import eyn.basequiz.level.LevelsActivity;
import eyn.basequiz.utils.Cache;
import eyn.basequiz.utils.Utils;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.List;

public class MainActivity extends Activity {

    private RecyclerView mRecyclerViewCoins;
    private LinearLayout mShowCoinLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private CoinsAdapter mAdapter;
    private TextView mMainCoinAmount;
    private TextView mNoTasks;
    private ImageView mShareIcon;
    private ImageView mPlayButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialise the process-wide ImageLoader singleton with default settings;
        // SolvedGameActivity calls displayImage on this same instance, which needs the init to
        // have run first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .build();
        ImageLoader.getInstance().init(config);

        mNoTasks = (TextView) findViewById(R.id.textViewNoTasks);

        mRecyclerViewCoins = (RecyclerView) findViewById(R.id.main_coins_recycler_view);
        // Tells RecyclerView that changes to its content never change its own size, so it can skip
        // relayout of itself when items change.
        mRecyclerViewCoins.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewCoins.setLayoutManager(mLayoutManager);
        List<CoinTask> tasks = CoinsProvider.getCoinTasks(getApplicationContext());


        // For example, an empty task list leaves the label VISIBLE, and one or more tasks hide it
        // with GONE so it takes no space.
        if (tasks.size() > 0) {
            mNoTasks.setVisibility(View.GONE);
        } else {
            mNoTasks.setVisibility(View.VISIBLE);
        }
        // The adapter is given the application context, not the activity.
        mAdapter = new CoinsAdapter(tasks, getApplicationContext());
        mRecyclerViewCoins.setAdapter(mAdapter);

        mPlayButton = (ImageView) findViewById(R.id.play_button);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.vibrate(getApplicationContext());
                Intent mainIntent = new Intent(MainActivity.this, LevelsActivity.class);
                MainActivity.this.startActivity(mainIntent);
                // Replaces the default transition with a left slide; it takes effect because it is
                // called right after startActivity.
                MainActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        mMainCoinAmount = (TextView) findViewById(R.id.mainActivityCoinAmount);
        // Concatenating with "" turns the amount into a CharSequence; if the amount is an int,
        // passing it to setText directly would be read as a string resource id.
        mMainCoinAmount.setText("" + Cache.getInstance(getApplicationContext()).getCoinsAmount());
        mShowCoinLayout = (LinearLayout) findViewById(R.id.show_coin_layout);
        mShowCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.vibrate(getApplicationContext());
                Intent mainIntent = new Intent(MainActivity.this, CoinsActivity.class);
                MainActivity.this.startActivity(mainIntent);
                MainActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });


        mShareIcon = (ImageView) findViewById(R.id.share_icon);
        mShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.shareApp(MainActivity.this);
            }
        });

        // Rate prompt rules: no minimum days since install, at least 3 launches, a 2-day wait
        // after "later", and debug off so these conditions are enforced; the callback only logs
        // which button was pressed.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        Log.d(MainActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();

        // Show a dialog if meets conditions
        AppRate.showRateDialogIfMeetsConditions(this);


    }


    /**
     * Runs when the activity comes back from the stopped state, for example after returning from
     * LevelsActivity or CoinsActivity, so the balance and tasks may have changed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mMainCoinAmount.setText("" + Cache.getInstance(getApplicationContext()).getCoinsAmount());
        List<CoinTask> tasks = CoinsProvider.getCoinTasks(getApplicationContext());
        mAdapter.setTasks(tasks);
        if (tasks.size() > 0) {
            mNoTasks.setVisibility(View.GONE);
        } else {
            mNoTasks.setVisibility(View.VISIBLE);
        }
        // Makes the RecyclerView rebind its rows from the list just passed to setTasks.
        mAdapter.notifyDataSetChanged();

    }
}
