/*
 * Runs one round of a picture word-guessing game: it loads a game by the "id" intent extra, shows
 * its picture, builds one blank box per answer letter and deals candidate letters onto sixteen
 * buttons. Tapping a letter button fills the boxes left to right, and tapping a filled box sends
 * its letter back to its button. Every change ends in checkIfCorrectWord, which on a full match
 * shows a finish popup and stores the solve and a coin reward on a background task. Two paid
 * hints, costing 30 and 15 coins, either hide the buttons the answer cannot use or reveal the next
 * answer letter as a locked prefix. The answer, the typed attempt, the revealed prefix and two
 * per-button maps of pressed and removed state are shared by all these paths, so onCreate must run
 * initActivity before initGame.
 */
package eyn.basequiz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wefika.flowlayout.FlowLayout;

import eyn.basequiz.coins.CoinsActivity;
import eyn.basequiz.level.LevelsProvider;
import eyn.basequiz.leveldetail.Game;
import eyn.basequiz.utils.Cache;
import eyn.basequiz.utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Random;

/**
 * The activity is also the click listener of the finish popup's back button, which initActivity
 * registers; see onClick.
 */
public class GameActivity extends Activity implements View.OnClickListener {

	/**
	 * Game id read from the "id" intent extra, -1 when absent; it selects the game and is the
	 * starting point when onClick looks for the next unsolved game.
	 */
	private int mGameId;

	/**
	 * Game loaded for mGameId; its result supplies the answer and its level resource id supplies
	 * the picture.
	 */
	private Game mGame;

	/**
	 * Panel holding the sixteen letter buttons; updateFields hides it and slides it in after the
	 * answer boxes and the other panel have appeared.
	 */
	private LinearLayout mContainerLetters;

	private TextView mMainCoinAmount;

	private LinearLayout mShowCoinLayout;
	
	private TextView mGameName;
	
	/**
	 * Panel that updateFields hides and then fades in one delay step before the letter panel.
	 */
	private LinearLayout mPowerButtonContainer;

	/**
	 * Receives one FlowLayout per answer word, each holding that word's letter boxes.
	 */
	FlowLayout mAnswerContainer;

	/**
	 * Looked up from the same view id as mMainCoinAmount, so both fields refer to one coin label.
	 */
	TextView mainActivityCoinAmount;

	/**
	 * Popup made visible by correctAnswer; its back button leads to onClick.
	 */
	RelativeLayout layoutGuessFinishPopupContainer;

	Random rand;

	/**
	 * eraseWord is the target of the Tada animation when a complete attempt is wrong.
	 */
	Button eraseWord, destroyLetter, removeLetter;

	ImageView guessImage;

	ImageView backToMainMenuPopupButton;

	/**
	 * The sixteen letter buttons, mapped to indexes 0 to 15 by the switch blocks in updateFields
	 * and both hint methods; each button's text is one candidate letter.
	 */
	Button buttonLetter1, buttonLetter2, buttonLetter3, buttonLetter4;

	Button buttonLetter5, buttonLetter6, buttonLetter7, buttonLetter8;

	Button buttonLetter9, buttonLetter10, buttonLetter11, buttonLetter12;

	Button buttonLetter13, buttonLetter14, buttonLetter15, buttonLetter16;

	/**
	 * Count of letter buttons and of letters requested from GuessingUtils; the switch blocks only
	 * cover indexes 0 to 15, so any index beyond that maps to no button.
	 */
	int letterOptionsAmount = 16;

	/**
	 * One box per answer letter, in order and without spaces, so box i lines up with index i of
	 * mTempResult and of the answer with spaces removed.
	 */
	List<TextView> mLetterViews;

	/**
	 * Maps each button's view id to whether its letter currently sits in the attempt;
	 * clearLetterButtons resets every entry to false, and emptying a box sets one matching entry
	 * back to false.
	 */
	Hashtable<Integer, Boolean> buttonsPressed;

	/**
	 * Maps each button's view id to whether a hint has taken the button out; entries only ever
	 * change from false to true. Removed buttons ignore taps and are skipped when button styles
	 * are restored.
	 */
	Hashtable<Integer, Boolean> buttonsRemoved;

	/**
	 * mResult is the upper-cased answer with the spaces between words kept. mTempResult is the
	 * attempt without word spaces: letters in box order, with ' ' marking a box the player
	 * emptied. Letters are only appended while no gap exists and fewer letters than the answer are
	 * present, so mTempResult never gets longer than the number of answer letters.
	 */
	String mResult, mTempResult;

	/**
	 * Prefix of the space-free answer revealed by removePossibleLetter, one letter per use. Each
	 * clear restarts the attempt from this prefix, and writeNameOnView tags its boxes REMOVED so
	 * that taps cannot empty them.
	 */
	String mRemoveResultBuffer;

	/**
	 * Gates letter taps and both paid hints. It is false during setup, true once onCreate
	 * finishes, and false again after a correct answer, so a finished round can't be changed or
	 * charged.
	 */
	boolean isTouchEnabled;

