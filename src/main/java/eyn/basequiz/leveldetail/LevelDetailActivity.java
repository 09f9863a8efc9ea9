/*
 * Shows the games of one level as a grid of square images, with a coin counter that opens the
 * coins screen. onCreate reads the level id from the launching intent, loads that level's games
 * through LevelsProvider into the inner adapter, and reads the balance from Cache. onRestart
 * repeats both reads, so the screen reflects stored changes when the user comes back to it. The
 * adapter builds each cell once and reuses it on scroll. A tap opens GameActivity for an unsolved
 * game or SolvedGameActivity for a solved one, passing the game id as the "id" extra.
 */
package eyn.basequiz.leveldetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import eyn.basequiz.GameActivity;
import eyn.basequiz.R;
import eyn.basequiz.SolvedGameActivity;
import eyn.basequiz.coins.CoinsActivity;
import eyn.basequiz.level.LevelsProvider;
import eyn.basequiz.utils.Cache;
import eyn.basequiz.utils.SquareImageView;
import eyn.basequiz.utils.Utils;

import java.lang.reflect.Field;
import java.util.List;

public class LevelDetailActivity extends Activity {

    /**
     * Level whose games are listed. It holds -1 when the launching intent carries no "id" extra,
     * and onRestart reuses it to reload the same level.
     */
    private int mLevelId;

    /**
     * Created once in onCreate and kept, so onRestart can swap its list instead of building a new
     * adapter.
     */
    private LevelDetailAdapter mAdapter;

    private GridView mLevelDetailsGrid;

    private TextView mLevelName;

    private LinearLayout mShowCoinLayout;

