/*
 * Starts the app under Robolectric as the launcher would and prints the text its first screen
 * shows. The package manager supplies the launch intent, and the intent's component names the
 * activity class. That class is built with the intent and brought to a visible state by setup(),
 * and the test checks that it runs inside PillPopper. The window's decor view is then walked depth
 * first.
 */
package com.jalneren.pillpopper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The README's start: launches the app as Android does (the manifest's launcher activity, with
 * the PillPopper application) and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jalneren.pillpopper");
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertEquals(PillPopper.class, activity.getApplication().getClass());
		System.out.println("Started " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private void print(View view) {
		// A view that is not visible is skipped together with its children, so text under a hidden
		// container never prints.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
