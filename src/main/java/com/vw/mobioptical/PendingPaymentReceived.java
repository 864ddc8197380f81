/*
 * Records a payment received against a customer's outstanding balance. The launching intent
 * supplies the receipt number, the remaining amount and the customer id. The user enters an
 * amount, which a text watcher caps, then picks a date and one of two payment types. The save menu
 * item copies these values into fields that ReceiptSaveTask reads on a background thread, where it
 * inserts the payment and advances the stored receipt number. A successful save leads through two
 * dialogs to an optional receipt print.
 */
package com.vw.mobioptical;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.DatePickerFragment;
import app.ui.IdRes;
import app.ui.ImageResources;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

public class PendingPaymentReceived extends BaseLocalizedActivity {
	Button newUserButton, datePickButton;
	RadioButton firstRadio, secondRadio;
	TextView receiptNoText, dateText;
	TextInputEditText amountInput;
	TextInputLayout amountLayout;
	Toolbar toolbar;
	Bundle intentExtras;
	LoadingDialog progressDialog;
	/**
	 * Copied from the launching intent's extras in onCreate; the remaining amount and customer id
	 * must parse as numbers where they are used later.
	 */
	String lastReceiptNo, remainingAmount, customerId;
	/**
	 * Filled on the UI thread by the save handler just before ReceiptSaveTask starts, and then
	 * read by that task on its background thread.
	 */
	String amount = "", dateKey = "", paymentType = "", remainingAmountCopy = "";
	private AmountTextWatcher amountWatcher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityPendingPaymentReceived);
		toolbar = (Toolbar) findViewById(IdRes.toolbar);
		setSupportActionBar(toolbar);
		// getExtras is dereferenced straight away, so the activity must be started with extras
		// carrying currentmoneyno, remamt and cid.
		intentExtras = getIntent().getExtras();
		lastReceiptNo = intentExtras.getString("currentmoneyno");
		remainingAmount = intentExtras.getString("remamt");
		customerId = intentExtras.getString("cid");
		amountLayout = (TextInputLayout) findViewById(IdRes.amountLayout);
		amountInput = (TextInputEditText) findViewById(IdRes.amountInput);
		dateText = (TextView) findViewById(IdRes.dateText);
		datePickButton = (Button) findViewById(IdRes.datePickButton);
		firstRadio = (RadioButton) findViewById(IdRes.firstRadio);
		secondRadio = (RadioButton) findViewById(IdRes.secondRadio);
		receiptNoText = (TextView) findViewById(IdRes.receiptNoText);
		newUserButton = (Button) findViewById(IdRes.newUserButton);
		receiptNoText.setText(lastReceiptNo);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from zero, hence the +1; the text is day/month/year without zero
		// padding, the shape the save handler splits and pads.
		dateText.setText(day+"/"+(month+1)+"/"+year);
		// The hint shows the remaining amount in brackets, which is the cap AmountTextWatcher
		// enforces.
		amountLayout.setHint(getString(StringIds.receivedAmount)+"("+remainingAmount+")");
		amountWatcher = new AmountTextWatcher();
		amountInput.addTextChangedListener(amountWatcher);
		datePickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerFragment date = new DatePickerFragment();
				// The picker fragment is given dateText; whatever ends up there must stay in
				// day/month/year form, split by slashes, for the save handler to parse it.
				date.setTargetView(dateText);
				date.show(PendingPaymentReceived.this.getFragmentManager().beginTransaction(), "DatePicker");
			}
		});
		firstRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking either radio unchecks the other, so at most one is checked; both may
				// still be unchecked, which the save handler treats as type 1.
				if(isChecked) {
					secondRadio.setChecked(false);
				}
			}
		});
		secondRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					firstRadio.setChecked(false);
				}
			}
		});
		newUserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PendingPaymentReceived.this, NewUser.class);
				// customerId is sent as an int, so it must be a decimal integer string or parseInt
				// throws here.
				intent.putExtra("ID", Integer.parseInt(customerId));
				intent.putExtra("whichway", 2);
				startActivity(intent);
			}
		});
		getSupportActionBar().setTitle(getString(StringIds.receivedAmount));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(ImageResources.pendingPaymentMenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == IdRes.saveItem) {
			// An empty amount only sets an error on the field and returns true without saving.
			if(amountInput.getText().toString().length() > 0) {
				amount = amountInput.getText().toString();
				String dateString = dateText.getText().toString();
				// d/m/yyyy is turned into a yyyyMMdd key
				String[] splittedDateText = dateString.split("/");
				String year = splittedDateText[2];;
				String month = splittedDateText[1];
				if(month.length() == 1){
					month = "0"+month;
				}
				String day = splittedDateText[0];
				if(day.length() == 1){
					day = "0"+day;
				}
				// For example, day 5 and month 3 are padded to 05 and 03, so the key is the
				// four-digit year followed by 0305, which saveReceipt later parses as an int.
				dateKey = year+month+day;
				// The second radio gives type 2; the first radio or no selection gives type 1.
				paymentType = secondRadio.isChecked() ? "2":"1";
				remainingAmountCopy = remainingAmount;
				ReceiptSaveTask receiptSaveTask = new ReceiptSaveTask();
				// The empty String array becomes the varargs array doInBackground receives, which
				// is why its cast to String[] succeeds; the task ignores it and reads the
				// activity's fields instead.
				receiptSaveTask.execute(new String[0]);
			} else {
				amountLayout.setError(getString(StringIds.receivedAmount));
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Raw AsyncTask that shows a blocking progress dialog, writes the payment off the UI thread
	 * and reports back "1" on success or "0" on any exception.
	 */
	class ReceiptSaveTask extends AsyncTask {

		/**
		 * Value returned by insertPayment, kept so the print step can pass it on as the pid extra.
		 */
		long receiptId = 0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new LoadingDialog(PendingPaymentReceived.this, LoadingDialog.PROGRESS_TYPE);
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.pleaseWait));
			// Not cancelable, so it stays up while the insert runs; showResult dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Object[] objects) {
			return saveReceipt((String[]) objects);
		}

		@Override
		protected void onPostExecute(Object o) {
			showResult((String)o);
		}

		private String saveReceipt(String... arg0) {
			try{
				DatabaseHelper db = new DatabaseHelper(PendingPaymentReceived.this);
				db.open();
				// Every numeric parse happens inside the try, so a bad customer id or date key
				// ends as result "0", just like a database error.
				receiptId=db.insertPayment(Integer.parseInt(customerId),Integer.parseInt(dateKey),amount,
						Integer.parseInt(paymentType), remainingAmount, lastReceiptNo, remainingAmountCopy);
				// The stored receipt counter advances by one only when a number was set; for
				// example, 41 is saved back as "42", while "Not Set" leaves the counter untouched.
				if(!lastReceiptNo.equals("Not Set")) {
					db.updateReceiptNo((Integer.parseInt(lastReceiptNo) + 1) + "");
				}
				db.close();
				return("1");
			}
			catch(Exception ex){
				ex.printStackTrace();
				return("0");
			}
		}

		private void showResult(String result){
			// Only success builds dialogs; on "0" the progress dialog is dismissed and a short
			// message is shown.
			if(result.equals("1"))
			{
				LoadingDialog dialog= new LoadingDialog(PendingPaymentReceived.this, LoadingDialog.SUCCESS_TYPE);
				dialog.setCancelable(false);
				dialog.setTitleText(getString(StringIds.successTitle)).setContentText(getString(StringIds.paymentSavedMessage))
						.setConfirmText(getString(StringIds.okText))
						.setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
							@Override
							public void onClick(final LoadingDialog dialog) {
								// The success dialog closes before the print prompt opens, so only
								// one of them is on screen at a time.
								dialog.dismiss();
								LoadingDialog alertDialog= new LoadingDialog(PendingPaymentReceived.this, LoadingDialog.NORMAL_TYPE);
								alertDialog.setCancelable(false);
								alertDialog.setTitleText(getString(StringIds.printReceiptTitle))
										.setContentText(getString(StringIds.printReceiptMessage))
										.setConfirmText(getString(StringIds.printText))
										.setCancelText(getString(StringIds.noText))
										.setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
											@Override
											public void onClick(LoadingDialog dialog) {
												Intent intent = new Intent(PendingPaymentReceived.this, PrintMoneyReceipt.class);
												// PrintMoneyReceipt receives the id as a string, and
												// this activity stays open behind it.
												intent.putExtra("pid", "" + receiptId);
												startActivity(intent);
											}
										}).setCancelClickListener(new LoadingDialog.ButtonClickListener() {
									@Override
									public void onClick(LoadingDialog dialog) {
										alertDialog.dismiss();
										// Declining to print leaves the screen through the normal
										// back handling.
										PendingPaymentReceived.this.onBackPressed();
									}
								})
										.show();
							}
						}).show();
			} else {
				Toast.makeText(PendingPaymentReceived.this, "Payment could not be saved", Toast.LENGTH_LONG).show();
			}
			// Runs for both outcomes, after any success dialog has been shown.
			progressDialog.dismiss();
		}
	}

	// Resets the amount to 0 when it is not a number or exceeds the remaining amount
	class AmountTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.e("-----", "hi1");
			// Empty text is skipped, so the user can clear the field.
			if(amountInput.getText().toString().length() != 0) {
				// The watcher detaches itself before setText, otherwise setting "0" would call
				// this method again from inside itself; it reattaches afterwards.
				amountInput.removeTextChangedListener(amountWatcher);
				try {
					// Example: with a remaining amount of 500, typing 600 replaces the text with
					// 0, while 500 is kept; a failed parse of either side also gives 0.
					if (Float.parseFloat(amountInput.getText().toString()) > Float.parseFloat(remainingAmount)) {
						amountInput.setText("0");
					}
				} catch (Exception e) {
					e.printStackTrace();
					amountInput.setText("0");
				}
				amountInput.addTextChangedListener(amountWatcher);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
