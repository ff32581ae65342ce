package com.jalneren.pillpopper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalneren.pillpopper.classes.Profile;
import com.jalneren.pillpopper.pageadapters.ProfileFragmentAdapter;
import com.viewpagerindicator.TitlePageIndicator;

/**
 * Activity showing the two profile edit pages in a pager. Without a "ProfileId" extra it adds a
 * profile; Save reads the widgets of both pages and writes them together as one profile.
 */
public class EditProfile_Pager extends SherlockFragmentActivity {

	ViewPager myPager;
	Integer intProfileId = -1;
	ProfileFragmentAdapter adapter;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.view_pager);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.screens_profile_edit));
		// This is -1 when the extra is absent, and Save then inserts a new profile.
		intProfileId = getIntent().getIntExtra("ProfileId", -1);
		if (Utilities.isKeyInstalled(this)) {
			hideAds();
		} else {
			// setup ads
			setupAds();
		}
		Refresh();

	}

	private void Refresh() {

		adapter = new ProfileFragmentAdapter(getSupportFragmentManager(),
				this, intProfileId, true);
		myPager = (ViewPager) findViewById(R.id.pagerReports);
		myPager.setAdapter(adapter);
		// Save reads both pages, so both are kept in place whichever page is showing.
		myPager.setOffscreenPageLimit(2);
		TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.report_titles);
		titleIndicator.setViewPager(myPager);
	}

	private void hideAds() {
		LinearLayout scroll = (LinearLayout) findViewById(R.id.llContents);
		RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
		ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(
				ActionMenuView.LayoutParams.MATCH_PARENT,
				ActionMenuView.LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(params);
		rlMainMenu.setVisibility(View.INVISIBLE);
	}

	private void setupAds() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest;
		if (Utilities.isTest()) {
			adRequest = new AdRequest.Builder()
					.addTestDevice("FBEE0EF34F07D56F2DA5A92848978E41")
					.addTestDevice("100FC9B37B5614F5C68CB19D7DE9E722")
					.addTestDevice("11C77E2E218CA7E2DF8BD8BFF2A01B22")
					.addTestDevice("B13308E8B14B6059E6F5C3017EB7F41A")
					.addTestDevice("541EC6E8658B93C2490FB978EC7F5617")
					.build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(adRequest);
	}

	/*
	 * MENU Stuff
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_edit_profile, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_cancel) {
			finish();
		} else if (item.getItemId() == R.id.menu_save) {
			Save();
		} else if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, MainMenu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return true;
	}

	/**
	 * Pages 0 and 1 are cast to fixed types, so the adapter must keep this page order.
	 */
	private void Save() {
		EditProfile editProfile = (EditProfile) adapter.getItem(0);
		EditProfile_Medical editMedical = (EditProfile_Medical) adapter.getItem(1);

		Profile profile = new Profile(this);
		if (intProfileId > -1) {
			profile.Profile_Id = intProfileId;
		}
		profile.First_Name = editProfile.txtFirstName.getText().toString();
		profile.Middle_Name = editProfile.txtMiddleName.getText().toString();
		profile.Last_Name = editProfile.txtLastName.getText().toString();
		profile.Note = editProfile.txtNote.getText().toString();
		profile.Birthdate = editProfile.date;

		// Height is stored in whole centimetres. A blank field counts as 0.
		if (Utilities.isHeightMetric(this)) {
			profile.Height = (editProfile.txtHeight.getText().toString().trim()
					.length() == 0) ? 0 : Integer.valueOf(editProfile.txtHeight
					.getText().toString());
			profile.Height_Measure_Id = 1;
		} else {
			Integer intFeet = (editProfile.txtHeightFeet.getText().toString()
					.trim().length() == 0) ? 0 : Integer
					.valueOf(editProfile.txtHeightFeet.getText().toString());
			Integer intInches = (editProfile.txtHeightInches.getText()
					.toString().trim().length() == 0) ? 0 : Integer
					.valueOf(editProfile.txtHeightInches.getText().toString());
			// The fraction is dropped; ViewProfile_Personal rounds to the inch: 5 ft 10 in is
			// 177.8 cm, stored as 177 and shown back as 5 ft 10 in.
			profile.Height = (int) (((intFeet * 12) + intInches) * 2.54);
			profile.Height_Measure_Id = 0;
		}

		// The spinner position is stored as the gender, an index into array_Gender.
		profile.Gender = String.valueOf(editProfile.spnGender
				.getSelectedItemPosition());
		profile.Insurance = editMedical.txtInsurance.getText().toString();
		profile.Allergies = editMedical.txtAllergies.getText().toString();
		profile.Conditions = editMedical.txtConditions.getText().toString();

		profile.Update();

		exitScreen();
	}

	private void exitScreen() {
		Toast toast = Toast.makeText(this,
				this.getResources().getString(R.string.screens_profile_saved),
				Toast.LENGTH_SHORT);
		toast.show();
		this.finish();
	}
}
