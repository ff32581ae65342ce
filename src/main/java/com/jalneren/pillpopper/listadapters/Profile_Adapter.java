/*
 * Lists every stored profile and marks the active one. The constructor loads all profiles through
 * Profiles once and fixes the row count. getView inflates a row with the profile's id and its
 * first, middle and last name. It compares the active profile id from Utilities with each row's id
 * and shows a check mark on the match.
 */
package com.jalneren.pillpopper.listadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.pillpopper.R;
import com.jalneren.pillpopper.Utilities;
import com.jalneren.pillpopper.classes.Profile;
import com.jalneren.pillpopper.classes.Profiles;


public class Profile_Adapter extends ArrayAdapter {
    private Activity activity;
    private Context context;

    private LayoutInflater mInflater;

    int numRows=0;

    Profile[] profiles;

    public Profile_Adapter(Context context, Activity activity) {
        super(context, 0);

        this.activity = activity;
        this.context = context;

        Profiles profile = new Profiles(this.context);
        // LoadProfiles takes no profile id, so the list holds every profile, not just the active
        // one.
        profile.LoadProfiles();

        this.profiles = profile.profiles;

        if (this.profiles!=null)
            this.numRows = this.profiles.length;

        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return this.numRows;
    }

    @Override
    public Object getItem(int position) {
        return this.profiles[position];
    }

    @Override
    public long getItemId(int position) {
        // The Integer Profile_Id is unboxed and widened to long for the list's item id.
        return Long.valueOf(profiles[position].Profile_Id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retval = null;

        // The row is inflated fresh on each call, so the check mark starts in whatever state the
        // layout gives it.
        retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_list_item, null);

        // Profile Id
        TextView txtProfileId = (TextView) retval.findViewById(R.id.txtProfileId);
        txtProfileId.setText(profiles[position].Profile_Id.toString());

        // First Name
        TextView txtFirstName = (TextView) retval.findViewById(R.id.txtProfileFirstName);
        txtFirstName.setText(profiles[position].First_Name);

        // Middle Name
        TextView txtMiddleName = (TextView) retval.findViewById(R.id.txtProfileMiddleName);
        txtMiddleName.setText(profiles[position].Middle_Name);

        // Last Name
        TextView txtLastName = (TextView) retval.findViewById(R.id.txtProfileLastName);
        txtLastName.setText(profiles[position].Last_Name);

        // Checkmark if Active Id
        if (Utilities.getActiveProfileId(context).equals(profiles[position].Profile_Id)) {
            // equals compares the ids by value; only the matching row's check mark is made
            // visible, and the other rows keep the layout's setting.
            ImageView imgCheckMark = (ImageView) retval.findViewById(R.id.imgCheckMark);
            imgCheckMark.setVisibility(View.VISIBLE);
        }

        return retval;
    }

}
