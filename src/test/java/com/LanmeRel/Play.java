/*
 * Plays a script of steps taken from the `play` system property against a `Host`, printing each
 * step and running the main looper after it. Tap and down store their point, which a later up
 * reuses. A step that cannot be parsed fails with its own text. The surface is destroyed once all
 * steps have run.
 */
package com.LanmeRel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Starts the game in its host and plays the steps given in -Dplay, separated by ';':
 * tap X Y, down X Y, up, wait MS, back, dialog LABEL, pause, resume, shot NAME.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	/**
	 * Hold 0, 0 until a tap or down step sets them.
	 */
	private float lastX, lastY;

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		Host host = new Host();
		host.create();
		String steps = System.getProperty("play", "wait 1000; shot start");
		// An empty step between two ';' becomes an unknown step and fails the run.
		for (String step : steps.split(";")) {
			System.out.println("> " + step.trim());
			try {
				run(host, step.trim());
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				throw new IllegalArgumentException("cannot read step: " + step.trim(), e);
			}
			// Lets work posted to the main thread during a step run before the next step.
			shadowOf(Looper.getMainLooper()).idle();
		}
		host.destroy();
	}

	private void run(Host host, String step) throws Exception {
		String[] word = step.split("\\s+");
		switch (word[0]) {
		case "tap":
			host.tap(lastX = Float.parseFloat(word[1]), lastY = Float.parseFloat(word[2]));
			break;
		case "down":
			host.touch(MotionEvent.ACTION_DOWN, lastX = Float.parseFloat(word[1]),
					lastY = Float.parseFloat(word[2]));
			break;
		case "up":
			host.touch(MotionEvent.ACTION_UP, lastX, lastY);
			break;
		case "wait":
			host.waitMs(Long.parseLong(word[1]));
			break;
		case "back":
			host.back();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("dialog shows: " + shadowOf(dialog).getTitle() + " ["
						+ dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
						+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
			}
			break;
		case "dialog":
			// The whole rest of the step is the label, so a label may contain spaces.
			click(step.substring("dialog".length()).trim());
			break;
		case "pause":
			host.destroy();
			break;
		case "resume":
			host.create();
			break;
		case "shot":
			// The path is relative to the working directory, and missing folders are made first.
			File file = new File("target/screens/" + word[1] + ".png");
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				// `frame` waits for a frame begun after the call, so the shot reflects the steps
				// before it.
				host.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved " + file);
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + step);
		}
	}

	/**
	 * Tries the positive button, then the negative one, and needs an exact text match. A missing
	 * dialog and an unknown label each throw, naming what was asked for.
	 */
	private static void click(String label) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new IllegalStateException("no dialog shows for: dialog " + label);
		}
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			Button button = dialog.getButton(which);
			if (button != null && label.contentEquals(button.getText())) {
				System.out.println("clicked " + label);
				button.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				if (ShadowProcess.wasKilled(Process.myPid())) {
					System.out.println("the process is ended");
				}
				return;
			}
		}
		throw new IllegalArgumentException("the dialog has no button: " + label);
	}
}
