/*
 * Shows one day at a time in a three-page swipe view around a focused date, taken from the
 * "focusedDate" extra or from the current time and then set to midnight. When a swipe settles on
 * an end page, the three pages are re-dated one day along and the pager jumps back to the middle
 * page, so swiping can go on without limit. Menu items open a profile dialog that saves the chosen
 * profile and calls Refresh, restart this activity on a picked day or on today, or return to
 * MainMenu. Ads are shown unless Utilities reports the key installed.
 */
package com.jalneren.pillpopper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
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
import com.jalneren.pillpopper.listadapters.Profile_Adapter;
import com.jalneren.pillpopper.pageadapters.CalendarFragmentAdapter;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.Date;

public class Calendar_Pager extends SherlockFragmentActivity {
	CalendarFragmentAdapter adapter;
	ViewPager myPager;
	TitlePageIndicator titleIndicator;
	/**
	 * Index of the last page selected; it stays null until the first page change, which keeps the
	 * idle handler from moving dates before any swipe.
	 */
	Integer focusedPage;
	/**
	 * Start day given to the adapter when it is first built in Refresh.
	 */
	Date focusedDate;
	SharedPreferences settings;
	Date selectDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		focusedDate = new Date(getIntent().getLongExtra("focusedDate", System.currentTimeMillis()));
		focusedDate.setHours(0);
		focusedDate.setMinutes(0);
		focusedDate.setSeconds(0);
		
		focusedDate = new Date(focusedDate.getTime());
		
		if(Utilities.isKeyInstalled(this)) {
			hideAds();
		}else {
			setupAds();
		}
		
		// Must run before the listener below is attached, because it assigns titleIndicator. Its
		// setViewPager call makes the indicator the pager's page-change listener, and the
		// indicator passes page events on to the listener set below.
		Refresh();

