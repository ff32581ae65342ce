/*
 * Lists the active profile's prescriptions so that one can be picked to record an as-needed dose
 * through TakePill. The options menu goes up to MainMenu or opens a dialog of profiles. Choosing a
 * profile stores it as DefaultProfileId in the settings file and rebuilds the list. Refresh builds
 * a new Prescription_Adapter, sets the title to the active profile's name and shows the empty-list
 * text when there are no rows.
 */
package com.jalneren.pillpopper;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalneren.pillpopper.listadapters.Prescription_Adapter;
import com.jalneren.pillpopper.listadapters.Profile_Adapter;

public class TakePillList extends SherlockFragmentActivity {
	ListView lstPrescriptions;
	TextView txtNothing;
	SharedPreferences settings;
	static final int ADD_PRESCRIPTION = 1;
	
	/**
	 * Unlike TakePill, rlMainMenu is made INVISIBLE here, so it still takes up its space.
	 */
	private void hideAds() {
		LinearLayout scroll = (LinearLayout) findViewById(R.id.llContents);
		RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
		
        ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        scroll.setLayoutParams(params);
        rlMainMenu.setVisibility(View.INVISIBLE);
	}
	
    private void setupAds() {
    	AdView adView = (AdView)this.findViewById(R.id.adView);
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_prescription);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		txtNothing = (TextView) findViewById(R.id.txtNothing);
		lstPrescriptions = (ListView) findViewById(R.id.lstPrescriptions);
		lstPrescriptions.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent i=new Intent(TakePillList.this, TakePill.class);
				// The prescription id is parsed from the row's txtPrescriptionId text.
				i.putExtra("PrescriptionId",Integer.parseInt(((TextView) v.findViewById(R.id.txtPrescriptionId)).getText().toString()));
                // No scheduled time or reminder is passed, so TakePill treats the dose as
                // scheduled for now and hides the snooze row.
                i.putExtra("asNeeded", 1);
				startActivityForResult(i, ADD_PRESCRIPTION);
			}
		});
        if (Utilities.isKeyInstalled(this)) {
            hideAds();
        } else {
    		setupAds();
        }	
	    // Runs after the views are found, because Refresh needs lstPrescriptions and txtNothing.
	    Refresh();
	}
	
	/**
	 * The dialog can be closed with back; a row click saves the choice and closes it.
	 */
	public void DisplayChangeProfileDialog() {
		final Dialog dialog = new Dialog(this);
		 
		dialog.setContentView(R.layout.profile_list);
		dialog.setTitle(getResources().getString(R.string.profile_select));
		dialog.setCancelable(true);

		ListView lstProfiles = (ListView) dialog.findViewById(R.id.lstProfiles);
		Profile_Adapter profileAdapter = new Profile_Adapter(this,this);
		lstProfiles.setAdapter(profileAdapter);
		lstProfiles.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 TextView txtProfileId = (TextView) view.findViewById(R.id.txtProfileId);
		         settings = getSharedPreferences(Utilities.getSettingsFileName(), 0);
                 SharedPreferences.Editor editor = settings.edit();
                 // The profile id is read from the row's txtProfileId text, trimmed and parsed.
                 editor.putInt("DefaultProfileId", Integer.valueOf(txtProfileId.getText().toString().trim()));   
                 editor.commit();
                 // The list is rebuilt before the dialog closes, so it shows the chosen profile's
                 // prescriptions.
                 Refresh();
				 dialog.dismiss();
			}
		});
		dialog.show();
	}

	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.menu_profile, menu);
	    return true;
	  }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == android.R.id.home) {
	    	Intent intent = new Intent(this, MainMenu.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(intent);
	    	
        } else if (item.getItemId() == R.id.menu_profile) {
        	DisplayChangeProfileDialog();
        }
		// Returns true for every item, including ones that are not handled.
		return true;
	}
	public void Refresh() {
		// A new adapter on every call picks up the current profile's prescriptions.
		Prescription_Adapter rxAdapter = new Prescription_Adapter(this,this);
		lstPrescriptions.setAdapter(rxAdapter);
		getSupportActionBar().setTitle(Utilities.getActiveProfileName(this));
		// The empty-list text shows only when the adapter has no rows.
		txtNothing.setVisibility( rxAdapter.getCount()>0 ? View.GONE : View.VISIBLE);
	}	
}
