/*
 * Drives the real activity through `Host` and checks behaviour by comparing pixels of drawn frames
 * with the centre colour of the bitmap expected at that point. State that the draw thread owns is
 * read or set at a frame end through `atFrameEnd`, and private lists are read by reflection. Each
 * test gets a new `Host` with its surface created, so the draw loop is running when the test
 * begins. Several tests set `DrawRunning` fields directly to reach a case quickly.
 */
package com.LanmeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The game's jobs on an 800x480 screen (beishu 1.5), through the activity as Robolectric builds it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private Host host;
	private DrawRunning dr;

	@Before
	public void setUp() {
		host = new Host();
		host.create();
		dr = host.view.getThread();
	}

	/**
	 * Destroying the surface stops the loop, and cancelling the timer keeps it from running on
	 * into the next test. The timer is null-checked because one may not have been made.
	 */
	@After
	public void tearDown() {
		host.destroy();
		if (dr.timer != null) {
			dr.timer.cancel();
		}
	}

	/**
	 * The middle pixel serves as a fingerprint: a frame pixel equal to it means that piece is
	 * drawn there.
	 */
	private static int centre(Bitmap piece) {
		return piece.getPixel(piece.getWidth() / 2, piece.getHeight() / 2);
	}

	/** A button's colour beside its word. */
	private static int face(Bitmap button) {
		return button.getPixel(15, button.getHeight() / 2);
	}

	/**
	 * (550, 390) is the play button on the start screen. The 200 ms gives the round time to begin.
	 */
	private void start() throws Exception {
		host.tap(550, 390);
		host.waitMs(200);
	}

	/**
	 * Only presses down, so the kiss stays held. Tests that need a release send `ACTION_UP`
	 * themselves.
	 */
	private void kiss() {
		host.touch(MotionEvent.ACTION_DOWN, 300, 200);
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is tried before the deadline, so a condition that is already true passes
		// at once. Between tries the main looper runs, and after 5 s the test fails with "timed
		// out".
		for (long end = System.currentTimeMillis() + 5000; !condition.call(); host.waitMs(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> live(String name) throws Exception {
		Field field = DrawRunning.class.getDeclaredField(name);
		field.setAccessible(true);
		return (List<T>) field.get(dr);
	}

	/** Sets the counter of the shown watcher of that type, between two frames. */
	private void push(int type, int drawTime) throws Exception {
		// Fails the test if no watcher of that type is in the list at that frame end.
		assertTrue(host.atFrameEnd(() -> {
			for (BoyAnimationDraw watcher : this.<BoyAnimationDraw>live("boyAnimationDraws")) {
				if (watcher.type == type) {
					watcher.drawTime = drawTime;
					return true;
				}
			}
			return false;
		}));
	}

	private boolean shows(int type) throws Exception {
		return host.atFrameEnd(() -> this.<BoyAnimationDraw>live("boyAnimationDraws").stream()
				.anyMatch(watcher -> watcher.type == type));
	}

	/** Read between two frames, as the draw thread adds to the list. */
	private int played(int sound) throws Exception {
		return host.atFrameEnd(() -> shadowOf(dr.soundPool).getResourcePlaybacks(sound).size());
	}

	@Test
	public void launchShowsTheStartScreenAndLoopsTheMusic() throws Exception {
		Window window = host.activity.getWindow();
		int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// Only the two flags are masked out, so other window flags do not matter.
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(flags, window.getAttributes().flags & flags);
		assertEquals(1.5f, GameUtil.beishu, 0);
		Bitmap frame = host.frame();
		assertEquals(centre(dr.mainbg), frame.getPixel(10, 10));
		// Before play, the start screen shows the background, the ready pose, the title text and
		// the play button.
		assertEquals(centre(dr.cope_ready[0]), frame.getPixel(375, 400));
		assertEquals(centre(dr.text_markissBitmap), frame.getPixel(400, 240));
		assertEquals(face(dr.btn_playBitmap), frame.getPixel(475, 390));
		assertTrue(host.view.BigSound.isPlaying());
		assertTrue(host.view.BigSound.isLooping());
	}

	@Test
	public void playStartsARoundWithHudAndWatchers() throws Exception {
		host.tap(550, 390);
		host.waitMs(1200);
		assertFalse(dr.isGameStart);
		// The last digit is left open because the real time that passes during the 1200 ms wait
		// varies.
		assertTrue(dr.timeText, dr.timeText.matches("TIMELEFT:4:5\\d"));
		Bitmap frame = host.frame();
		for (int i = 0; i < 3; i++) {
			// Three hearts at x 615, 660 and 705 match three lives, and at 750 only the background
			// shows, so there is no fourth heart.
			assertEquals(centre(dr.heart_life), frame.getPixel(615 + 45 * i, 30));
		}
		assertEquals(centre(dr.mainbg), frame.getPixel(750, 30));
		assertEquals(centre(dr.jindu_bg), frame.getPixel(500, 27));
		assertEquals(centre(dr.boy[0]), frame.getPixel(600, 225));
		assertEquals(centre(dr.bang[0]), frame.getPixel(690, 420));
		assertEquals(centre(dr.fish[0]), frame.getPixel(390, 450));
	}

	@Test
	public void holdingKissesFillsTheBarAndReleasingStops() throws Exception {
		start();
		kiss();
		waitFor(() -> dr.now_jindu > 1);
		// Holding the touch swaps the ready pose at (375, 270) for the kissing pose.
		assertEquals(centre(dr.cope_kiss[0]), host.frame().getPixel(375, 270));
		waitFor(() -> host.atFrameEnd(() -> this.<AnimationDraw>live("animationDraws").stream()
				.filter(heart -> heart.type == 66).count()) >= 3);
		assertTrue(played(R.raw.sounds_standard_soundkiss) > 0);
		host.touch(MotionEvent.ACTION_UP, 300, 200);
		// The bar is read 100 ms after release and again a second later. If it were equal but
		// still filling, the check would fail.
		host.waitMs(100);
		int bar = dr.now_jindu;
		assertEquals(centre(dr.cope_ready[0]), host.frame().getPixel(375, 270));
		host.waitMs(1000);
		assertEquals(bar, dr.now_jindu);
	}

	@Test
	public void theWatcherOnTurnWarnsLooksAndPassesTheTurn() throws Exception {
		start();
		// The counter values are chosen so that the next frames show the warning mark, then
		// watcher type 12 with the turn passed on to 2. After that, type 11 is back, and for the
		// second watcher type 25 comes before type 22, whose frame shows the opened shell.
		push(11, 110);
		assertEquals(centre(dr.tanhao), host.frame().getPixel(600, 117));
		waitFor(() -> shows(12));
		assertEquals(2, dr.catch_shunxu);
		assertEquals(centre(dr.boy_watch[0]), host.frame().getPixel(600, 225));
		push(12, 49);
		waitFor(() -> !shows(12) && shows(11));
		push(21, 129);
		waitFor(() -> shows(25));
		assertEquals(1, dr.catch_shunxu);
		waitFor(() -> shows(22));
		assertEquals(centre(dr.bang_open[0]), host.frame().getPixel(690, 420));
	}

	@Test
	public void aKissWhileTheFisherLooksIsCaught() throws Exception {
		start();
		// The kiss is made only once type 12 shows, which is when it counts as caught.
		push(11, 129);
		waitFor(() -> shows(12));
		kiss();
		waitFor(() -> dr.life == 2);
		Bitmap frame = host.frame();
		assertEquals(centre(dr.cope_catched[0]), frame.getPixel(375, 270));
		assertEquals(centre(dr.boy_catch[0]), frame.getPixel(600, 225));
		assertEquals(1, played(R.raw.sounds_catched));
		assertEquals(1, played(R.raw.sounds_heroboyashamed));
		// One life is lost, but the round goes on in state 0.
		assertEquals(0, dr.gameState);
	}

	@Test
	public void theShellAndTheFishReactToACatch() throws Exception {
		start();
		kiss();
		// Makes the third watcher the one on turn, so its types 31 and 33 come into play.
		dr.totalType = 3;
		dr.catch_shunxu = 3;
		push(31, 129);
		waitFor(() -> dr.life == 2);
		assertTrue(shows(33));
		assertEquals(centre(dr.fish_sad[0]), host.frame().getPixel(390, 450));
		// After the third watcher's catch, the turn goes round to 1.
		assertEquals(1, dr.catch_shunxu);
		dr.catch_shunxu = 2;
		push(21, 129);
		waitFor(() -> shows(22));
		// A negative counter moves type 22 straight on to its catch.
		push(22, -100);
		waitFor(() -> dr.life == 1);
		assertTrue(shows(23));
		// Two catches in this test give two plays of the caught sound.
		assertEquals(2, played(R.raw.sounds_catched));
	}

	@Test
	public void aFullBarCompletesTheLevelOnce() throws Exception {
		start();
		// 157 is two below 159, the bar value the test expects to stop at.
		dr.now_jindu = 157;
		kiss();
		waitFor(() -> dr.gameState == 2);
		int kisses = played(R.raw.sounds_standard_soundkiss);
		// One more kiss sound after completion shows that kissing still runs but the bar stays at
		// 159.
		waitFor(() -> played(R.raw.sounds_standard_soundkiss) > kisses);
		assertEquals(159, dr.now_jindu);
		assertEquals(1, played(R.raw.sounds_standard_levelcomplete));
		// Running the time out after completion keeps state 2 and plays no failed sound.
		dr.time = 5;
		host.waitMs(100);
		assertEquals(2, dr.gameState);
		assertEquals(0, played(R.raw.sounds_standard_levelfailed));
		assertFalse(ShadowLog.getLogsForTag("interstitialAd.show()").isEmpty());
		assertFalse(host.view.BigSound.isPlaying());
		Bitmap frame = host.frame();
		assertEquals(centre(dr.text_level_complete), frame.getPixel(400, 105));
		assertEquals(face(dr.btn_continueBitmap), frame.getPixel(475, 330));
		assertEquals(face(dr.btn_mainmenuBitmap), frame.getPixel(175, 330));
	}

	@Test
	public void aCatchAtTheLastLifeFailsTheLevel() throws Exception {
		start();
		dr.life = 1;
		push(11, 129);
		waitFor(() -> shows(12));
		kiss();
		waitFor(() -> dr.gameState == 1);
		// Running the time out after a failure must not play the failed sound a second time.
		dr.time = 5;
		host.waitMs(100);
		assertEquals(0, dr.life);
		assertEquals(1, played(R.raw.sounds_standard_levelfailed));
		assertFalse(host.view.BigSound.isPlaying());
		Bitmap frame = host.frame();
		assertEquals(centre(dr.text_level_faile), frame.getPixel(400, 105));
		assertEquals(face(dr.btn_retryBitmap), frame.getPixel(475, 330));
	}

	@Test
	public void theTimeRunningOutFailsTheLevel() throws Exception {
		start();
		// 6150 is expected to show as "TIMELEFT:1:1".
		dr.time = 6150;
		host.waitMs(100);
		assertEquals("TIMELEFT:1:1", dr.timeText);
		dr.time = 5;
		waitFor(() -> dr.gameState == 1);
		host.waitMs(100);
		// The time is expected to stop at -1, with the text floored at 0:0.
		assertEquals(-1, dr.time);
		assertEquals("TIMELEFT:0:0", dr.timeText);
		assertEquals(1, played(R.raw.sounds_standard_levelfailed));
	}

	@Test
	public void endPanelButtonsRetryContinueAndGoToTheMenu() throws Exception {
		start();
		dr.gameState = 1;
		dr.life = 1;
		dr.now_jindu = 80;
		dr.time = 5000;
		// (300, 330) falls between the menu button (175) and the retry button (475), so nothing
		// happens.
		host.tap(300, 330);
		assertEquals(1, dr.gameState);
		// Retry resets lives to 3, the bar to 1 and the time to above 29000, and keeps `totalType`
		// at 2.
		host.tap(550, 330);
		assertEquals(0, dr.gameState);
		assertEquals(3, dr.life);
		assertEquals(1, dr.now_jindu);
		assertTrue(dr.time > 29000);
		assertEquals(2, dr.totalType);
		dr.gameState = 2;
		// In state 2 the same spot continues, which raises `totalType` by one. At 4 it stays at 4
		// and the round starts without the start screen.
		host.tap(550, 330);
		assertEquals(3, dr.totalType);
		dr.gameState = 2;
		dr.totalType = 4;
		host.tap(550, 330);
		assertEquals(4, dr.totalType);
		assertFalse(dr.isGameStart);
		for (int state = 1; state <= 2; state++) {
			dr.gameState = state;
			dr.isGameStart = false;
			// The menu button works from both end states and brings the start screen back.
			host.tap(200, 330);
			assertEquals(0, dr.gameState);
			assertTrue(dr.isGameStart);
		}
		dr.time = -1;
		dr.life = 0;
		dr.now_jindu = 159;
		// The play button on the start screen also resets a spent round.
		host.tap(550, 390);
		assertEquals(3, dr.life);
		assertEquals(1, dr.now_jindu);
		assertTrue(dr.time > 29000);
	}

	@Test
	public void backShowsTheAdThenTheQuitDialog() throws Exception {
		// Back shows the ad first and then the dialog. The positive button only closes the dialog,
		// while "Exit" ends the process.
		host.back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(ShadowLog.getLogsForTag("interstitialAd.show()").isEmpty());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitMs(50);
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		host.back();
		Button exit = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Exit", exit.getText().toString());
		exit.performClick();
		host.waitMs(50);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void theLoopAndMusicStopWithTheSurfaceAndRunAgainOnANewOne() throws Exception {
		// Draws one frame first, so the loop has really run before the surface goes.
		host.frame();
		host.destroy();
		host.waitMs(100);
		assertFalse(dr.running);
		assertFalse(host.view.BigSound.isPlaying());
		host.tap(550, 390);
		// While the loop is stopped, `frame` returns the last frame drawn, so the start screen
		// still shows even though the tap was taken.
		assertEquals(centre(dr.text_markissBitmap), host.frame().getPixel(400, 240));
		host.create();
		assertSame(dr, host.view.getThread());
		assertTrue(host.view.BigSound.isPlaying());
		// After the new surface is created, the same thread object runs again and shows the round
		// that the earlier tap started.
		assertEquals(centre(dr.heart_life), host.frame().getPixel(615, 30));
	}

	@Test
	public void levelAndStarsAreSaved() {
		// A new test expects level 1 and no stars for level 2. Any level that was never set reads
		// as 0.
		assertEquals(1, GameUtil.getLevel());
		assertEquals(0, GameUtil.getStar(2));
		GameUtil.setLevel(3);
		GameUtil.setStar(2, 3);
		assertEquals(3, GameUtil.getLevel());
		assertEquals(3, GameUtil.getStar(2));
		assertEquals(0, GameUtil.getStar(3));
	}

	@Test
	public void setBackToMainHidesThePanelAndItsButtonEndsTheProcess() {
		RelativeLayout panel = new RelativeLayout(host.activity);
		ImageButton button = new ImageButton(host.activity);
		host.view.setBackToMain(panel, button);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		button.performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void turnsGoRoundTheWatchersTakingPart() {
		int[][] orders = { { 2, 1 }, { 2, 3, 1 } };
		for (int[] order : orders) {
			dr.totalType = order.length;
			dr.catch_shunxu = 1;
			for (int next : order) {
				dr.addCatchtype();
				assertEquals(next, dr.catch_shunxu);
			}
		}
	}
}
