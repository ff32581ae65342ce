/*
 * Shows a contact form, fills it from a stored Contact when the launching intent carries a
 * "ContactId" of zero or more, and on Save copies every field back into that same Contact, calls
 * Update, shows a toast and finishes. onCreate binds the views first. It then either hides the ad
 * area, when Utilities.isKeyInstalled is true, or loads a banner, and then calls Refresh. Refresh
 * creates the contact field that Save later writes into, so Save depends on onCreate having run.
 * The type spinner's position serves as Contact_Type_Id in both directions.
 */
package com.jalneren.pillpopper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalneren.pillpopper.classes.Contact;

public class EditContact extends SherlockFragmentActivity {

	Spinner spnContactType;
	EditText txtName;
	EditText txtPhone;
	EditText txtEmail;
	EditText txtWebsite;
	EditText txtAddress1;
	EditText txtAddress2;
	EditText txtAddress3;
	EditText txtCity;
	EditText txtZipCode;
	EditText txtNote;
	/**
	 * -1 marks a new contact: Refresh loads only for values above -1, and Save passes the value to
	 * Contact_Id unchanged.
	 */
	Integer intContactId = -1;
	Contact contact;
	SharedPreferences settings;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_contact);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setTitle(getResources().getString(R.string.contact_edit));
	    
	    // getIntExtra falls back to -1 when the extra is absent, so an intent without "ContactId"
	    // opens an empty form.
	    intContactId = getIntent().getIntExtra("ContactId", -1);
	    
	    spnContactType = (Spinner) findViewById(R.id.spnContactType);

	    txtName = (EditText) findViewById(R.id.txtName);
	    txtPhone = (EditText) findViewById(R.id.txtPhone);
	    txtEmail = (EditText) findViewById(R.id.txtEmail);
	    txtWebsite = (EditText) findViewById(R.id.txtWebsite);
	    txtAddress1 = (EditText) findViewById(R.id.txtAddress1);
	    txtAddress2 = (EditText) findViewById(R.id.txtAddress2);
	    txtAddress3 = (EditText) findViewById(R.id.txtAddress3);
	    txtCity = (EditText) findViewById(R.id.txtCity);
	    txtZipCode = (EditText) findViewById(R.id.txtZipCode);
	    txtNote = (EditText) findViewById(R.id.txtNotes);
	    
	    if (Utilities.isKeyInstalled(this)) {
	    	// Hide AdMob Placeholder
			hideAds();
		}
		else {
			// Initialize AdMob Banner
			setupAds();
		}
	    
	    // Must follow the findViewById calls above, since Refresh writes into the bound fields.
	    Refresh();
	}
	
	private void hideAds() {
		ScrollView scroll = (ScrollView) findViewById(R.id.svEditContact);
		RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
		
		// Both dimensions are MATCH_PARENT so the scroll view takes the whole screen; the ad
		// container is made INVISIBLE rather than removed.
		ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(ActionMenuView.LayoutParams.MATCH_PARENT, ActionMenuView.LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(params);
		rlMainMenu.setVisibility(View.INVISIBLE);
	}
	
	private void setupAds() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest;
		// Test builds register a fixed set of device ids on the request; other builds send a plain
		// request.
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
		contact = new Contact(this);
		
		if (intContactId > -1) {
			contact.LoadById(intContactId);
			
			// Spinner position is stored as the type id, e.g. position 2 is Contact_Type_Id 2, so
			// reordering the spinner entries changes what saved ids mean.
			spnContactType.setSelection(contact.Contact_Type_Id);
			txtName.setText(contact.Name);
			txtPhone.setText(contact.Phone);
			txtEmail.setText(contact.Email);
			txtWebsite.setText(contact.Website);
			txtAddress1.setText(contact.Address_Line_1);
			txtAddress2.setText(contact.Address_Line_2);
			txtAddress3.setText(contact.Address_Line_3);
			txtCity.setText(contact.City);
			txtZipCode.setText(contact.ZipCode);
			txtNote.setText(contact.Note);
		}
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_edit_profile, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    if (item.getItemId() == R.id.menu_cancel) { finish(); } 
	    else if (item.getItemId() == R.id.menu_save) { Save(); }
	    else if (item.getItemId() == android.R.id.home) {
			// CLEAR_TOP returns to an existing MainMenu and closes the activities above it, this
			// one included, without saving.
			Intent intent = new Intent(this, MainMenu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	    // True is returned for every item, including ones that none of the branches match.
	    return true;
	}
	
	private void Save() {
		// Writes into the Contact created by Refresh, so a loaded contact keeps any fields not set
		// here; a new contact goes to Update with id -1.
		contact.Contact_Id = intContactId;
		contact.Contact_Type_Id = spnContactType.getSelectedItemPosition();
		contact.Name = txtName.getText().toString();
		contact.Phone = txtPhone.getText().toString();
		contact.Email = txtEmail.getText().toString();
		contact.Website = txtWebsite.getText().toString();
		contact.Address_Line_1 = txtAddress1.getText().toString();
		contact.Address_Line_2 = txtAddress2.getText().toString();
		contact.Address_Line_3 = txtAddress3.getText().toString();
		contact.City = txtCity.getText().toString();
		contact.ZipCode = txtZipCode.getText().toString();
		contact.Note = txtNote.getText().toString();
		contact.Update();
	
		exitScreen();
	}

	private void exitScreen() {
		Toast toast = Toast.makeText(this, getResources().getString(R.string.editContact_saved), Toast.LENGTH_SHORT);
		toast.show();
		
		finish();
	}

}
