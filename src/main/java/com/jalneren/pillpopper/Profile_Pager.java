/*
 * Shows one profile, taken from the "ProfileId" intent extra, as swipeable fragment pages under a
 * title indicator. Refresh builds a new pager adapter for that id and runs in onCreate and again
 * whenever the edit activity returns, so edits show up on screen. The menu opens the editor,
 * shares the profile as plain text, or goes back to MainMenu.
 */
package com.jalneren.pillpopper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalneren.pillpopper.classes.Profile;
import com.jalneren.pillpopper.pageadapters.ProfileFragmentAdapter;
import com.viewpagerindicator.TitlePageIndicator;

public class Profile_Pager extends SherlockFragmentActivity {

	ViewPager myPager;
	ProfileFragmentAdapter adapter;
	static final int EDIT_PROFILE = 1; // The request code
	/**
	 * Holds -1 when the intent has no ProfileId extra, and that value is still passed to the
	 * adapter and to LoadById.
	 */
	public Integer intProfileId;
	SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_pager);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		intProfileId = getIntent().getIntExtra("ProfileId", -1);

		if (Utilities.isKeyInstalled(this))
			hideAds();
		else
			setupAds();

		Refresh();
	}

	private void Refresh() {

		// A new adapter is built on each Refresh, so the pages reload data after an edit.
		adapter = new ProfileFragmentAdapter(
				getSupportFragmentManager(), this, intProfileId, false);

		myPager = (ViewPager) findViewById(R.id.pagerReports);
		myPager.setAdapter(adapter);
		// Keeps up to five pages on each side of the current one alive instead of destroying and
		// recreating them while swiping.
		myPager.setOffscreenPageLimit(5);

		TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.report_titles);
		titleIndicator.setViewPager(myPager);

		Profile profile = new Profile(Profile_Pager.this);
		profile.LoadById(intProfileId);

		// The title is a fixed string, not the profile's name.
		getSupportActionBar().setTitle(
				getResources().getString(R.string.editProfile_viewTitle));
	}

	private void hideAds() {
		LinearLayout scroll = (LinearLayout) findViewById(R.id.llContents);
		RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
		ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(
				ActionMenuView.LayoutParams.MATCH_PARENT, ActionMenuView.LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(params);
		rlMainMenu.setVisibility(View.INVISIBLE);
	}

	private void setupAds() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest;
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
		getSupportMenuInflater().inflate(R.menu.menu_profile_pager, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {

		if (item.getItemId() == R.id.menu_edit) {
			Intent i = new Intent(this, EditProfile_Pager.class);
			// Uses the same id that this screen shows; the EDIT_PROFILE request code makes
			// onActivityResult rebuild the pages.
			i.putExtra("ProfileId", intProfileId);
			startActivityForResult(i, EDIT_PROFILE);
		} else if (item.getItemId() == android.R.id.home) {
			// This is called when the Home (Up) button is pressed in the Action
			// Bar.
			Intent intent = new Intent(this, MainMenu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_share) {

			// Sends the profile text from ExportUtil through a chooser-capable ACTION_SEND; if no
			// app can handle it, the exception is swallowed and nothing is shown.
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/plain");
			email.putExtra(
					Intent.EXTRA_TEXT,
					ExportUtil
							.ProfileForSharing(this, intProfileId));
			try {
				startActivity(email);
			} catch (Exception e) {
			}
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes whatever the result code, including when the edit is cancelled.
		if (requestCode == EDIT_PROFILE)
			Refresh();
	}

}
