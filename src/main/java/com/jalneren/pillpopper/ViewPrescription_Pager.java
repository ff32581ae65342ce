/*
 * Hosts the tabs that show one prescription, along with their action-bar menu. onCreate reads the
 * prescription id from the launching intent, then either hides the ad area or loads an ad. It then
 * calls Refresh, which builds a PrescriptionFragmentAdapter for that id and links it to the pager
 * and its title indicator. The same id goes to the edit screen and into the shared text; when the
 * edit screen returns, Refresh runs again.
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
import com.jalneren.pillpopper.pageadapters.PrescriptionFragmentAdapter;
import com.viewpagerindicator.TitlePageIndicator;

public class ViewPrescription_Pager extends SherlockFragmentActivity {
	
	PrescriptionFragmentAdapter adapter;
	ViewPager myPager;
	
	SharedPreferences settings;
	
	Integer intPrescriptionId = -1;
	
	static final int EDIT_RX = 1;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.editrx_general_view));

		// Stays -1 when the intent carries no PrescriptionId extra, and is passed on unchanged.
		intPrescriptionId = getIntent().getIntExtra("PrescriptionId", -1);
		
		//Setup Ads
		if(Utilities.isKeyInstalled(this)) hideAds();
		else setupAds();
		
		//Load up the data
		Refresh();
		
	}
	
	private void hideAds() {
		LinearLayout scroll = (LinearLayout) findViewById(R.id.llContents);
		RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
		// Stretches the contents layout to fill its parent in both directions.
		ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(ActionMenuView.LayoutParams.MATCH_PARENT, ActionMenuView.LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(params);
		rlMainMenu.setVisibility(View.INVISIBLE);
	}
	
	private void setupAds() {
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest request;
		// In test mode the listed device ids are registered as test devices, so those devices get
		// test ads; otherwise a plain request is built.
		if (Utilities.isTest()) {
			request = new AdRequest.Builder()
				.addTestDevice("FB2F7315280AEDDECE4574F777C6E49A") //HTC Sensation
				.addTestDevice("10E996F5A0D533D31C295B9A8FD16775") //Samsung S3
				.addTestDevice("11AF235FECE2482483860C1801BF251B") //Samsung Galaxy Note Pro 12.2
				.addTestDevice("B1178264B3B0D3B20A821AAF302F72AC") //Nexus 7
				.addTestDevice("547437A184D468D23BFBB6019DA5F205") //Galaxy Nexus
				.build();
		} else {
			request = new AdRequest.Builder().build();
		}
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(request);
	}
	
	private void Refresh() {
		// Builds a new adapter for the current id on every call and attaches it in place of any
		// earlier one.
		adapter = new PrescriptionFragmentAdapter(getSupportFragmentManager(), this, intPrescriptionId, false);
		myPager = (ViewPager) findViewById(R.id.pagerReports);
		myPager.setAdapter(adapter);
		// Keeps up to five pages on each side of the current one alive, so swiping between tabs
		// does not destroy and rebuild them.
		myPager.setOffscreenPageLimit(5);
		TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.report_titles);
		titleIndicator.setViewPager(myPager);
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_profile_pager, menu);
		return true;
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		
		if( item.getItemId() == R.id.menu_edit ) {
			
			Intent i = new Intent(this, EditPrescription_Pager.class);
			i.putExtra("PrescriptionId", intPrescriptionId);
			startActivityForResult(i, EDIT_RX);

		}
		
		else if( item.getItemId() == android.R.id.home ) {
			
			Intent intent = new Intent(this, MainMenu.class);
	        // If MainMenu is already in the task, the activities above it, this one included, are
	        // closed.
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent);
			
		}
		
		else if( item.getItemId() == R.id.menu_share ) {
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/plain");
			email.putExtra(Intent.EXTRA_TEXT, ExportUtil.RXForSharing(this, intPrescriptionId));
			// Any exception from the launch, such as no app being able to handle the send, is
			// ignored, so the menu tap ends quietly.
			try {
				startActivity(email);
			} catch (Exception e) { }
		}
		
		// Returns true for every item, including ones matched by no branch.
		return true;
	}
	
	/**
	 * Refreshes for any result code, including a cancelled edit. super hands the tabs' own
	 * requests (such as the contacts tab's) back to them.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == EDIT_RX) {
			Refresh();
		}
	}

}
