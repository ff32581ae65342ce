/*
 * Edits a single note's text. onCreate reads "NoteId" from the intent (-1 when absent), sets up or
 * hides the ad banner, and then Refresh shows the stored text when the id is zero or more. The
 * menu can cancel, go home to MainMenu, share the current text through an ACTION_SEND intent, or
 * save. Save builds a fresh Note from the active profile id, the typed text, the current time and
 * the id, calls Update, then shows a toast and finishes.
 */
package com.jalneren.pillpopper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalneren.pillpopper.classes.Note;

import java.util.Date;

public class EditNote extends SherlockFragmentActivity {
	
	EditText txtNote;
	/**
	 * -1 means a new note; Save passes it to Note_Id unchanged.
	 */
	Integer intNoteId = -1;
	Note note;
	SharedPreferences settings;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_note);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setTitle(R.string.editNote_edit);
	    
	    intNoteId = getIntent().getIntExtra("NoteId", -1);
	    
	    txtNote = (EditText) findViewById(R.id.txtNotes);
	    	    
	    if (Utilities.isKeyInstalled(this)) {
	    	// Hide AdMob Placeholder
			hideAds();
		}
		else {
			// Initialize AdMob Banner
			setupAds();
		}
	    
	    Refresh();
	}
	
	private void hideAds() {
		ScrollView scroll = (ScrollView) findViewById(R.id.svEditNote);
		RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
		
		// Same layout change as on the contact screen: the scroll view fills its parent and the ad
		// container turns INVISIBLE.
		ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(ActionMenuView.LayoutParams.MATCH_PARENT, ActionMenuView.LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(params);
		rlMainMenu.setVisibility(View.INVISIBLE);
	}
	
	private void setupAds() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest;
		if (Utilities.isTest()) {
		adRequest = new AdRequest.Builder()
			.addTestDevice("FB2F7315280AEDDECE4574F777C6E49A") // Smart Nexus
		    .addTestDevice("10E996F5A0D533D31C295B9A8FD16775") // Kindle Fire
		    .addTestDevice("11AF235FECE2482483860C1801BF251B") // LG G2
		    .addTestDevice("B1178264B3B0D3B20A821AAF302F72AC") // Smart Nexus
		    .addTestDevice("547437A184D468D23BFBB6019DA5F205") // Samsung Intersect
		    .build();
		} else {
		adRequest = new AdRequest.Builder().build();
		}
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(adRequest);
	}
	
	private void Refresh() {
		note = new Note(this);
		
		if (intNoteId > -1) {
			note.LoadById(intNoteId);
			
			txtNote.setText(note.Note);
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_edit_note, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == R.id.menu_cancel) { finish(); } 
	    else if (item.getItemId() == R.id.menu_save) { Save(); }
	    else if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, MainMenu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (item.getItemId() == R.id.menu_share) {
			// Shares what is in the text box now, including unsaved edits, as plain text.
			Intent email = new Intent(Intent.ACTION_SEND);  
			email.setType("text/plain");  
			email.putExtra(Intent.EXTRA_TEXT, txtNote.getText().toString());
			
			// startActivity throws when no app accepts ACTION_SEND; the catch leaves the screen as
			// it is.
			try { 
				startActivity(email);
			} catch (Exception e) {
			    // cannot send email for some reason
			}
		}
	    return true;
	}
	
	private void Save() {
		// A new Note, not the one loaded in Refresh, so only the four fields set below carry
		// values into Update.
		note = new Note(this);
		note.Profile_Id = Utilities.getActiveProfileId(this);
		note.Note = txtNote.getText().toString();
		// Stamped with the moment Save runs, whether or not the text changed.
		note.Modified_Date = new Date();
		note.Note_Id = intNoteId;
		note.Update();
		
		exitScreen();
	}

	private void exitScreen() {
		Toast toast = Toast.makeText(this, getResources().getString(R.string.editNote_saved), Toast.LENGTH_SHORT);
		toast.show();
		
		finish();
	}

}
