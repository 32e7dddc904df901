/*
 * Checks how the two animation types step through frames against their stored clock field, and how
 * an angle becomes a per-frame move. The tests move `lastBitmapTime` back by hand instead of
 * sleeping, and read `drawTime`, `step` and the move fields directly.
 */
package com.LanmeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frame stepping and the angle step of AnimationDraw and BoyAnimationDraw. */
@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
	private final Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	private final Bitmap second = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	private final Bitmap[] frames = { first, second };

	@Test
	public void aFrameIsHeldForItsDurationAndAnAnimationThatDoesNotRepeatEnds() {
		AnimationDraw heart = new AnimationDraw(0, 0, frames, 10_000, false, 66);
		assertSame(first, heart.nextFrame());
		assertSame(first, heart.nextFrame());
		// Moving the clock back 20 000, twice the 10 000 passed in, makes the held frame count as
		// expired, so the next call still returns `first` and the call after it returns `second`.
		heart.lastBitmapTime -= 20_000;
		assertSame(first, heart.nextFrame());
		assertSame(second, heart.nextFrame());
		heart.lastBitmapTime -= 20_000;
		assertSame(second, heart.nextFrame());
		// Once the last frame has expired, a non-repeating animation returns null. By then
		// `drawTime` has counted three.
		assertNull(heart.nextFrame());
		assertEquals(3, heart.drawTime);
	}

	@Test
	public void aRepeatingAnimationStartsOver() {
		BoyAnimationDraw fisher = new BoyAnimationDraw(0, 0, frames, 10_000, true, 11);
		assertSame(first, fisher.nextFrame());
		fisher.lastBitmapTime -= 20_000;
		assertSame(first, fisher.nextFrame());
		assertSame(second, fisher.nextFrame());
		fisher.lastBitmapTime -= 20_000;
		assertSame(second, fisher.nextFrame());
		// With repeat on, the expired last frame wraps to `first` and `step` goes back to 0.
		assertSame(first, fisher.nextFrame());
		assertEquals(0, fisher.step);
		assertEquals(2, fisher.drawTime);
	}

	@Test
	public void theAngleIsFoldedIntoOneTurnAndGivesTheStep() {
		// `beishu` is static and is read when the animation is built, so it must be set before the
		// constructors. It also stays set for any test that runs afterwards.
		GameUtil.beishu = 2;
		AnimationDraw heart = new AnimationDraw(0, 0, frames, 100, false, 66, -90);
		// -90 is folded into one turn as 270, which points straight along -y at a step of 6.
		assertEquals(270, heart.degree, 0);
		assertEquals(0, heart.every_move_x, 1e-4);
		assertEquals(-6, heart.every_move_y, 1e-4);
		BoyAnimationDraw boy = new BoyAnimationDraw(0, 0, frames, 100, true, 11, 360);
		// 360 folds to 0, which points along +x.
		assertEquals(0, boy.degree, 0);
		assertEquals(6, boy.every_move_x, 1e-4);
		assertEquals(0, boy.every_move_y, 1e-4);
	}
}
