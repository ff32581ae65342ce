/*
 * Lists the notes of the active profile. The constructor loads them once through Notes and keeps
 * the array and its length, so a null load result gives zero rows. getView inflates a new row for
 * each position, showing the note's id, last modified time and text.
 */
package com.jalneren.pillpopper.listadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalneren.pillpopper.R;
import com.jalneren.pillpopper.Utilities;
import com.jalneren.pillpopper.classes.Note;
import com.jalneren.pillpopper.classes.Notes;

public class Note_Adapter extends ArrayAdapter {
    private Activity activity;
    private Context context;

    private LayoutInflater mInflater;

    int numRows=0;

    Note[] notes;

    public Note_Adapter(Context context, Activity activity) {
        super(context, 0);

        this.activity = activity;
        this.context = context;

        Notes note = new Notes(this.context);
        note.LoadNotesByUserId(Utilities.getActiveProfileId(context));

        this.notes = note.notes;

        if (this.notes!=null)
            this.numRows = this.notes.length;

        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return this.numRows;
    }

    @Override
    public Object getItem(int position) {
        return this.notes[position];
    }

    @Override
    public long getItemId(int position) {
        // The Integer id is unboxed and widened to long to serve as the list's item id.
        return Long.valueOf(notes[position].Note_Id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retval = null;

        // Each call inflates a new row and does not use the recycled convertView.
        retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_item, null);

        TextView txtNoteId = (TextView) retval.findViewById(R.id.txtNoteId);
        txtNoteId.setText(notes[position].Note_Id.toString());

        TextView txtNoteTime = (TextView) retval.findViewById(R.id.txtNoteTime);
        // The row shows when the note was last modified, as formatted by Utilities.formatDateTime.
        txtNoteTime.setText(Utilities.formatDateTime(notes[position].Modified_Date));

        TextView txtNote = (TextView) retval.findViewById(R.id.txtNote);
        txtNote.setText(notes[position].Note);

        return retval;
    }

}
