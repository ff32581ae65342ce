/*
 * Lists all profiles and lets the user add one, open one in Profile_Pager, or, by long press, edit
 * it, delete it or make it the active profile. Row actions read the profile id from the row's
 * txtProfileId text, except "set active", which uses the adapter's item id. The active profile is
 * kept as DefaultProfileId in the shared preferences file named by Utilities. Deleting is refused
 * while the list has only one row, and deleting the active profile removes that key. All child
 * activities use one request code, so any return refreshes the list.
 */
package com.jalneren.pillpopper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalneren.pillpopper.classes.Profile;
import com.jalneren.pillpopper.listadapters.Profile_Adapter;

public class Profiles extends SherlockFragmentActivity {

	ListView lstProfiles;
	Button btnAddProfile;
	/**
	 * Shared by the add, open and edit launches, so returning from any of them refreshes the list.
	 */
	static final int ADD_PROFILE = 1; // The request code
	/**
	 * Filled in lazily by setActiveProfile or deleteProfile, which is why deleteProfile checks it
	 * for null.
	 */
	SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profiles);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.button_profile));

		btnAddProfile = (Button) findViewById(R.id.btnAddProfile);
		btnAddProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the editor with no ProfileId extra, unlike the edit option, which passes
				// the row's id.
				Intent i = new Intent(Profiles.this, EditProfile_Pager.class);
				startActivityForResult(i, ADD_PROFILE);
			}
		});

		lstProfiles = (ListView) findViewById(R.id.lstProfiles);
		lstProfiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Intent i = new Intent(Profiles.this, Profile_Pager.class);
				// parseInt throws NumberFormatException if the row's txtProfileId text is not an
				// integer.
				i.putExtra(
						"ProfileId",
						Integer.parseInt(((TextView) v
								.findViewById(R.id.txtProfileId)).getText()
								.toString()));
				startActivityForResult(i, ADD_PROFILE);
			}
		});

		lstProfiles
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							final View view, final int position, final long id) {
						parent.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								Profiles.this);
						builder.setTitle("");
						// The index of the chosen item follows the order of the profile_options
						// array: 0 edits, 1 deletes and 2 makes the profile active.
						builder.setItems(R.array.profile_options,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										TextView txtProfileId = (TextView) view
												.findViewById(R.id.txtProfileId);

										if (which == 0) {
											Intent i = new Intent(
													Profiles.this,
													EditProfile_Pager.class);
											i.putExtra(
													"ProfileId",
													Integer.parseInt(txtProfileId
															.getText()
															.toString()));
											startActivityForResult(i,
													ADD_PROFILE);
										} else if (which == 1) {
											deleteProfile(Integer
													.parseInt(txtProfileId
															.getText()
															.toString()));
										} else if (which == 2) {
											// Passes the long-click id rather than the parsed
											// txtProfileId text, so Profile_Adapter's item id has
											// to equal the profile id for the right profile to
											// become active.
											setActiveProfile(id);
										}
									}
								});
						final AlertDialog alert = builder.create();
						alert.show();
						return true;
					}
				});

		if (Utilities.isKeyInstalled(this))
			hideAds();
		else
			setupAds();

		Refresh();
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

	/**
	 * Narrows the Long by way of its string form, for example 3L becomes "3" and then 3, and
	 * throws NumberFormatException if the value is outside int range. commit is synchronous, so
	 * Refresh sees the change.
	 */
	public void setActiveProfile(Long id) {
		settings = getSharedPreferences(Utilities.getSettingsFileName(), 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("DefaultProfileId", Integer.valueOf(id.toString()));
		editor.commit();

		Refresh();
	}

	private void deleteProfile(final Integer intProfileId) {

		// Counts the rows currently in the list, so the check depends on the adapter reflecting
		// the stored profiles; with one row or fewer, only a toast is shown.
		if (lstProfiles.getCount() > 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.profiles_delete_verify)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// Loads the record first so that the no-argument Delete acts
									// on this profile.
									Profile profile = new Profile(Profiles.this);
									profile.LoadById(intProfileId);
									profile.Delete();

									// equals compares the Integer values rather than object
									// identity; when the deleted profile was the active one, the
									// key is removed, and choosing a profile is left to
									// getActiveProfileId's handling of a missing key.
									if (Utilities.getActiveProfileId(Profiles.this).equals(intProfileId)) {
										// settings is still null here if setActiveProfile has not
										// run in this activity.
										if (settings == null)
											settings = getSharedPreferences(Utilities.getSettingsFileName(), 0);
										SharedPreferences.Editor editor = settings
												.edit();
										editor.remove("DefaultProfileId");
										editor.commit();
									}
									Refresh();

								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// do nothing
								}
							});
			builder.show();
		} else {
			// must not delete last profile
			Toast toast = Toast.makeText(this,
					getResources().getString(R.string.profiles_delete),
					Toast.LENGTH_LONG);
			toast.show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {

		// Only Home is handled; every other item is still reported as consumed by returning true.
		if (item.getItemId() == android.R.id.home) {
			// This is called when the Home (Up) button is pressed in the Action
			// Bar.
			Intent intent = new Intent(this, MainMenu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores the result code, so cancelled adds and edits refresh too.
		if (requestCode == ADD_PROFILE)
			Refresh();
	}

	/**
	 * Only replaces the list adapter; the title is set once in onCreate.
	 */
	public void Refresh() {

		Profile_Adapter profileAdapter = new Profile_Adapter(
				Profiles.this, this);
		lstProfiles.setAdapter(profileAdapter);
	}
}
