/*
 * Shows one stored contact, chosen by the ContactId extra. onCreate binds the text views, hides
 * the ad area when the key package is installed or loads an ad otherwise, then runs Refresh to
 * load the contact into the views. The menu opens EditContact for a result, shares the contact as
 * plain text, or returns to MainMenu. Coming back from the editor runs Refresh again so that saved
 * changes appear.
 */
package com.jalneren.pillpopper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalneren.pillpopper.classes.Contact;

public class ViewContact extends SherlockFragmentActivity
{
    TextView txtContactType;
    TextView txtName;
    TextView txtPhone;
    TextView txtEmail;
    TextView txtWebsite;
    TextView txtAddress1;
    TextView txtAddress2;
    TextView txtAddress3;
    TextView txtCity;
    TextView txtZipCode;
    TextView txtNote;
    SharedPreferences settings;

    /**
     * -1 when no ContactId extra was passed; Refresh then loads nothing.
     */
    Integer intContactId = -1;
    Contact contact;

    /**
     * Request code for EditContact, checked in onActivityResult.
     */
    static final int EDIT_CONTACT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_contact);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.contact_view));

        // ViewPrescription_Contact also opens this screen, putting the ContactId extra only for
        // ids above -1.
        intContactId = getIntent().getIntExtra("ContactId", -1);

        txtContactType = (TextView) findViewById(R.id.txtContactType);
        txtName = (TextView) findViewById(R.id.txtName);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtWebsite = (TextView) findViewById(R.id.txtWebsite);
        txtAddress1 = (TextView) findViewById(R.id.txtAddress1);
        txtAddress2 = (TextView) findViewById(R.id.txtAddress2);
        txtAddress3 = (TextView) findViewById(R.id.txtAddress3);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtZipCode = (TextView) findViewById(R.id.txtZipCode);
        txtNote = (TextView) findViewById(R.id.txtNotes);

        if (Utilities.isKeyInstalled(this))
        {
            hideAds();
        }
        else
        {
            setupAds();
        }

        Refresh();
    }

    /**
     * The scroll view is given match-parent width and height and rlMainMenu turns INVISIBLE, which
     * keeps its layout space.
     */
    private void hideAds()
    {
        ScrollView scroll = (ScrollView) findViewById(R.id.svEditContact);
        RelativeLayout rlMainMenu = (RelativeLayout) findViewById(R.id.rlMainMenu);
        ActionMenuView.LayoutParams params = new ActionMenuView.LayoutParams(ActionMenuView.LayoutParams.MATCH_PARENT, ActionMenuView.LayoutParams.MATCH_PARENT);
        scroll.setLayoutParams(params);
        rlMainMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the AdView and loads one ad, adding the test devices only when Utilities.isTest is
     * true.
     */
    private void setupAds()
    {
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest;

        if (Utilities.isTest())
        {
            adRequest = new AdRequest.Builder()
                .addTestDevice("FB2F7315280AEDDECE4574F777C6E49A")
                .addTestDevice("10E996F5A0D533D31C295B9A8FD16775")
                .addTestDevice("11AF235FECE2482483860C1801BF251B")
                .addTestDevice("B1178264B3B0D3B20A821AAF302F72AC")
                .addTestDevice("547437A184D468D23BFBB6019DA5F205")
                .build();
        }
        else
        {
            adRequest = new AdRequest.Builder().build();
        }

        adView.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);
    }

    /**
     * A new Contact is made on each call. When the id is -1 nothing is loaded and the views are
     * not touched, so they keep whatever text they already had.
     */
    private void Refresh()
    {
        contact = new Contact(this);

        if (intContactId > -1)
        {
            contact.LoadById(intContactId);

            // Contact_Type_Id indexes the contact string array directly, so it must be a valid
            // position in that array.
            txtContactType.setText(getResources().getStringArray(R.array.contact)[contact.Contact_Type_Id]);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.menu_profile_pager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_edit)
        {
            // Opened for a result; onActivityResult then reloads the fields.
            Intent editIntent = new Intent(this, EditContact.class);
            editIntent.putExtra("ContactId", intContactId);
            startActivityForResult(editIntent, EDIT_CONTACT);
        }

        else if (item.getItemId() == android.R.id.home)
        {
            // Up returns to an existing MainMenu, clearing the activities stacked above it.
            Intent intent = new Intent(this, MainMenu.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        else if (item.getItemId() == R.id.menu_share)
        {
            // Shares the text ExportUtil builds for this contact. An ActivityNotFoundException
            // from startActivity, thrown when nothing handles ACTION_SEND, is caught and ignored.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            email.putExtra(android.content.Intent.EXTRA_TEXT, ExportUtil.ContactForSharing(this, intContactId));

            try
            {
                startActivity(email);
            }
            catch (Exception exp)
            {
            }
        }

        // Every item counts as handled.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Reloads regardless of result code, so leaving the editor without saving also re-reads
        // the stored contact.
        if (requestCode == EDIT_CONTACT)
        {
            Refresh();
        }
    }
}
