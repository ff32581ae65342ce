/*
 * Supplies a two-tab profile screen, general and medical, to a ViewPager for one profile id. The
 * constructor builds only the edit pair or only the view pair, depending on blnEdit. getItem
 * returns from whichever pair was built, so the other pair's fields stay null. Tab titles and
 * count come from the profiles string array held in a static field.
 */
package com.jalneren.pillpopper.pageadapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalneren.pillpopper.EditProfile;
import com.jalneren.pillpopper.EditProfile_Medical;
import com.jalneren.pillpopper.R;
import com.jalneren.pillpopper.ViewProfile_Medical;
import com.jalneren.pillpopper.ViewProfile_Personal;
import com.jalneren.pillpopper.classes.Profile;

public class ProfileFragmentAdapter extends FragmentStatePagerAdapter {
	Fragment editProfile;
	Fragment editMedical;
	Fragment viewProfile;
	Fragment viewMedical;
	Profile profile;
	Integer intProfileId;
	Context context;
	Boolean blnEdit;
	private static String CONTENT[];
	static final int TAB_GENERAL=0;
	static final int TAB_MEDICAL=1;
	
	public ProfileFragmentAdapter(FragmentManager fm, Context context, Integer intProfileId, Boolean blnEdit) {
		super(fm);
		this.context=context;
		this.intProfileId=intProfileId;
		this.blnEdit=blnEdit;
		CONTENT = context.getResources().getStringArray(R.array.array_Profiles);
		// Unboxing blnEdit throws NullPointerException if null is passed.
		if (blnEdit==true) {
			editProfile = new EditProfile(this.context,intProfileId);
			editMedical = new EditProfile_Medical(this.context,intProfileId);
		} else {
			viewProfile= new ViewProfile_Personal(this.context,intProfileId);
			viewMedical = new ViewProfile_Medical(this.context,intProfileId);
		}
	}

	@Override
	public Fragment getItem(int position) {
		// Returned for any position other than 0 or 1.
		Fragment fragment=new Fragment();	
		switch (position) {
			case TAB_GENERAL:{
						if (blnEdit==true)
							fragment = editProfile;
						else
							fragment = viewProfile;
					}
					break;
			case TAB_MEDICAL:{
						if (blnEdit==true)
							fragment = editMedical;
						else
							fragment = viewMedical;
					}
					break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// If the array has more than two entries, the extra tabs get the blank fragment from
		// getItem.
		return CONTENT.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return CONTENT[position].toUpperCase();
	}
}
