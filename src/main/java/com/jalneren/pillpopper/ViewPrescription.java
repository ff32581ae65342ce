/*
 * Fragment that shows the text fields of one prescription. The prescription id arrives through a
 * constructor. onCreateView inflates the layout, replaces the stored context with the activity's
 * base context and binds eight text views. Only when the id is above -1 does it run LoadData,
 * which fills them from the Prescription loaded by that id.
 */
package com.jalneren.pillpopper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalneren.pillpopper.classes.Prescription;

public class ViewPrescription extends Fragment
{
    TextView txtName;
    TextView txtRXNumber;
    TextView txtInstructions;
    TextView txtReason;
    TextView txtDescription;
    TextView txtSideEffects;
    TextView txtReactions;
    TextView txtTakeWith;

    Integer intPrescriptionId = -1;
    View view;
    Context context;

    /**
     * The framework recreates fragments through the public no-argument constructor; an instance
     * made this way keeps intPrescriptionId at -1 and shows the layout without data.
     */
    public ViewPrescription()
    {
    }

    public ViewPrescription(Context context)
    {
        this.context = context;
    }

    public ViewPrescription(Context context, Integer intPrescriptionId)
    {
        this.context = context;
        this.intPrescriptionId = intPrescriptionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.view_prescription, container, false);
        // Any context passed to a constructor is overwritten here, so LoadData always uses the
        // hosting activity's base context.
        context = this.getActivity().getBaseContext();

        txtName = (TextView) view.findViewById(R.id.txtName);
        txtRXNumber = (TextView) view.findViewById(R.id.txtRXNumber);
        txtInstructions = (TextView) view.findViewById(R.id.txtInstructions);
        txtReason = (TextView) view.findViewById(R.id.txtReason);
        txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        txtSideEffects = (TextView) view.findViewById(R.id.txtSideEffects);
        txtReactions = (TextView) view.findViewById(R.id.txtReactions);
        txtTakeWith = (TextView) view.findViewById(R.id.txtTakeWith);

        if (intPrescriptionId > -1)
        {
            LoadData();
        }

        return view;
    }

    private void LoadData()
    {
        Prescription rx = new Prescription(context);
        rx.LoadById(intPrescriptionId);
        txtName.setText(rx.Name);
        txtRXNumber.setText(rx.Prescription_Number);
        txtInstructions.setText(rx.Instructions);
        txtReason.setText(rx.Reason);
        txtDescription.setText(rx.Description);
        txtSideEffects.setText(rx.Side_Effects);
        txtReactions.setText(rx.Reactions);
        txtTakeWith.setText(rx.Take_With);
    }
}
