/*
 * Shows the active profile's prescriptions in a list and lets the user add, view, edit or delete
 * them, delete all of them, or switch the active profile. Each list row carries its prescription
 * id as text in txtPrescriptionId, and the tap and long-press handlers parse that text and pass it
 * on as the "PrescriptionId" extra. Every child activity is started with the same request code, so
 * coming back from any of them rebuilds the list through Refresh. Changing the profile writes
 * DefaultProfileId to shared preferences, and Refresh then reads the active profile again for the
 * list and the title.
 */
package com.jalneren.pillpopper;

import android.app.AlertDialog;
import android.app.Dialog;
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

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalneren.pillpopper.classes.Prescription;
import com.jalneren.pillpopper.listadapters.Prescription_Adapter;
import com.jalneren.pillpopper.listadapters.Profile_Adapter;

public class Prescriptions extends SherlockFragmentActivity {

	/**
	 * One request code is shared by the add, view and edit launches, so onActivityResult refreshes
	 * after any of them.
	 */
	static final int ADD_PRESCRIPTION = 1; // The request code

	TextView txtNothing;
	Button btnAddPrescription;
	ListView lstPrescriptions;
	/**
	 * Assigned only when a profile is picked in DisplayChangeProfileDialog.
	 */
	SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prescriptions);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		txtNothing = (TextView) findViewById(R.id.txtNothing);

		btnAddPrescription = (Button) findViewById(R.id.btnAddPrescription);
		// Starts the editor with no PrescriptionId extra, unlike the edit path in the long-press
		// menu, which passes the row's id.
		btnAddPrescription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Prescriptions.this,
						EditPrescription_Pager.class);
				startActivityForResult(i, ADD_PRESCRIPTION);
			}
		});

		lstPrescriptions = (ListView) findViewById(R.id.lstPrescriptions);

		// The id comes from the tapped row's txtPrescriptionId text rather than from position or
		// id, and parseInt throws NumberFormatException if that text is not an integer.
		lstPrescriptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Intent i = new Intent(Prescriptions.this,
						ViewPrescription_Pager.class);

				i.putExtra(
						"PrescriptionId",
						Integer.parseInt(((TextView) v
								.findViewById(R.id.txtPrescriptionId))
								.getText().toString()));
				startActivityForResult(i, ADD_PRESCRIPTION);

			}
		});

		lstPrescriptions
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							final View v, final int position, final long id) {
						parent.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

						final AlertDialog.Builder builder = new AlertDialog.Builder(
								Prescriptions.this);
						builder.setTitle("");
						// The index of the chosen item maps to the order of the rx_options array:
						// 0 edits, 1 deletes this row and 2 deletes all, so reordering the array
						// changes which action runs.
						builder.setItems(R.array.rx_options,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										// v is the long-pressed row, declared final so this
										// callback can still read its id after the long-click
										// listener has returned.
										TextView txtPrescriptionId = (TextView) v
												.findViewById(R.id.txtPrescriptionId);

										if (which == 0) {
											Intent i = new Intent(
													Prescriptions.this,
													EditPrescription_Pager.class);
											i.putExtra("PrescriptionId",
													Integer.parseInt(txtPrescriptionId
															.getText()
															.toString()));
											startActivityForResult(i,
													ADD_PRESCRIPTION);
										} else if (which == 1) {
											deletePrescription(Integer
													.parseInt(txtPrescriptionId
															.getText()
															.toString()));
										} else if (which == 2) {
											// Delete-all ignores the row and shows its own
											// confirmation dialog.
											deleteAllPrescriptions();
										}

									}
								});
						final AlertDialog alert = builder.create();
						alert.show();
						// Returning true consumes the long press, so the item click listener does
						// not also fire.
						return true;
					}
				});

		if (Utilities.isKeyInstalled(this))
			hideAds();
		else
			setupAds();

		// Must run last, because Refresh uses lstPrescriptions and txtNothing, which are assigned
		// above.
		Refresh();
	}

	/**
	 * Stretches the content to fill its parent and hides the ad container; INVISIBLE still
	 * reserves the container's space in layout, unlike GONE.
	 */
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
		// In test mode the listed device ids get test ads; otherwise a plain request is built.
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
	 * Opens a cancelable dialog listing the profiles; picking one stores its id as the default
	 * profile and refreshes the screen.
	 */
	public void DisplayChangeProfileDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.profile_list);
		dialog.setTitle(getResources().getString(R.string.profile_select));
		dialog.setCancelable(true);

		ListView lstProfiles = (ListView) dialog.findViewById(R.id.lstProfiles);
		Profile_Adapter profileAdapter = new Profile_Adapter(this, this);
		lstProfiles.setAdapter(profileAdapter);
		lstProfiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView txtProfileId = (TextView) view
						.findViewById(R.id.txtProfileId);

				settings = getSharedPreferences(Utilities.getSettingsFileName(), 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("DefaultProfileId", Integer.valueOf(txtProfileId
						.getText().toString().trim()));
				// commit writes synchronously, so the Refresh below already sees the new
				// DefaultProfileId.
				editor.commit();

				Refresh();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks for confirmation, then loads only the active profile's prescriptions and deletes each
	 * one.
	 */
	private void deleteAllPrescriptions() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.rx_delete_all_verify)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								com.jalneren.pillpopper.classes.Prescriptions rxs = new com.jalneren.pillpopper.classes.Prescriptions(
										Prescriptions.this);
								rxs.LoadPrescriptionsByProfileId(Utilities
										.getActiveProfileId(Prescriptions.this));

								// The first exception ends the loop, leaving the remaining
								// prescriptions in place, and Refresh still runs afterwards.
								try {
									for (Prescription rx : rxs.prescriptions) {
										rx.Delete();
									}
								} catch (Exception e) {
								}

								Refresh();
							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// do nothing and dismiss dialog
							}
						});
		builder.show();

	}

	private void deletePrescription(final Integer intPrescriptionId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.rx_delete_verify)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// A fresh Prescription is used only to delete by id; nothing is
								// loaded first.
								Prescription rx = new Prescription(
										Prescriptions.this);
								rx.Delete(intPrescriptionId);
								Refresh();
							}
						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// do nothing and dismiss dialog
							}
						});
		builder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(
			Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_profile, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {

		// With CLEAR_TOP an existing MainMenu instance is brought forward and the activities above
		// it are finished.
		if (item.getItemId() == android.R.id.home) {
			// This is called when the Home (Up) button is pressed in the Action
			// Bar.
			Intent intent = new Intent(this, MainMenu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_profile) {
			DisplayChangeProfileDialog();
		}
		// Reports every item as handled, including ids not matched above.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored, so a cancelled edit also refreshes.
		if (requestCode == ADD_PRESCRIPTION)
			Refresh();
	}

	/**
	 * Builds a new adapter on each call, sets the action bar title to the active profile's name,
	 * and shows txtNothing only when the adapter has zero rows.
	 */
	public void Refresh() {

		Prescription_Adapter rxAdapter = new Prescription_Adapter(
				Prescriptions.this, this);
		lstPrescriptions.setAdapter(rxAdapter);

		getSupportActionBar().setTitle(Utilities.getActiveProfileName(this));
		txtNothing.setVisibility(rxAdapter.getCount() > 0 ? View.GONE
				: View.VISIBLE);
	}
}
