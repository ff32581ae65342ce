/*
 * Wires the six buttons of main_menu, each to start one screen's activity with an explicit intent,
 * then in the same onCreate either strips the ad area, when Utilities reports an installed key, or
 * loads a banner ad. The options menu has only the settings entry, which opens Settings.
 */
package com.jalneren.pillpopper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The launcher screen. Every other screen's Up/Home returns here. One button opens each of the
 * app's screens, and the options menu opens the settings.
 */
public class MainMenu extends SherlockFragmentActivity {

	/**
	 * Every id below must exist in main_menu: findViewById returns null for a missing one and the
	 * following setOnClickListener call would throw.
	 */
	Button btnCalendar;
	Button btnTakePill;
	Button btnPrescriptions;
	Button btnAppointments;
	Button btnNotes;
	Button btnProfiles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);

		btnCalendar = (Button) findViewById(R.id.btnCalendar);
		btnCalendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MainMenu.this is the Context here, since a bare this inside the anonymous
				// listener is the listener itself.
				startActivity(new Intent(MainMenu.this, Calendar_Pager.class));
			}
		});

		btnTakePill = (Button) findViewById(R.id.btnTakePill);
		btnTakePill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainMenu.this, TakePillList.class));
			}
		});

		btnPrescriptions = (Button) findViewById(R.id.btnPrescriptions);
		btnPrescriptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainMenu.this, Prescriptions.class));
			}
		});

		btnAppointments = (Button) findViewById(R.id.btnAppointments);
		btnAppointments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainMenu.this, Appointments.class));
			}
		});

		btnNotes = (Button) findViewById(R.id.btnNotes);
		btnNotes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainMenu.this, Notes.class));
			}
		});

		btnProfiles = (Button) findViewById(R.id.btnProfiles);
		btnProfiles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainMenu.this, Profiles.class));
			}
		});

		// If the user has installed a KEY, then they've bought the app
		if (Utilities.isKeyInstalled(this))
			hideAds();
		else
			setupAds();
	}

	/**
	 * Stretches llContents to fill its parent in both directions and hides the rlMainMenu bar;
	 * both ids are looked up in the current layout, which must contain them.
	 */
	private void hideAds() {
		LinearLayout scroll = (LinearLayout) findViewById(R.id.llContents);
		RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
		ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(
				ActionMenuView.LayoutParams.MATCH_PARENT, ActionMenuView.LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(params);
		// INVISIBLE, unlike GONE, keeps the bar's space in the layout.
		rlMainMenu.setVisibility(View.INVISIBLE);
	}

	/**
	 * EditProfile_Pager builds the same request, so a change to the ad setup belongs in both.
	 */
	private void setupAds() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest;
		// In test mode the listed devices are registered so they get test ads; other builds send a
		// request with no extras.
		if (Utilities.isTest()) {
			adRequest = new AdRequest.Builder()
					.addTestDevice("FB2F7315280AEDDECE4574F777C6E49A")
					.addTestDevice("10E996F5A0D533D31C295B9A8FD16775")
					.addTestDevice("11AF235FECE2482483860C1801BF251B")
					.addTestDevice("B1178264B3B0D3B20A821AAF302F72AC")
					.addTestDevice("547437A184D468D23BFBB6019DA5F205")
					.build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu be shown.
		getSupportMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item reports handled, even one that is not settings, so none falls through to the
		// superclass.
		if (item.getItemId() == R.id.menu_settings) {
			startActivity(new Intent(this, Settings.class));
		}
		return true;
	}
}