    /**
     * Balance label, refreshed in both onCreate and onRestart.
     */
    private TextView mMainCoinAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_detail);
        // Without an "id" extra the level is -1, and both the title and the game lookup receive
        // -1.
        mLevelId = getIntent().getIntExtra("id", -1);

        mLevelDetailsGrid = (GridView)findViewById(R.id.level_details);
        mLevelName = (TextView)findViewById(R.id.game_name);
        // The number is appended right after the string with no separator: level 3 gives the tag
        // text followed by "3".
        mLevelName.setText(getString(R.string.tag_level) + mLevelId);

        mAdapter = new LevelDetailAdapter(LevelsProvider.getLevelDetails(mLevelId, getApplicationContext()));
        mLevelDetailsGrid.setAdapter(mAdapter);

        mMainCoinAmount = (TextView) findViewById(R.id.mainActivityCoinAmount);
        // Concatenating with "" turns the int into text; passing the bare int to setText would be
        // read as a string resource id.
        mMainCoinAmount.setText(Cache.getInstance(getApplicationContext()).getCoinsAmount() + "");

        mShowCoinLayout = (LinearLayout) findViewById(R.id.show_coin_layout);
        mShowCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.vibrate(getApplicationContext());
                Intent mainIntent = new Intent(LevelDetailActivity.this, CoinsActivity.class);
                startActivity(mainIntent);
                // Forward screens slide in from the left with this pair; onBackPressed uses the
                // mirrored right-hand pair.
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when returning from a stopped state, never on first launch, so
        // onCreate must still set everything up.
        mMainCoinAmount.setText(Cache.getInstance(getApplicationContext()).getCoinsAmount() + "");
        // The list is replaced before notifyDataSetChanged; without the notify call the grid keeps
        // drawing its old cells.
        mAdapter.setGames(LevelsProvider.getLevelDetails(mLevelId, getApplicationContext()));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed, so the transition applies to this activity as it
        // finishes.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * Feeds the grid one cell per Game in mGames, in list order.
     */
    public class LevelDetailAdapter extends BaseAdapter {

        private List<Game> mGames;

        public LevelDetailAdapter(List<Game> games) {
            mGames = games;
        }

        @Override
        public int getCount() {
            return mGames.size();
        }

        @Override
        public Object getItem(int position) {
            return mGames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the game's own id, so item ids follow games rather than grid positions.
            return mGames.get(position).getId();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final Game currentGame = mGames.get(position);
            float density = getResources().getDisplayMetrics().density;

            // A non-null view is a recycled cell built earlier by this method; its children are
            // reused and only their content is rebound below.
            RelativeLayout gridLayout = (RelativeLayout)view;
            if(gridLayout == null) {
                gridLayout = new RelativeLayout(viewGroup.getContext());
                // Calculate width and height of the layout
                // Pre Jelly Bean versions have no getColumnWidth, so the field is read via reflection
                GridView gridView = (GridView) viewGroup;
                int layoutWidth;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layoutWidth = gridView.getColumnWidth();
                } else {
                    try {
                        Field field = GridView.class.getDeclaredField("mColumnWidth");
                        field.setAccessible(true);
                        layoutWidth = (Integer) field.get(gridView);
                        field.setAccessible(false);
                    } catch (NoSuchFieldException e) {
                        throw new RuntimeException(e);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
                // The column width is used for both sides, so every cell is a square as wide as
                // its column.
                gridLayout.setLayoutParams(new AbsListView.LayoutParams(layoutWidth, layoutWidth));

                //Add a ImageView
                ImageView imageView = new ImageView(viewGroup.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                gridLayout.addView(imageView);

                //Add the tick image
                SquareImageView tickImageView = new SquareImageView(viewGroup.getContext());
                // 35 dp converted to pixels: at density 2.0 the tick is 70 px square.
                int imageSize = (int)(35 * density);
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(imageSize, imageSize);
                // Only the right-hand rule is set, so the tick sits in the cell's top-right corner
                // over the game image.
                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tickImageView.setLayoutParams(rl);
                gridLayout.addView(tickImageView);

                gridLayout.setBackgroundColor(Color.WHITE);
            }

            // Children are fetched by index, relying on the order they were added: 0 is the game
            // image, 1 is the tick. Changing that order breaks these casts.
            ImageView imageView = (ImageView)gridLayout.getChildAt(0);
            SquareImageView tickImageView = (SquareImageView)gridLayout.getChildAt(1);
            ImageLoader.getInstance().displayImage("drawable://2130837665", tickImageView);
            ImageLoader.getInstance().displayImage("drawable://" + currentGame.getLevelResourceId(), imageView);
            // 2.5 dp in pixels, truncated by the cast: density 1.5 gives 3.75, stored as 3.
            int padding = (int)(2.5*density);
            // Both branches set visibility because a recycled cell may still show the previous
            // game's state.
            if(currentGame.isResolved())
                tickImageView.setVisibility(View.VISIBLE);
            else
                tickImageView.setVisibility(View.GONE);
            imageView.setPadding(padding, padding, padding, padding);

            // A listener is set in both branches, so a recycled cell never keeps the target of the
            // game it showed before.
            if(!currentGame.isResolved()) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.vibrate(getApplicationContext());
                        Intent mainIntent = new Intent(LevelDetailActivity.this, GameActivity.class);
                        // currentGame is final, so each listener captures the game for its own
                        // position and sends that game's id.
                        mainIntent.putExtra("id", currentGame.getId());
                        startActivity(mainIntent);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }
                });
            }
            else {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.vibrate(getApplicationContext());
                        Intent mainIntent = new Intent(LevelDetailActivity.this, SolvedGameActivity.class);
                        mainIntent.putExtra("id", currentGame.getId());
                        startActivity(mainIntent);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }
                });
            }
            // These 5s are raw pixels, unlike the density-scaled sizes above.
            gridLayout.setPadding(5, 5, 5, 5);
            return gridLayout;
        }

        /**
         * Only replaces the list; the caller must call notifyDataSetChanged afterwards, as
         * onRestart does.
         */
        public void setGames(List<Game> games) {
            mGames = games;
        }
    }
}
