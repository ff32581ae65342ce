package com.jalneren.pillpopper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.jalneren.pillpopper.classes.Note;
import com.jalneren.pillpopper.listadapters.Note_Adapter;
import com.jalneren.pillpopper.listadapters.Profile_Adapter;

/**
 * Lists the active profile's notes. A tap edits a note; a long press offers edit, delete or delete
 * all. Ads appear unless a key is installed.
 */
public class Notes extends SherlockFragmentActivity {

	Context context;
	Activity activity;

	ListView lstNotes;
	TextView txtNothing;

	Button btnAddNote;

	SharedPreferences settings;

	// Request Codes for Results
	static final int ADD_NOTE 		= 1;
	/**
	 * onActivityResult refreshes for both codes and ignores resultCode, so the list reloads even
	 * after a cancelled edit.
	 */
	static final int EDIT_NOTE 		= 2;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes);

		// Enable the back button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Stuff for the ListView
		txtNothing = (TextView) findViewById(R.id.txtNothing);

		// Setup the context
		context = this;
		// context and activity refer to this same instance and are passed to Note_Adapter.
		activity = this;

		// Add Note
		btnAddNote = (Button)findViewById(R.id.btnAddNote);
		btnAddNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Notes.this, EditNote.class);
				startActivityForResult(i, ADD_NOTE);
			}
		});		

		lstNotes = (ListView) findViewById(R.id.lstNotes);
		lstNotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// Now we're going to make a new activity to edit the given note
				Intent i = new Intent(Notes.this, EditNote.class);

				// Get the note id
				TextView txtNoteId = (TextView) v.findViewById(R.id.txtNoteId);
				// The note id comes from the row's txtNoteId text. parseInt throws
				// NumberFormatException if that text is not a whole number.
				i.putExtra("NoteId", Integer.parseInt(txtNoteId.getText().toString()));

				// Edit the note
				startActivityForResult(i, EDIT_NOTE);

			}
		});

		// When the user presses and holds a note
		lstNotes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View v, int position, long id) {

				// provide feedback to the user
				parent.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

				// Put together an array of options the user can choose from
				final AlertDialog.Builder builder = new AlertDialog.Builder(Notes.this);
				builder.setTitle("");

				// which is the index into rx_options: 0 edits, 1 deletes this note, 2 deletes all.
				// Any other entry does nothing.
				builder.setItems(R.array.rx_options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// v is final so the dialog's click, which runs later, still reads the row
						// that was long-pressed.
						TextView txtNoteId = (TextView) v.findViewById(R.id.txtNoteId);

						// Edit this note
						if (which == 0) {

							Intent i = new Intent(Notes.this, EditNote.class);
							i.putExtra("NoteId", Integer.parseInt(txtNoteId.getText().toString()));

							// Edit the note
							startActivityForResult(i, ADD_NOTE);

						}

						// Remove this note
						else if (which == 1) {

							deleteNote(Integer.parseInt(txtNoteId.getText().toString()));

						} 

						// Remove all notes
						else if (which == 2) {

							deleteAllNotes();

						} 


					}
				});

				// Show the alert dialog
				AlertDialog alert = builder.create();
				alert.show();

				// Let the system know we've handled this event
				return true;	
			}
		});

		// If the user has installed a KEY, then they've bought the app
		if (Utilities.isKeyInstalled(this)) {

			hideAds();

		} else {

			setupAds();

		}

		Refresh();

	}

	private void hideAds() {

		// The main content of the view
		LinearLayout scroll = (LinearLayout) findViewById(R.id.llContents);
		RelativeLayout rlMainMenu = (RelativeLayout)findViewById(R.id.rlMainMenu);

		// MATCH_PARENT in both directions lets the content take the space. INVISIBLE, unlike GONE,
		// still keeps rlMainMenu's layout space.
		ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(
				ActionMenuView.LayoutParams.MATCH_PARENT, ActionMenuView.LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(params);
		rlMainMenu.setVisibility(View.INVISIBLE);

	}

	private void setupAds() {

		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest;

		// Test builds register these devices so they receive test ads rather than live ones.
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

	private void deleteAllNotes() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.note_delete_all_verify)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// Deletes each note of the active profile one at a time, then reloads the list.
				// With no notes the loop does nothing.
				com.jalneren.pillpopper.classes.Notes notes = new com.jalneren.pillpopper.classes.Notes(Notes.this);
				notes.LoadNotesByUserId(Utilities.getActiveProfileId(Notes.this));
				for (Note note : notes.notes) {
					note.Delete();
				}

				Refresh();

			}
		})
		.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		});

		builder.show();

	}

	private void deleteNote(final Integer intNoteId) {

		// Prompt the user to perform the delete
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.note_delete_verify)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			// Refresh runs only after the delete, so the removed row disappears. Choosing no
			// leaves everything unchanged.
			public void onClick(DialogInterface dialog, int id) {

				Note note = new Note(Notes.this);
				note.LoadById(intNoteId);
				note.Delete();

				Refresh();

			}
		})
		.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		});

		builder.show();


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		// Added Note
		case ADD_NOTE:

			// Refresh the notes
			Refresh();

			break;

			// Edited Note
		case EDIT_NOTE:

			// Refresh the notes
			Refresh();

			break;

		}

	}

	/**
	 * Builds a new adapter on every call and shows the active profile name as the title.
	 * txtNothing is shown only when the adapter has no rows.
	 */
	public void Refresh() {

		// Create the adapter
		Note_Adapter noteAdapter = new Note_Adapter(context, activity);

		// Bind the adapter to the list
		lstNotes.setAdapter(noteAdapter);

		// Show the name of the active profile
		getSupportActionBar().setTitle(Utilities.getActiveProfileName(this));

		// Show "Nothing" if there are no rows
		txtNothing.setVisibility(noteAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_note, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Home
		if (item.getItemId() == android.R.id.home) {
			
			Intent intent = new Intent(this, MainMenu.class);
			// CLEAR_TOP returns to an existing MainMenu and closes the activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
		}
		
		// Change Profile
		else if (item.getItemId() == R.id.menu_profile) {
			DisplayChangeProfileDialog();
		}
		
		// Returns true for every item, so all selections count as handled.
		return true;
		
	}

	/**
	 * Shows a cancelable list of profiles. Picking one makes it active and closes the dialog.
	 */
	public void DisplayChangeProfileDialog() {

		// Create the Profiles dialog (it's a list view)
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.profile_list);

		// The title
		dialog.setTitle(getResources().getString(R.string.profile_select));

		// It's cancelable
		dialog.setCancelable(true);

		// List of profiles
		ListView lstProfiles = (ListView) dialog.findViewById(R.id.lstProfiles);

		// Create the adapter
		Profile_Adapter profileAdapter = new Profile_Adapter(this, this);

		// Bind the adapter to our list
		lstProfiles.setAdapter(profileAdapter);

		// This is the listener we'll attach to the profile list
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			// Commits the chosen id under "DefaultProfileId" before Refresh runs, so the reload
			// and title can pick up the new profile. trim() drops stray whitespace before parsing.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {


				// Texview I need in this adapter
				TextView txtProfileId = (TextView) view.findViewById(R.id.txtProfileId);

				// Retrieve the settings
				settings = getSharedPreferences(Utilities.getSettingsFileName(), 0);


				// Edit the settings
				SharedPreferences.Editor editor = settings.edit();

				// Set this to the active profile id
				editor.putInt("DefaultProfileId", Integer.valueOf(txtProfileId.getText().toString().trim()));

				// Save this value
				editor.commit();

				// Now we should refresh the form
				Refresh();

				// Close the dialog
				dialog.dismiss();

			}
		};

		lstProfiles.setOnItemClickListener(listener);

		// Now make the dialog appear on the screen
		dialog.show();

	}

}
