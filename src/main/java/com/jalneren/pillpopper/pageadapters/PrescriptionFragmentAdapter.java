/*
 * Supplies the five tabs of a prescription screen to a ViewPager. One fragment per tab is created
 * at construction for the given prescription id, and getItem hands back those same instances. The
 * constructor's blnEdit argument decides whether the editing or the read-only fragment classes are
 * built. Tab count and titles come from the prescription string array, which is held in a static
 * field that each new adapter overwrites.
 */
package com.jalneren.pillpopper.pageadapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalneren.pillpopper.EditPrescription;
import com.jalneren.pillpopper.EditPrescription_Contact;
import com.jalneren.pillpopper.EditPrescription_Inventory;
import com.jalneren.pillpopper.EditPrescription_Reminder;
import com.jalneren.pillpopper.EditPrescription_Schedule;
import com.jalneren.pillpopper.R;
import com.jalneren.pillpopper.ViewPrescription;
import com.jalneren.pillpopper.ViewPrescription_Contact;
import com.jalneren.pillpopper.ViewPrescription_Inventory;
import com.jalneren.pillpopper.ViewPrescription_Reminder;
import com.jalneren.pillpopper.ViewPrescription_Schedule;
import com.jalneren.pillpopper.classes.Profile;

	public class PrescriptionFragmentAdapter extends FragmentStatePagerAdapter {
		Fragment editGeneral;
		Fragment editSchedule;
		Fragment editReminder;
		Fragment editInventory;
		Fragment editContact;
		Profile profile;
		Integer intPrescriptionId;
		Context context;
		Boolean blnEdit;
		/**
		 * Static, so every adapter instance shares the titles loaded by the most recently
		 * constructed one.
		 */
		private static String CONTENT[];
		/**
		 * Tab positions used by getItem; they need to line up with the order of entries in the
		 * prescription string array so titles match fragments.
		 */
		static final int TAB_GENERAL=0;
		static final int TAB_SCHEDULE=1;
		static final int TAB_REMINDERS=2;
		static final int TAB_INVENTORY=3;
		static final int TAB_CONTACTS=4;

		public PrescriptionFragmentAdapter(FragmentManager fm, Context context, Integer intPrescriptionId, Boolean blnEdit) {
			super(fm);
			this.context=context;
			this.intPrescriptionId=intPrescriptionId;
			// The field is set to true here whatever is passed; only the argument, tested below,
			// chooses which fragment classes are built.
			this.blnEdit=true;
			CONTENT = context.getResources().getStringArray(R.array.array_prescription);

			// Unboxes the Boolean argument, so passing null throws NullPointerException; either
			// branch fills the same five fields, so getItem reads one set of fields.
			if (blnEdit==true) {
				editGeneral = new EditPrescription(this.context,intPrescriptionId);
				editSchedule = new EditPrescription_Schedule(this.context,intPrescriptionId);
				editReminder = new EditPrescription_Reminder(this.context,intPrescriptionId);
				editInventory = new EditPrescription_Inventory(this.context,intPrescriptionId);
				editContact = new EditPrescription_Contact(this.context,intPrescriptionId);
			} else {
				editGeneral= new ViewPrescription(this.context,intPrescriptionId);
				editSchedule = new ViewPrescription_Schedule(this.context,intPrescriptionId);
		     	editReminder = new ViewPrescription_Reminder(this.context,intPrescriptionId);
		    	editInventory = new ViewPrescription_Inventory(this.context,intPrescriptionId);
		    	editContact = new ViewPrescription_Contact(this.context,intPrescriptionId);
			}
		}

		@Override
		public Fragment getItem(int position) {
			// Positions with no matching case, for example 5 when the string array has six
			// entries, get this blank fragment.
			Fragment fragment=new Fragment();	
			switch (position) {
				case TAB_GENERAL:{
							if (blnEdit==true)
								fragment = editGeneral;
						}
						break;
				case TAB_SCHEDULE:{
							if (blnEdit==true)
								fragment = editSchedule;
						}
						break;
			    case TAB_REMINDERS:{
			    		if (blnEdit==true)
			    			fragment = editReminder;
			    	}
			    	break;
			    case TAB_INVENTORY:{
			    		if (blnEdit==true)
			    			fragment = editInventory;
			    	}
			    	break;
			    case TAB_CONTACTS:{
			    		if (blnEdit==true)
			    			fragment = editContact;
			    	}
			    	break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// The count follows the resource array rather than the five tab constants.
			return CONTENT.length;
		}
	
		@Override
		public CharSequence getPageTitle(int position) {
			// String.toUpperCase() with no argument uses the device's default locale.
			return CONTENT[position].toUpperCase();
		}
	}
