/*
 * Collects a date and a time for a log through a dialog with two text fields, each with an icon
 * that opens a platform picker. The nested DateDialog and TimeDialog are shown on the activity's
 * fragment manager, not as children of this dialog. They write their results back by casting the
 * host to LogEditorActivity and reaching this dialog through its dateTimePicker field and the
 * static field getters. Confirming passes the field texts, whether typed or filled by the pickers,
 * to the host and closes the dialog, while cancelling only closes it.
 */
package com.minotor.trekkinglogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog with date and time text fields. On confirm, both values go to the host activity, which
 * must implement DateTimePickedListener.
 */
public class DateAndTimePickerDialogFragment extends DialogFragment {

    public interface DateTimePickedListener {
        void onDateTimePicked(String selectedDate, String selectedTime);
    }

    /**
     * Both fields accept text typed by hand, so the listener receives exactly what they contain,
     * with no format check.
     */
    public EditText dateField;
    public EditText timeField;
    public ImageView calendarIcon;
    public ImageView timeIcon;
    public Button yesButton;
    public Button cancelButton;

    public final void refresh() {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_time_picker_dialog, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dateField = view.findViewById(R.id.logdate);
        timeField = view.findViewById(R.id.logtime);
        calendarIcon = view.findViewById(R.id.calendar_icon);
        timeIcon = view.findViewById(R.id.time_icon);
        yesButton = view.findViewById(R.id.yesBtn);
        cancelButton = view.findViewById(R.id.cancelBtn);

        calendarIcon.setOnClickListener(v -> {
            DateDialog dateFragment = new DateDialog();
            // The picker reaches this dialog later only through the host's dateTimePicker field,
            // so that field must refer to this instance for the result to land here.
            dateFragment.show(getActivity().getSupportFragmentManager(), "date");
        });

        timeIcon.setOnClickListener(v -> {
            TimeDialog timeFragment = new TimeDialog();
            timeFragment.show(getActivity().getSupportFragmentManager(), "time");
        });

        yesButton.setOnClickListener(v -> {
            DateTimePickedListener listener = (DateTimePickedListener) getActivity();
            // The texts are read at tap time, and empty fields give empty strings.
            listener.onDateTimePicked(dateField.getText().toString(), timeField.getText().toString());
            dismiss();
        });

        cancelButton.setOnClickListener(v -> {
            dismiss();
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * These static accessors serve the nested pickers, which hold no reference to this dialog and
     * reach it through the host activity.
     */
    public static EditText getDateField(DateAndTimePickerDialogFragment fragment) {
        return fragment.dateField;
    }

    public static EditText getTimeField(DateAndTimePickerDialogFragment fragment) {
        return fragment.timeField;
    }

    /**
     * Date picker writing the picked date as zero-padded yyyy-MM-dd into the date field of the
     * host LogEditorActivity's picker dialog.
     */
    public static class DateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Starts on today's date.
            final Calendar c = Calendar.getInstance();
            // DatePickerDialog takes the zero-based month from Calendar as it is, so no adjustment
            // is needed when opening.
            return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }

        /**
         * Example: month index 8 and day 3 become "09" and "03", and the year is padded to four
         * digits.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The month is zero-based. The padded form sorts with SQLite DATETIME().
            getDateField(((LogEditorActivity) getActivity()).dateTimePicker)
                    .setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
        }
    }

    /**
     * Time picker writing the picked time as zero-padded 24-hour HH:mm into the time field of the
     * host LogEditorActivity's picker dialog.
     */
    public static class TimeDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Starts on the current time.
            final Calendar c = Calendar.getInstance();
            // The last argument selects the 24-hour view, which matches the HH:mm text written in
            // onTimeSet.
            return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        }

        /**
         * Example: 7 hours and 5 minutes are written as "07:05", and Locale.US keeps the digits
         * ASCII whatever the device language.
         */
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            getTimeField(((LogEditorActivity) getActivity()).dateTimePicker)
                    .setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
        }
    }
}
