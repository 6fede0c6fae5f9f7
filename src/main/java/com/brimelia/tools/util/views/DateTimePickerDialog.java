/*
 * Wraps a date picker and a time picker in one AlertDialog and, when OK is pressed, hands the
 * chosen moment to a listener as a Calendar. The constructor builds everything up front, so show
 * can be called more than once on the same instance. Cancel has no click listener and delivers
 * nothing.
 */
package com.brimelia.tools.util.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.brimelia.tools.util.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog implements DialogInterface.OnClickListener {

    DatePicker datePicker;
    TimePicker timePicker;
    Activity activity;
    AlertDialog dialog;
    View mainView;
    OnDateTimeSetListener listener;

    public interface OnDateTimeSetListener {

        void onDateTimeSet(Calendar dateTime);
    }

    public DateTimePickerDialog(Activity activity, OnDateTimeSetListener listener) {
        this.activity = activity;
        this.listener = listener;
        mainView = LayoutInflater.from(activity).inflate(R.layout.datetime_view, null);
        timePicker = (TimePicker)mainView.findViewById(R.id.timepicker);
        datePicker = (DatePicker)mainView.findViewById(R.id.datepicker);
        dialog = (new AlertDialog.Builder(activity)).setView(mainView).setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, null).create();
    }


    public void show() {
        dialog.show();
    }

    /**
     * Returns this so the call can be chained before show.
     */
    public DateTimePickerDialog setIs24HourView(Boolean is24HourView) {
        timePicker.setIs24HourView(is24HourView);
        return this;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

        // With a null listener, OK just closes the dialog.
        if (listener != null) {
            Log.d("DateTimePickerDialog", "day = " + String.valueOf(datePicker.getDayOfMonth()));
            // Date years are counted from 1900
            Date d = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth());
            d.setHours(timePicker.getCurrentHour());
            d.setMinutes(timePicker.getCurrentMinute());
            // Seconds and milliseconds stay zero because the Date began at midnight.
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            listener.onDateTimeSet(cal);
        }
    }
}
