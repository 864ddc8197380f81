/*
 * Opens a date picker that starts from the date in a TextView and writes the picked date back into
 * it as day/month/year, with no leading zeros. setTargetView has to be called before the dialog is
 * shown. onCreateDialog reads the field for the start date and falls back to today when it is
 * null, and onDateSet writes to it.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import app.ui.StyleIds;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {

	TextView targetView;

	public void setTargetView(TextView tview) {
		this.targetView = tview;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// The target view holds the current date as day/month/year
		if (targetView != null) {
			String date = targetView.getText().toString();
			// The text must hold three slash-separated integers, or the split and parse throw
			// before the dialog is built.
			String[] datevals = date.split("/");
			day = Integer.parseInt(datevals[0]);
			// Calendar and DatePickerDialog count months from zero, so a text month of 3 becomes 2
			// here, and onDateSet adds the 1 back.
			month = Integer.parseInt(datevals[1]) - 1;
			year = Integer.parseInt(datevals[2]);
		}

		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
				StyleIds.datePicker, this, year, month, day);
		// The dialog itself is passed as the click listener, so its own handling stays in place,
		// and the positive button reports the chosen date to onDateSet.
		datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
						getString(StringIds.positiveButtonLabel), datePickerDialog);
		datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
					getString(StringIds.negativeButtonLabel), datePickerDialog);

		return datePickerDialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {

		String datastr = day + "/" + (month + 1) + "/" + year;

		targetView.setText(datastr);
	}

}
