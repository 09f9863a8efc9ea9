/*
 * Shows a level the player has already solved: its picture and its answer, looked up from the "id"
 * integer extra through LevelsProvider. It also shows the current coin balance, and tapping that
 * area opens CoinsActivity. The on-screen back button and the system back key both close the
 * screen with a right-slide animation. onRestart refreshes the balance after the user returns from
 * the coins screen.
 */
package eyn.basequiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import eyn.basequiz.coins.CoinsActivity;
import eyn.basequiz.level.LevelsProvider;
import eyn.basequiz.leveldetail.Game;
import eyn.basequiz.utils.Cache;
import eyn.basequiz.utils.Utils;

public class SolvedGameActivity extends Activity implements View.OnClickListener {

    private ImageView mGuessImage;
    private TextView mGuessAnswer;
    private TextView mGameName;
    private ImageView mBackToMain;
    private int mGameId;
    private Game mGame;
    private TextView mMainCoinAmount;
    private LinearLayout mShowCoinLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solved_game);

        mGameName = (TextView) findViewById(R.id.game_name);
        // The name view is blanked rather than filled from the game.
        mGameName.setText("");
        mMainCoinAmount = (TextView) findViewById(R.id.mainActivityCoinAmount);
        mMainCoinAmount.setText("" + Cache.getInstance(getApplicationContext()).getCoinsAmount());
        mShowCoinLayout = (LinearLayout) findViewById(R.id.show_coin_layout);
        mShowCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.vibrate(getApplicationContext());
                Intent mainIntent = new Intent(SolvedGameActivity.this, CoinsActivity.class);
                SolvedGameActivity.this.startActivity(mainIntent);
                SolvedGameActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
        // -1 is the default used when the launching intent carries no "id" extra.
        mGameId = getIntent().getIntExtra("id", -1);
        mGame = LevelsProvider.getGame(mGameId, getApplicationContext());


        mGuessImage = (ImageView) findViewById(R.id.guessImage);
        ImageLoader.getInstance().displayImage("drawable://" + mGame.getLevelResourceId(), mGuessImage);
        mGuessAnswer = (TextView) findViewById(R.id.guessAnswer);
        mGuessAnswer.setText(mGame.getResult());
        mBackToMain = (ImageView) findViewById(R.id.backToMainMenuPopupButton);
        mBackToMain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Utils.vibrate(getApplicationContext());
        // onBackPressed finishes this screen and already applies the right-slide pair.
        onBackPressed();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mMainCoinAmount.setText("" + Cache.getInstance(getApplicationContext()).getCoinsAmount());
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so that the finishing transition uses the right slide
        // instead of the default animation.
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }
}