		//listen for page change
	    titleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
		    public void onPageSelected(int position) {
		    	focusedPage = position;
		    }
		    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
		    public void onPageScrollStateChanged(int state) {
		    	// State 0 is ViewPager's idle state, so dates move only once a swipe has fully
		    	// settled and no page is mid-animation.
		    	if (state == 0){
		    		Calendar cal0 = (Calendar)adapter.getItem(0);
		    		Calendar cal1 = (Calendar)adapter.getItem(1);
		    		Calendar cal2 = (Calendar)adapter.getItem(2);
		    		
			    	// A settle on page 1 matches neither branch, so a swipe that springs back to
			    	// the middle leaves every date as it is.
			    	if(focusedPage!=null){
			    		// Swiped back one day. Pages are copied from the right end first, so each
			    		// clone reads a date before it is overwritten. The new end page is a
			    		// calendar day away, so a 23- or 25-hour day is neither skipped nor shown twice.
			    		if(focusedPage==0){
				    		cal2.date = (Date) cal1.date.clone();
				    		cal2.Refresh();
				    		cal1.date = (Date) cal0.date.clone();
				    		cal1.Refresh();
				    		cal0.date = (Date) cal1.date.clone();
				    		// Date rolls an out-of-range day over, so from March 1 the day 0
				    		// becomes the last day of February.
				    		cal0.date.setDate(cal0.date.getDate() - 1);
				    		cal0.Refresh();
			    		}else if(focusedPage==2){
				    		cal0.date = (Date) cal1.date.clone();
				    		cal0.Refresh();
				    		cal1.date = (Date) cal2.date.clone();
				    		cal1.Refresh();
				    		cal2.date = (Date) cal1.date.clone();
				    		cal2.date.setDate(cal2.date.getDate() + 1);
				    		cal2.Refresh();
			    		}
			    		
		    			// Passing false jumps to the middle page without a scroll animation, so
		    			// the day just swiped to stays on screen.
		    			myPager.setCurrentItem(1,false);
			    	}
		    	}
		    }
		});
	}//end oncreate
	
	//when premium installed, hide ads
	private void hideAds(){
		LinearLayout scroll = (LinearLayout) findViewById(R.id.llContents);
		RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
		ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(ActionMenuView.LayoutParams.MATCH_PARENT, ActionMenuView.LayoutParams.MATCH_PARENT);
		scroll.setLayoutParams(params);
		rlMainMenu.setVisibility(View.INVISIBLE);
	}
	
	//if app installed and premium not active, then trigger ads
	private void setupAds(){
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest;
		
		if(Utilities.isTest()){
			adRequest = new AdRequest.Builder()
			.addTestDevice("FB2F7315280AEDDECE4574F777C6E49A")
			.addTestDevice("10E996F5A0D533D31C295B9A8FD16775")
			.addTestDevice("11AF235FECE2482483860C1801BF251B")
			.addTestDevice("B1178264B3B0D3B20A821AAF302F72AC")
			.addTestDevice("547437A184D468D23BFBB6019DA5F205")
			.build();
		}else{
			adRequest = new AdRequest.Builder().build();
		}
		
		adView.setVisibility(View.VISIBLE);
		adView.loadAd(adRequest);
	}
	
	//reset the view
	private void Refresh(){
		// The adapter is built only once, with focusedDate; later calls only notify it of changes.
		// A new start day therefore needs a new activity, which the date and today menu items
		// start.
		if(adapter==null) {
			adapter = new CalendarFragmentAdapter(getSupportFragmentManager(), this,this, focusedDate);
		}else{	
			adapter.notifyDataSetChanged();
		}
		myPager = (ViewPager)findViewById(R.id.pagerReports);
		myPager.setAdapter(adapter);

		//start on the middle page
		myPager.setCurrentItem(1); 
		titleIndicator = (TitlePageIndicator)findViewById(R.id.report_titles);
		titleIndicator.setViewPager(myPager);
		titleIndicator.setCurrentItem(1);
		// The title is read again on each call, so after a profile change it shows the new active
		// profile's name.
		this.getSupportActionBar().setTitle(Utilities.getActiveProfileName(this));
	}
	
	//show the profile change diaglog
	public void DisplayChangeProfileDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.profile_list);
		dialog.setTitle(getResources().getString(R.string.profile_select));
		dialog.setCancelable(true);

		ListView lstProfiles = (ListView)dialog.findViewById(R.id.lstProfiles);
		Profile_Adapter profileAdapter = new Profile_Adapter(this,this);
		lstProfiles.setAdapter(profileAdapter);
		lstProfiles.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The profile id comes from the clicked row's txtProfileId text. Integer.valueOf
				// throws NumberFormatException if that text is not a whole number.
				final TextView txtProfileId = (TextView)view.findViewById(R.id.txtProfileId);
						
				//save the default profile id into settings
				settings = getSharedPreferences(Utilities.getSettingsFileName(), 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("DefaultProfileId", Integer.valueOf(txtProfileId.getText().toString().trim()));
				// commit writes synchronously, so DefaultProfileId is stored before Refresh reads
				// the active profile name.
				editor.commit();
				
				Refresh();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	//load the action bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.menu_calendar, menu);
		return true;
	}

	//handle menu option clicks
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home){
			Intent intent = new Intent(this, MainMenu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else if(item.getItemId() == R.id.menu_profile){
			DisplayChangeProfileDialog();
		}else if(item.getItemId() == R.id.menu_date){
			displayDatePickerDialog();
		}else if(item.getItemId() == R.id.menu_today){
			// This intent carries no focusedDate extra, so onCreate falls back to the current
			// time. CLEAR_TOP finishes this instance, and NO_HISTORY keeps the new one out of the
			// back stack once the user leaves it.
			Intent intent = new Intent(this, Calendar_Pager.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return true;
		
	}
	
	//display calendar date selection dialog
	public void displayDatePickerDialog() {
		DatePickerDialog dialog;
		selectDate = new Date();
		
		// getYear counts from 1900, so for 2024 it returns 124 and this branch passes 124 + 1900 =
		// 2024 to the dialog. Months are zero-based in both Date and the dialog.
		if(selectDate.getYear()<=1900){
			dialog = new DatePickerDialog(this, mStartDateSetListener, selectDate.getYear()+1900, selectDate.getMonth(), selectDate.getDate());
		}else{			
			dialog = new DatePickerDialog(this, mStartDateSetListener, selectDate.getYear(), selectDate.getMonth(), selectDate.getDate());
		}
		dialog.show();
	}

	//handle date selection dialog click
	private DatePickerDialog.OnDateSetListener mStartDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Converts the picker's full year back to years since 1900 and sets the time to
			// midnight, matching how onCreate prepares focusedDate.
			selectDate.setYear(year - 1900);
			selectDate.setMonth(monthOfYear);
			selectDate.setDate(dayOfMonth);
			selectDate.setHours(0);
			selectDate.setMinutes(0);
			selectDate.setSeconds(0);
			
			Intent intent = new Intent(Calendar_Pager.this, Calendar_Pager.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("focusedDate", selectDate.getTime());
			startActivity(intent);
		}
	};	
}
