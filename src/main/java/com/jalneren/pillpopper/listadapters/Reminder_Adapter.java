/*
 * Lists the reminders of one schedule and lets the user edit them in place. The four-argument
 * constructor loads them by schedule id, while the three-argument one starts with no array. The
 * public reminders field can be set afterwards or shortened with RemoveItem. getCount rereads the
 * array length on every call so these changes show. In edit mode each row's alarm and delete check
 * boxes write straight into the matching Reminder, so callers read the edits back from the array;
 * in read-only mode a row shows only an alarm icon.
 */
package com.jalneren.pillpopper.listadapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.pillpopper.R;
import com.jalneren.pillpopper.Utilities;
import com.jalneren.pillpopper.classes.Reminder;
import com.jalneren.pillpopper.classes.Reminders;

import java.util.Arrays;

public class Reminder_Adapter extends ArrayAdapter {
    private Activity activity;
    private Context context;

    private LayoutInflater mInflater;

    int numRows=0;

    /**
     * When true, rows show an alarm icon instead of editable check boxes and hide the delete
     * control.
     */
    private Boolean blnReadOnly = true;

    public Reminder[] reminders;

    public Reminder_Adapter(Context context, Activity activity, Boolean blnReadOnly) {
        super(context, 0);

        this.activity = activity;
        this.context = context;
        this.blnReadOnly = blnReadOnly;

        // reminders is still null at this point, so numRows stays 0 until a caller assigns the
        // array.
        if (this.reminders!=null)
            this.numRows = this.reminders.length;

        mInflater = LayoutInflater.from(context);
    }


    public Reminder_Adapter(Context context, Activity activity, Integer Schedule_Id, Boolean blnReadOnly) {
        super(context, 0);

        this.activity = activity;
        this.context = context;
        this.blnReadOnly = blnReadOnly;

        Reminders reminder = new Reminders(this.context);
        reminder.LoadRemindersByScheduleId(Schedule_Id);

        this.reminders = reminder.reminders;

        if (this.reminders!=null)
            this.numRows = this.reminders.length;

        mInflater = LayoutInflater.from(context);
    }

    public void RemoveItem(int intIndex) {

        // The items after intIndex shift one place left and the last slot is dropped. Removing
        // index 0 from three items copies items 1 and 2 into slots 0 and 1 and leaves length 2.
        // intIndex must lie inside the array, and a one-item array becomes an empty one.
        if (this.reminders.length>1) {
            System.arraycopy(this.reminders, intIndex + 1, this.reminders, intIndex, this.reminders.length - intIndex - 1 );
            this.reminders = Arrays.copyOf(this.reminders, this.reminders.length - 1);
        } else
            this.reminders = new Reminder[0];
    }

    @Override
    public int getCount() {
        // The count is recomputed here, not only in the constructors, because reminders can be
        // replaced or shortened after construction.
        if (this.reminders!=null)
            this.numRows = this.reminders.length;

        return this.numRows;
    }

    @Override
    public Object getItem(int position) {
        return this.reminders[position];
    }

    @Override
    public long getItemId(int position) {
        return Long.valueOf(reminders[position].Reminder_Id);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View retval = null;

        retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.reminder_list_item, null);

        TextView txtReminderId = (TextView) retval.findViewById(R.id.txtReminderId);
        txtReminderId.setText(reminders[position].Reminder_Id.toString());

        // Reminder Time in milliseconds
        TextView txtReminderTime = (TextView) retval.findViewById(R.id.txtReminderTime);
        // The raw milliseconds are stored in the row next to the formatted time.
        txtReminderTime.setText(String.valueOf(reminders[position].Reminder_Time.getTime()));

        TextView txtReminder = (TextView) retval.findViewById(R.id.txtReminder);
        txtReminder.setText(Utilities.formatEpochTime(Long.valueOf(reminders[position].Reminder_Time.getTime())));

        TextView txtAlarm = (TextView) retval.findViewById(R.id.txtAlarm);

        CheckBox chkAlarm = (CheckBox) retval.findViewById(R.id.chkAlarm);
        chkAlarm.setChecked(reminders[position].Alarm_Ind==1);

        // The listener is attached after setChecked, so setting the initial state writes nothing
        // back; later taps set Alarm_Ind to 1 or 0 in the array.
        chkAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                reminders[position].Alarm_Ind = (isChecked ? 1 : 0);

            }
        });

        CheckBox chkDelete = (CheckBox) retval.findViewById(R.id.chkDelete);
        // Ticking the box only sets the reminder's delete flag; nothing is removed from the array
        // here.
        chkDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                reminders[position].delete = isChecked;
            }
        });

        LinearLayout llDelete = (LinearLayout) retval.findViewById(R.id.llDelete);

        ImageView imgAlarm = (ImageView) retval.findViewById(R.id.imgAlarm);

        if (blnReadOnly) {

            chkAlarm.setVisibility(View.GONE);
            // In read-only mode the alarm icon appears only when Alarm_Ind is exactly 1.
            imgAlarm.setVisibility((reminders[position].Alarm_Ind==1 ? View.VISIBLE : View.GONE));
            txtAlarm.setVisibility(View.GONE);
            llDelete.setVisibility(View.GONE);

        } else {
            chkAlarm.setVisibility(View.VISIBLE);
            imgAlarm.setVisibility(View.GONE);
            txtAlarm.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.VISIBLE);
        }

        return retval;
    }

}
