package com.LanmeRel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's part for the game under Robolectric: media info for the raw sounds, a surface that
 * draws into an 800x480 bitmap at about 60 frames a second, touches, and a main looper that keeps
 * running while the caller waits. Used by Play and by the tests.
 */
public class Host implements SurfaceHolder {
	public static final int W = 800, H = 480;
	public final MermaidKiss2Activity activity;
	public final SurfaceAnimationView view;
	private final Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	private final Queue<FutureTask<?>> jobs = new ConcurrentLinkedQueue<>();

	public Host() {
		// ShadowMediaPlayer needs media info for a source before it can prepare it. Every raw
		// sound gets 1000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.buildActivity(MermaidKiss2Activity.class).setup().get();
		view = (SurfaceAnimationView) activity.findViewById(R.id.demoView);
	}

	private ArrayList<SurfaceHolder.Callback> callbacks() {
		ShadowSurfaceView surfaceView = Shadow.extract(view);
		// Copied so a callback may add or remove callbacks while the list is walked.
		return new ArrayList<>(surfaceView.getFakeSurfaceHolder().getCallbacks());
	}

	/** The surface is created (or created again), as when the app shows. */
	public void create() {
		for (SurfaceHolder.Callback callback : callbacks()) {
			// This Host is passed as the holder, so lockCanvas draws into its bitmap.
			// surfaceChanged follows so the callbacks get the 800x480 size.
			callback.surfaceCreated(this);
			callback.surfaceChanged(this, PixelFormat.RGBA_8888, W, H);
		}
	}

	/** The surface is destroyed, as when the app leaves the screen. */
	public void destroy() {
		for (SurfaceHolder.Callback callback : callbacks()) {
			callback.surfaceDestroyed(this);
		}
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Waits in real time while the main looper handles what the draw thread sends. */
	public void waitMs(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			// Robolectric runs posted main-thread work only when the looper is idled, so without
			// this whatever the draw thread posts would wait.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Runs the job on the draw thread at the end of the next complete frame, while the loop holds
	 * its lock; when the loop does not run (or no frame ends for 10 s), runs it here.
	 */
	public <T> T atFrameEnd(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<>(job);
		jobs.add(task);
		for (long end = System.currentTimeMillis() + 10000;;) {
			try {
				return task.get(500, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
				// A successful remove means the draw thread never took the job, so it runs exactly
				// once.
				if ((!view.getThread().running || System.currentTimeMillis() > end) && jobs.remove(task)) {
					task.run();
					return task.get();
				}
			}
		}
	}

	/** The first frame begun after this call, or the last one drawn when the loop does not run. */
	public Bitmap frame() throws Exception {
		// The empty job waits out the frame being drawn now, so the copy comes from one begun
		// after the call.
		atFrameEnd(() -> null);
		return atFrameEnd(() -> bitmap.copy(Bitmap.Config.ARGB_8888, false));
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Override
	public Canvas lockCanvas() {
		// The bitmap is never cleared, so what a frame does not draw keeps the previous frame's
		// pixels.
		return new Canvas(bitmap);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		// Jobs run before the sleep, so a waiting caller is not held up by it.
		for (Runnable job; (job = jobs.poll()) != null;) {
			job.run();
		}
		try {
			// 16 ms a frame keeps the loop near 60 frames a second.
			Thread.sleep(16);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so the loop can see it.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, W, H);
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	@Override
	public Surface getSurface() {
		return null;
	}
}