	/**
	 * Running delay in ms for the staggered entrance: each answer box adds 100, the first panel
	 * uses the next value and the letter panel the one after. Example: a 3-letter answer shows
	 * boxes at 600, 700 and 800, the first panel at 900 and the letter panel at 1000.
	 */
	int mDelay = 600;

	private int mNewCharacterPosition = 0;

	/**
	 * Order matters: initActivity creates the views, maps and list that initGame and
	 * clearLetterButtons read, and touch is only enabled once the board is built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		initActivity();
		initGame();
		isTouchEnabled = true;
		// This second clear, unlike the one in initGame, runs after the answer boxes exist, so
		// each box gets the " " text that the box tap listener treats as empty.
		clearLetterButtons(null);
	}

	/**
	 * Refreshes the coin label from the cache right after a hint spends coins.
	 */
	private void updateCoins() {

		mainActivityCoinAmount.setText(""
				+ Cache.getInstance(getApplicationContext()).getCoinsAmount());

	}

	/**
	 * Deals the string from GuessingUtils.getRandomLetters(mResult, 16) onto the buttons in order,
	 * character i to button i+1; characters past index 15 are ignored, and buttons past the
	 * string's length keep their earlier text.
	 */
	private void updateFields() {
		String stringForButtons = GuessingUtils.getRandomLetters(mResult,
				letterOptionsAmount);
		for (int i = 0; i < stringForButtons.length(); i++) {
			switch (i) {
			case 0:
				buttonLetter1.setText("" + stringForButtons.charAt(i));
				break;
			case 1:
				buttonLetter2.setText("" + stringForButtons.charAt(i));
				break;
			case 2:
				buttonLetter3.setText("" + stringForButtons.charAt(i));
				break;
			case 3:
				buttonLetter4.setText("" + stringForButtons.charAt(i));
				break;
			case 4:
				buttonLetter5.setText("" + stringForButtons.charAt(i));
				break;
			case 5:
				buttonLetter6.setText("" + stringForButtons.charAt(i));
				break;
			case 6:
				buttonLetter7.setText("" + stringForButtons.charAt(i));
				break;
			case 7:
				buttonLetter8.setText("" + stringForButtons.charAt(i));
				break;
			case 8:
				buttonLetter9.setText("" + stringForButtons.charAt(i));
				break;
			case 9:
				buttonLetter10.setText("" + stringForButtons.charAt(i));
				break;
			case 10:
				buttonLetter11.setText("" + stringForButtons.charAt(i));
				break;
			case 11:
				buttonLetter12.setText("" + stringForButtons.charAt(i));
				break;
			case 12:
				buttonLetter13.setText("" + stringForButtons.charAt(i));
				break;
			case 13:
				buttonLetter14.setText("" + stringForButtons.charAt(i));
				break;
			case 14:
				buttonLetter15.setText("" + stringForButtons.charAt(i));
				break;
			case 15:
				buttonLetter16.setText("" + stringForButtons.charAt(i));
				break;
			}

		}
		
		mPowerButtonContainer.setVisibility(View.INVISIBLE);
		
		// Both reveals are posted on one Handler; the panels are hidden first so they stay out of
		// sight until their own animation starts.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPowerButtonContainer.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.FadeIn)
						.duration(700).playOn(mPowerButtonContainer);
			}
		}, mDelay);
		// The letter panel is scheduled 100 ms after the first panel.
		mDelay += 100;

		mContainerLetters.setVisibility(View.INVISIBLE);
		
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mContainerLetters.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.SlideInUp)
						.duration(700).playOn(mContainerLetters);
			}
		}, mDelay);
	}

	/**
	 * Paid hint (30 coins): keeps only the buttons needed to spell the answer and flips out every
	 * other button not yet removed. It does nothing while touch is off, and with too few coins it
	 * only shows a toast and charges nothing.
	 */
	public void destroyUnusedLetters(View v) {
		if (isTouchEnabled) {
			Utils.vibrate(getApplicationContext());
			// The full cost is charged on each use, whether or not any unneeded button is still
			// left to remove.
			final int cost = 30;
			if (Cache.getInstance(getApplicationContext()).getCoinsAmount() >= cost) {
				Cache.getInstance(getApplicationContext()).substractCoins(cost);
				updateCoins();
				// In this local map true means "claimed by an answer character"; every button
				// starts unclaimed.
				Hashtable<Integer, Boolean> buttonsToBeRemoved = new Hashtable<Integer, Boolean>();
				buttonsToBeRemoved.put(R.id.letter1, false);
				buttonsToBeRemoved.put(R.id.letter2, false);
				buttonsToBeRemoved.put(R.id.letter3, false);
				buttonsToBeRemoved.put(R.id.letter4, false);
				buttonsToBeRemoved.put(R.id.letter5, false);
				buttonsToBeRemoved.put(R.id.letter6, false);
				buttonsToBeRemoved.put(R.id.letter7, false);
				buttonsToBeRemoved.put(R.id.letter8, false);
				buttonsToBeRemoved.put(R.id.letter9, false);
				buttonsToBeRemoved.put(R.id.letter10, false);
				buttonsToBeRemoved.put(R.id.letter11, false);
				buttonsToBeRemoved.put(R.id.letter12, false);
				buttonsToBeRemoved.put(R.id.letter13, false);
				buttonsToBeRemoved.put(R.id.letter14, false);
				buttonsToBeRemoved.put(R.id.letter15, false);
				buttonsToBeRemoved.put(R.id.letter16, false);
				// For each answer character in order, the first unclaimed button showing that
				// letter is claimed, so repeated letters claim separate buttons. Example: answer
				// "ABA" with A on buttons 2 and 5 and B on button 7 claims 2, then 7, then 5. A
				// character that no button matches claims nothing.
				for (int i = 0; i < mResult.length(); i++) {
					boolean notRemoved = true;
					for (int j = 0; j < letterOptionsAmount; j++) {
						// notRemoved stops more than one button being claimed per character; the
						// inner loop still runs to the end but skips the rest.
						if (notRemoved) {
							Button button = null;
							switch (j) {
							case 0:
								button = buttonLetter1;
								break;
							case 1:
								button = buttonLetter2;
								break;
							case 2:
								button = buttonLetter3;
								break;
							case 3:
								button = buttonLetter4;
								break;
							case 4:
								button = buttonLetter5;
								break;
							case 5:
								button = buttonLetter6;
								break;
							case 6:
								button = buttonLetter7;
								break;
							case 7:
								button = buttonLetter8;
								break;
							case 8:
								button = buttonLetter9;
								break;
							case 9:
								button = buttonLetter10;
								break;
							case 10:
								button = buttonLetter11;
								break;
							case 11:
								button = buttonLetter12;
								break;
							case 12:
								button = buttonLetter13;
								break;
							case 13:
								button = buttonLetter14;
								break;
							case 14:
								button = buttonLetter15;
								break;
							case 15:
								button = buttonLetter16;
								break;
							}
							if (button != null) {
								if (!buttonsToBeRemoved.get(button.getId())) {
									String buttonCharacter = button.getText()
											.toString();
									String resultCharacter = ""
											+ mResult.charAt(i);
									if (buttonCharacter.equals(resultCharacter)) {
										buttonsToBeRemoved.put(button.getId(),
												true);
										notRemoved = false;
									}
								}
							}
						}
					}
				}
				// Each flag is inverted in place, so true now means "not needed", and a button
				// claimed above is never removed.
				Iterator<Entry<Integer, Boolean>> it = buttonsToBeRemoved
						.entrySet().iterator();
				while (it.hasNext()) {
					Entry<Integer, Boolean> entry = it.next();
					buttonsToBeRemoved.put(entry.getKey(),
							!entry.getValue().booleanValue());
					// Buttons an earlier hint already removed are skipped so they are not animated
					// again; new ones are marked removed at once, before their animation ends, so
					// taps on them are ignored straight away.
					if (!buttonsRemoved.get(entry.getKey()).booleanValue()
							&& buttonsToBeRemoved.get(entry.getKey())
									.booleanValue()) {
						buttonsRemoved.put(entry.getKey(), true);
						// Fetched by the map key and held final so the listener can make it
						// transparent when the flip ends.
						final Button button = (Button) findViewById(entry.getKey());
						YoYo.with(Techniques.FlipOutX)
								.duration(700)
								.withListener(new AnimatorListener() {

									@SuppressWarnings("deprecation")
									@Override
									public void onAnimationStart(Animator animation) {

									}

									@Override
									public void onAnimationEnd(Animator animation) {
										// The button is left in place but made invisible through a
										// transparent background and text, so it keeps its slot in
										// the panel.
										button.setBackgroundColor(Color.TRANSPARENT);
										button.setTextColor(Color.TRANSPARENT);
									}

									@Override
									public void onAnimationCancel(Animator animation) {

									}

									@Override
									public void onAnimationRepeat(Animator animation) {

									}
								}).playOn(button);
					}
				}
				// Drops any typed letters back to the revealed prefix and restores the style of
				// the buttons that remain, since a button pressed earlier may just have been
				// removed.
				clearLetterButtons(null);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.tag_not_enough_coins, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Paid hint (15 coins): appends the next answer letter to mRemoveResultBuffer, takes one
	 * button showing that letter out of play, then restarts the attempt from the revealed prefix
	 * and checks it.
	 */
	public void removePossibleLetter(View v) {
		if (isTouchEnabled) {
			Utils.vibrate(getApplicationContext());
			final int cost = 15;
			if (Cache.getInstance(getApplicationContext()).getCoinsAmount() >= cost) {
				Cache.getInstance(getApplicationContext()).substractCoins(cost);
				updateCoins();
				// The index is the buffer's length, so the n-th use reveals the n-th letter of the
				// space-free answer; for "CAT DOG" the first use appends 'C' and the fourth
				// appends 'D'. Revealing the last letter completes the attempt, so
				// checkIfCorrectWord reaches correctAnswer and turns touch off before another call
				// could index past the end.
				mRemoveResultBuffer += mResult.replace(" ", "").charAt(
						mRemoveResultBuffer.length());

				// Takes the first button, in order 1 to 16, that is not removed and shows the
				// revealed letter. For answer "AA" the first use removes one A button and the
				// second use removes the other, because the first is already marked removed. If no
				// button matches, the letter is still revealed and nothing disappears.
				boolean notRemoved = true;
				for (int j = 0; j < letterOptionsAmount; j++) {
					if (notRemoved) {
						Button button = null;
						switch (j) {
						case 0:
							button = buttonLetter1;
							break;
						case 1:
							button = buttonLetter2;
							break;
						case 2:
							button = buttonLetter3;
							break;
						case 3:
							button = buttonLetter4;
							break;
						case 4:
							button = buttonLetter5;
							break;
						case 5:
							button = buttonLetter6;
							break;
						case 6:
							button = buttonLetter7;
							break;
						case 7:
							button = buttonLetter8;
							break;
						case 8:
							button = buttonLetter9;
							break;
						case 9:
							button = buttonLetter10;
							break;
						case 10:
							button = buttonLetter11;
							break;
						case 11:
							button = buttonLetter12;
							break;
						case 12:
							button = buttonLetter13;
							break;
						case 13:
							button = buttonLetter14;
							break;
						case 14:
							button = buttonLetter15;
							break;
						case 15:
							button = buttonLetter16;
							break;
						}
						if (button != null) {
							if (!buttonsRemoved.get(button.getId())) {
								String buttonCharacter = button.getText()
										.toString();
								String resultCharacter = ""
										+ mRemoveResultBuffer
												.charAt(mRemoveResultBuffer
														.length() - 1);
								if (buttonCharacter.equals(resultCharacter)) {
									// Marking the button removed before its animation also keeps
									// the next reveal from picking the same button.
									buttonsRemoved.put(button.getId(), true);
									final Button finalButton = button;
									YoYo.with(Techniques.FlipOutX)
											.duration(700)
											.withListener(
													new AnimatorListener() {

														@SuppressWarnings("deprecation")
														@Override
														public void onAnimationStart(
																Animator animation) {

														}

														@Override
														public void onAnimationEnd(
																Animator animation) {
															finalButton
																	.setBackgroundColor(Color.TRANSPARENT);
															finalButton
																	.setTextColor(Color.TRANSPARENT);
														}

														@Override
														public void onAnimationCancel(
																Animator animation) {

														}

														@Override
														public void onAnimationRepeat(
																Animator animation) {

														}
													}).playOn(button);
									notRemoved = false;
								}
							}
						}
					}
				}

				// clearLetterButtons copies the grown buffer into mTempResult and locks those
				// boxes; the check then ends the round if the whole answer has been revealed.
				clearLetterButtons(null);
				writeNameOnView();
				checkIfCorrectWord();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.tag_not_enough_coins, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Resets the attempt to the revealed prefix: it blanks every box, writes and locks the prefix,
	 * marks every button unpressed and restores the bordered drawable and white text on every
	 * button not removed. A null view means an internal call and skips the vibration.
	 */
	@SuppressWarnings("deprecation")
	public void clearLetterButtons(View v) {
		if (v != null) {
			Utils.vibrate(getApplicationContext());
		}
		// Typed letters beyond the revealed prefix are dropped here.
		mTempResult = mRemoveResultBuffer;
		for (int i = 0; i < mLetterViews.size(); i++) {
			// Every box is blanked first because writeNameOnView only writes as many boxes as the
			// attempt has characters.
			mLetterViews.get(i).setText(" ");
		}
		writeNameOnView();
		buttonsPressed.put(R.id.letter1, false);
		buttonsPressed.put(R.id.letter2, false);
		buttonsPressed.put(R.id.letter3, false);
		buttonsPressed.put(R.id.letter4, false);
		buttonsPressed.put(R.id.letter5, false);
		buttonsPressed.put(R.id.letter6, false);
		buttonsPressed.put(R.id.letter7, false);
		buttonsPressed.put(R.id.letter8, false);
		buttonsPressed.put(R.id.letter9, false);
		buttonsPressed.put(R.id.letter10, false);
		buttonsPressed.put(R.id.letter11, false);
		buttonsPressed.put(R.id.letter12, false);
		buttonsPressed.put(R.id.letter13, false);
		buttonsPressed.put(R.id.letter14, false);
		buttonsPressed.put(R.id.letter15, false);
		buttonsPressed.put(R.id.letter16, false);

		// Each remaining button gets the bordered drawable back, through setBackgroundDrawable
		// below API 16 and setBackground from 16 on, plus white text, undoing the transparency
		// applied when it was pressed; removed buttons stay transparent.
		if (!buttonsRemoved.get(buttonLetter1.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter1.setBackgroundDrawable(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			} else {
				buttonLetter1.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter1.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter2.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter2.setBackgroundDrawable(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			} else {
				buttonLetter2.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter2.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter3.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter3.setBackgroundDrawable(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			} else {
				buttonLetter3.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter3.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter4.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter4.setBackgroundDrawable(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			} else {
				buttonLetter4.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter4.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter5.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter5.setBackgroundDrawable(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			} else {
				buttonLetter5.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter5.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter6.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter6.setBackgroundDrawable(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			} else {
				buttonLetter6.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter6.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter7.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter7.setBackgroundDrawable(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			} else {
				buttonLetter7.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter7.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter8.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter8.setBackgroundDrawable(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			} else {
				buttonLetter8.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter8.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter9.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter9.setBackgroundDrawable(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			} else {
				buttonLetter9.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter9.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter10.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter10.setBackgroundDrawable(ContextCompat
						.getDrawable(getApplicationContext(),
								R.drawable.white_borders_with_bg));
			} else {
				buttonLetter10.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter10.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter11.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter11.setBackgroundDrawable(ContextCompat
						.getDrawable(getApplicationContext(),
								R.drawable.white_borders_with_bg));
			} else {
				buttonLetter11.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter11.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter12.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter12.setBackgroundDrawable(ContextCompat
						.getDrawable(getApplicationContext(),
								R.drawable.white_borders_with_bg));
			} else {
				buttonLetter12.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter12.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter13.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter13.setBackgroundDrawable(ContextCompat
						.getDrawable(getApplicationContext(),
								R.drawable.white_borders_with_bg));
			} else {
				buttonLetter13.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter13.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter14.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter14.setBackgroundDrawable(ContextCompat
						.getDrawable(getApplicationContext(),
								R.drawable.white_borders_with_bg));
			} else {
				buttonLetter14.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter14.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter15.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter15.setBackgroundDrawable(ContextCompat
						.getDrawable(getApplicationContext(),
								R.drawable.white_borders_with_bg));
			} else {
				buttonLetter15.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter15.setTextColor(Color.WHITE);
		}
		if (!buttonsRemoved.get(buttonLetter16.getId())) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				buttonLetter16.setBackgroundDrawable(ContextCompat
						.getDrawable(getApplicationContext(),
								R.drawable.white_borders_with_bg));
			} else {
				buttonLetter16.setBackground(ContextCompat.getDrawable(
						getApplicationContext(),
						R.drawable.white_borders_with_bg));
			}
			buttonLetter16.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Handles a letter button tap. It is ignored when touch is off, the button is already pressed
	 * or removed, or every box already holds a letter. Otherwise the button goes transparent, is
	 * marked pressed, and its letter fills the leftmost emptied box or, if there is none, the next
	 * box at the end.
	 */
	@SuppressWarnings("deprecation")
	public void buttonLetterClicked(View v) {
		if (isTouchEnabled) {
			Button b = (Button) v;
			// Letters are counted without spaces so emptied boxes count as free. Example: answer
			// "CAT DOG" has 6 letters; the attempt "CA DOG", with the box at index 2 emptied,
			// counts 5, so the tap is accepted and fills index 2.
			if (!buttonsPressed.get(b.getId())
					&& !buttonsRemoved.get(b.getId())
					&& mTempResult.replace(" ", "").length() != mResult
							.replace(" ", "").length()) {
				Utils.vibrate(getApplicationContext());
				b.setBackgroundColor(Color.TRANSPARENT);
				b.setTextColor(Color.TRANSPARENT);
				buttonsPressed.put(v.getId(), true);
				String buttonText = b.getText().toString();
				boolean isBlankSpace = false;
				int position = 0;
				// The first ' ' is the leftmost box the player emptied by tapping it.
				for (int i = 0; i < mTempResult.length(); i++) {
					if (mTempResult.charAt(i) == ' ') {
						isBlankSpace = true;
						position = i;
						break;
					}
				}
				if (isBlankSpace) {
					StringBuilder attempt = new StringBuilder(mTempResult);
					// Only the first character of the button text is used; writeNameOnView then
					// shows it in the box at the same index.
					attempt.setCharAt(position, buttonText.charAt(0));
					mTempResult = attempt.toString();
					YoYo.with(Techniques.Pulse)
							.duration(700).playOn(mLetterViews.get(position));
				} else {
					// With no gap the letter is appended, and the box at the new last index is the
					// one animated.
					mTempResult += buttonText;
					if (mTempResult.length() > 0) {
						YoYo.with(Techniques.Pulse)
								.duration(700)
								.playOn(mLetterViews.get(mTempResult.length() - 1));
					}
				}

				writeNameOnView();
				checkIfCorrectWord();
			}
		}
	}
	
	/**
	 * Acts only when every box holds a letter. It compares attempt and answer upper-cased with
	 * spaces removed and calls correctAnswer on a match. On a mismatch it flashes every box and
	 * plays Tada on eraseWord, and the attempt stays in place until the player clears it.
	 */
	public void checkIfCorrectWord() {
		if (mTempResult.replace(" ", "").length() == mResult.replace(" ", "")
				.length()) {
			if (mTempResult.toUpperCase().replace(" ", "")
					.equals(mResult.toUpperCase().replace(" ", ""))) {
				correctAnswer();
			} else {
				for (int i = 0; i < mLetterViews.size(); i++) {
					YoYo.with(Techniques.Flash)
							.playOn(mLetterViews.get(i));
				}
				YoYo.with(Techniques.Tada)
						.playOn(eraseWord);
			}
		}
	}

	/**
	 * Writes attempt character i into box i and leaves boxes beyond the attempt as they are, so
	 * the attempt must not be longer than the box list. It then locks the first
	 * mRemoveResultBuffer.length() boxes: the REMOVED tag makes the box tap listener ignore them,
	 * and white text on a transparent background marks them as revealed.
	 */
	public void writeNameOnView() {
		for (int i = 0; i < mTempResult.length(); i++) {
			mLetterViews.get(i).setText("" + mTempResult.charAt(i));
		}
		for (int j = 0; j < mRemoveResultBuffer.length(); j++) {
			mLetterViews.get(j).setBackgroundColor(Color.TRANSPARENT);
			mLetterViews.get(j).setTextColor(Color.WHITE);
			mLetterViews.get(j).setTag("REMOVED");
		}
	}

	/**
	 * Handles the finish popup's back button. If LevelsProvider returns a next unsolved game after
	 * mGameId, it opens that game in a new GameActivity with a left slide. Either way this
	 * activity finishes, so it does not stay behind the next game.
	 */
	@Override
	public void onClick(View v) {
		int gameId = LevelsProvider.getNextUnresolvedGame(
				getApplicationContext(), mGameId);
		Utils.vibrate(getApplicationContext());
		if (gameId != -1) {
			Intent mainIntent = new Intent(this, GameActivity.class);
			mainIntent.putExtra("id", gameId);
			startActivity(mainIntent);
			overridePendingTransition(R.anim.anim_slide_in_left,
					R.anim.anim_slide_out_left);
		}
		finish();
	}

	/**
	 * Plays the right-slide pair, the reverse of the left slide used when screens are opened from
	 * here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_slide_in_right,
				R.anim.anim_slide_out_right);
	}

	/**
	 * Refreshes the coin label on return, since the balance may have changed while another screen,
	 * such as CoinsActivity, was on top.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mainActivityCoinAmount.setText(""
				+ Cache.getInstance(getApplicationContext()).getCoinsAmount());
	}

	/**
	 * Builds the answer boxes. mResult is split on single spaces, each word gets a wrap-content
	 * FlowLayout of square white boxes, and letterPosition numbers the boxes across words so they
	 * line up with the space-free answer. Example: "CAT DOG" gives boxes 0 to 2 in the first
	 * container and 3 to 5 in the second.
	 */
	private void populateAnswerContainer() {
		mAnswerContainer.removeAllViews();
		String[] separatedResult = mResult.split(" ");
		int letterPosition = 0;
		for (int i = 0; i < separatedResult.length; i++) {
			String currentResultPiece = separatedResult[i];
			FlowLayout letterContainer = new FlowLayout(getApplicationContext());
			letterContainer.setGravity(Gravity.START | Gravity.TOP);
			FlowLayout.LayoutParams letterContainerParams = new FlowLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			letterContainer.setLayoutParams(letterContainerParams);
			float density = getResources().getDisplayMetrics().density;
			for (int j = 0; j < currentResultPiece.length(); j++) {
				final TextView letter = new TextView(getApplicationContext());
				// Sizes in dp are turned into pixels with the display density; at density 2.0 a
				// box is 60 px square with 4 px margins.
				int letterSize = (int) (30 * density);
				int letterMargin = (int) (2 * density);
				final FlowLayout.LayoutParams letterParams = new FlowLayout.LayoutParams(
						letterSize, letterSize);
				letterParams.setMargins(letterMargin, letterMargin,
						letterMargin, letterMargin);
				letter.setLayoutParams(letterParams);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					letter.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				}
				letter.setBackgroundColor(Color.WHITE);
				letter.setTextColor(Color.BLACK);
				letter.setTextSize(22);
				letter.setGravity(Gravity.CENTER);
				// Boxes start invisible and are shown by the staggered posts further down.
				letter.setVisibility(View.INVISIBLE);
				// Copy of this box's index captured for the listener, because letterPosition keeps
				// changing.
				final int finalLetterPosition = letterPosition;
				// Tapping a box that holds a letter and is not locked by a reveal empties it: its
				// index in mTempResult becomes ' ', and one pressed button showing the same letter
				// is made available again.
				letter.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!letter.getText().toString().isEmpty()
								&& !letter.getText().toString().equals(" ")) {
							if (letter.getTag() == null
									|| !letter.getTag().equals("REMOVED")) {
								final String originalText = letter.getText()
										.toString();
								StringBuilder attempt = new StringBuilder(
										mTempResult);
								// A box holds a letter only if writeNameOnView wrote it from this
								// index of mTempResult, so the index is within the attempt's
								// length.
								attempt.setCharAt(finalLetterPosition, ' ');
								mTempResult = attempt.toString();
								letter.setText(" ");
								YoYo.with(Techniques.Pulse).playOn(letter);
								// Hashtable iteration order is unspecified, so when two pressed
								// buttons show the same letter either one may be freed; both carry
								// that letter, so the attempt comes out the same. The loop stops
								// at the first match.
								Iterator<Entry<Integer, Boolean>> it = buttonsPressed
										.entrySet().iterator();
								boolean notFound = true;
								while (it.hasNext() && notFound) {
									Entry<Integer, Boolean> pair = it.next();
									if (pair.getValue()) {
										Button currentButton = (Button) findViewById(pair
												.getKey());
										if (currentButton.getText().toString()
												.equals(originalText)) {
											notFound = false;
											buttonsPressed.put(pair.getKey(),
													false);
											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
												currentButton.setBackgroundDrawable(ContextCompat
														.getDrawable(
																getApplicationContext(),
																R.drawable.white_borders_with_bg));
											} else {
												currentButton.setBackground(ContextCompat
														.getDrawable(
																getApplicationContext(),
																R.drawable.white_borders_with_bg));
											}
											currentButton.setTextColor(Color.WHITE);
										}
									}
								}
							}
						}
					}
				});
				letterContainer.addView(letter);
				mLetterViews.add(letter);
				letterPosition++;
			}
			final int marginSeparator = (int) (10 * density);
			// Every word container except the last gets 10 dp side margins to set the words apart.
			if (separatedResult.length > 1 && i < separatedResult.length - 1) {
				letterContainerParams.setMargins(marginSeparator, 0,
						marginSeparator, 0);
			}
			mAnswerContainer.addView(letterContainer);
		}
		
		// Staggers the entrance: each box lands 100 ms after the previous one and is made visible
		// by a post at the same delay, since it was hidden above. mDelay ends one step past the
		// last box, ready for updateFields.
		for (final View v : mLetterViews) {
			YoYo.with(Techniques.Landing)
					.duration(600).delay(mDelay).playOn(v);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					v.setVisibility(View.VISIBLE);
				}
			}, mDelay);
			mDelay += 100;
		}
	}
	
	/**
	 * Looks up views, wires listeners, reads the game id and creates the shared state: an empty
	 * revealed prefix, an empty box list, and pressed and removed maps holding all sixteen button
	 * ids set to false. Touch stays off until onCreate finishes.
	 */
	private void initActivity() {

		mMainCoinAmount = (TextView) findViewById(R.id.mainActivityCoinAmount);
		mMainCoinAmount.setText(""
				+ Cache.getInstance(getApplicationContext()).getCoinsAmount());

		mShowCoinLayout = (LinearLayout) findViewById(R.id.show_coin_layout);
		// Opens CoinsActivity with the left-slide transition; onRestart refreshes the balance when
		// the player comes back.
		mShowCoinLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.vibrate(getApplicationContext());
				Intent mainIntent = new Intent(GameActivity.this,
						CoinsActivity.class);
				startActivity(mainIntent);
				overridePendingTransition(R.anim.anim_slide_in_left,
						R.anim.anim_slide_out_left);
			}
		});

		// -1 when the extra is missing, and that value is passed to LevelsProvider.getGame as it
		// is.
		mGameId = getIntent().getIntExtra("id", -1);
		mGame = LevelsProvider.getGame(mGameId, getApplicationContext());

		mRemoveResultBuffer = "";
		isTouchEnabled = false;
		rand = new Random();

		mGameName = (TextView) findViewById(R.id.game_name);
		mGameName.setText("");
		mContainerLetters = (LinearLayout) findViewById(R.id.container_letter_options);
		mPowerButtonContainer = (LinearLayout) findViewById(R.id.powerButtonContainer);
		mAnswerContainer = (FlowLayout) findViewById(R.id.answer_container);
		mLetterViews = new ArrayList<TextView>();
		mainActivityCoinAmount = (TextView) findViewById(R.id.mainActivityCoinAmount);
		layoutGuessFinishPopupContainer = (RelativeLayout) findViewById(R.id.layoutGuessFinishPopupContainer);
		eraseWord = (Button) findViewById(R.id.eraseWord);
		destroyLetter = (Button) findViewById(R.id.destroyLetters);
		removeLetter = (Button) findViewById(R.id.removeLetter);
		backToMainMenuPopupButton = (ImageView) findViewById(R.id.backToMainMenuPopupButton);
		// The activity itself handles this button; see onClick.
		backToMainMenuPopupButton.setOnClickListener(this);
		TextView shareText = (TextView) findViewById(R.id.share_text);
		shareText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.shareApp(GameActivity.this);
			}
		});
		buttonLetter1 = (Button) findViewById(R.id.letter1);
		buttonLetter2 = (Button) findViewById(R.id.letter2);
		buttonLetter3 = (Button) findViewById(R.id.letter3);
		buttonLetter4 = (Button) findViewById(R.id.letter4);
		buttonLetter5 = (Button) findViewById(R.id.letter5);
		buttonLetter6 = (Button) findViewById(R.id.letter6);
		buttonLetter7 = (Button) findViewById(R.id.letter7);
		buttonLetter8 = (Button) findViewById(R.id.letter8);
		buttonLetter9 = (Button) findViewById(R.id.letter9);
		buttonLetter10 = (Button) findViewById(R.id.letter10);
		buttonLetter11 = (Button) findViewById(R.id.letter11);
		buttonLetter12 = (Button) findViewById(R.id.letter12);
		buttonLetter13 = (Button) findViewById(R.id.letter13);
		buttonLetter14 = (Button) findViewById(R.id.letter14);
		buttonLetter15 = (Button) findViewById(R.id.letter15);
		buttonLetter16 = (Button) findViewById(R.id.letter16);
		// Both maps must hold every button id before any lookup: Hashtable.get returns null for a
		// missing key, and unboxing that null in the boolean checks would throw.
		buttonsPressed = new Hashtable<Integer, Boolean>();
		buttonsRemoved = new Hashtable<Integer, Boolean>();
		buttonsPressed.put(R.id.letter1, false);
		buttonsPressed.put(R.id.letter2, false);
		buttonsPressed.put(R.id.letter3, false);
		buttonsPressed.put(R.id.letter4, false);
		buttonsPressed.put(R.id.letter5, false);
		buttonsPressed.put(R.id.letter6, false);
		buttonsPressed.put(R.id.letter7, false);
		buttonsPressed.put(R.id.letter8, false);
		buttonsPressed.put(R.id.letter9, false);
		buttonsPressed.put(R.id.letter10, false);
		buttonsPressed.put(R.id.letter11, false);
		buttonsPressed.put(R.id.letter12, false);
		buttonsPressed.put(R.id.letter13, false);
		buttonsPressed.put(R.id.letter14, false);
		buttonsPressed.put(R.id.letter15, false);
		buttonsPressed.put(R.id.letter16, false);
		buttonsRemoved.put(R.id.letter1, false);
		buttonsRemoved.put(R.id.letter2, false);
		buttonsRemoved.put(R.id.letter3, false);
		buttonsRemoved.put(R.id.letter4, false);
		buttonsRemoved.put(R.id.letter5, false);
		buttonsRemoved.put(R.id.letter6, false);
		buttonsRemoved.put(R.id.letter7, false);
		buttonsRemoved.put(R.id.letter8, false);
		buttonsRemoved.put(R.id.letter9, false);
		buttonsRemoved.put(R.id.letter10, false);
		buttonsRemoved.put(R.id.letter11, false);
		buttonsRemoved.put(R.id.letter12, false);
		buttonsRemoved.put(R.id.letter13, false);
		buttonsRemoved.put(R.id.letter14, false);
		buttonsRemoved.put(R.id.letter15, false);
		buttonsRemoved.put(R.id.letter16, false);
		guessImage = (ImageView) findViewById(R.id.guessImage);
	}
	
	private void initGame() {
		clearLetterButtons(null);
		// The revealed prefix is taken from this upper-cased text, and checkIfCorrectWord
		// upper-cases both sides before comparing.
		mResult = mGame.getResult().toUpperCase();
		ImageLoader.getInstance().displayImage(
				"drawable://" + mGame.getLevelResourceId(), guessImage);
		populateAnswerContainer();
		updateFields();
	}

	/**
	 * Correct answer
	 */
	public void correctAnswer() {
		// Touch is turned off first so no hint can charge coins or change the attempt once the
		// round is won; the popup then fades in and the solve is stored off the main thread.
		isTouchEnabled = false;
		layoutGuessFinishPopupContainer.setVisibility(View.VISIBLE);

		YoYo.with(Techniques.FadeIn)
				.duration(700).playOn(layoutGuessFinishPopupContainer);

		new UpdateGameTask().execute();
	}

	/**
	 * Calls LevelsProvider.updateGame for mGameId and adds 10 coins on an AsyncTask worker thread;
	 * it touches no views and posts no result.
	 */
	private class UpdateGameTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			LevelsProvider.updateGame(mGameId, getApplicationContext());
			Cache.getInstance(getApplicationContext()).sumCoins(10);

			return null;
		}
	}
}
