/*
 * Shows one medicine record for a patient and exports it either as a JPEG snapshot of the
 * on-screen layout or as a PDF rendered from generated HTML. onCreate first makes sure storage can
 * be used: on API 30+ that means a persisted tree grant, and below that it means runtime
 * permissions. It then loads the shop signature if one exists and either starts LoadDataTask at
 * once or first asks for an input text, which SaveDetailsTask stores before loading. LoadDataTask
 * fills the views and offers PDF, photo or close, and the choice runs PdfTask or SaveImageTask
 * under the shared busy flag. When storage access is still pending, onPause and onResume use
 * awaitingStorageSettings to re-check once the user returns.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

import org.json.JSONArray;
import org.json.JSONObject;

import dialog.LoadingDialog;

public class PrintMED extends BaseLocalizedActivity
{
	Bundle bundle;
	String infoText;
	JSONObject detailJson;
	/**
	 * medicineId selects the record in every database call; isEmptyMode 1 loads at once, and any
	 * other value asks for an input text first.
	 */
	int medicineId,isEmptyMode;
	private LinearLayout signatureLayout;
	private ImageView signatureImage;
	private View placeholderView;
	/**
	 * Invoice details from the database: record one is read as the shop name and record two as the
	 * shop address.
	 */
	private String shopInfo = "";
	/**
	 * Stays empty unless the record's dosage code is "1" or "2".
	 */
	private String dosageNote = "";
	/**
	 * Filled by LoadDataTask as dd/MM/yyyy and reused in the PDF body.
	 */
	private String dateText = "";
	/**
	 * Set only when onCreate or onResume finds the signature file; PdfTask adds the signature
	 * image to the PDF only when it is true.
	 */
	private boolean signatureLoaded = false;
	TextView patientNameView, ageView, addressView, phoneView, mobileView, dateView;
	TextView medicineNameView, quantityView, amountView, shopNameView, shopAddressView, forView, remarksView;
	Bitmap photoBitmap;
	WebView webView;
	LinearLayout printArea;
	Toolbar toolbar;
	/**
	 * Text from the input dialog, which SaveDetailsTask writes to the record.
	 */
	String inputText = "";
	/**
	 * Set by onRequestPermissionsResult only when every requested permission is granted; below API
	 * 30, onResume continues only on true.
	 */
	boolean storageGranted = false;
    /**
     * Permissions still missing below API 30, sent together in one request with code 10.
     */
    List pendingPermissions = new ArrayList();
    /**
     * Tells onResume to re-check storage access once; it is set after a permission result or after
     * the help screen pauses this screen.
     */
    boolean awaitingStorageSettings = false;
    /**
     * Marks that StorageHelp was started, so that the next onPause can arm
     * awaitingStorageSettings.
     */
    boolean storageHelpOpened = false;
	/**
	 * True while a photo or PDF export runs, so further taps on the options dialog start nothing
	 * new.
	 */
	boolean busy=false;

	private FirebaseAnalytics firebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityPrintMed);
		toolbar = findViewById(IdRes.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(StringIds.printMedicineTitle));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		bundle = getIntent().getExtras();
		// parseInt throws if "id" is missing or not numeric, and the activity then fails before
		// any view is filled.
		medicineId = Integer.parseInt(bundle.getString("id"));
		isEmptyMode = bundle.getInt("isEmpty");
		placeholderView = findViewById(IdRes.placeholder);
		signatureLayout = findViewById(IdRes.signatureLayout);
		signatureImage = findViewById(IdRes.signatureImage);
		patientNameView = findViewById(IdRes.patientName);
		ageView = findViewById(IdRes.age);
		addressView = findViewById(IdRes.address);
		phoneView = findViewById(IdRes.phone);
		mobileView = findViewById(IdRes.mobile);
		dateView = findViewById(IdRes.date);
		medicineNameView = findViewById(IdRes.medicineName);
		quantityView = findViewById(IdRes.quantity);
		amountView = findViewById(IdRes.amount);
		shopNameView = findViewById(IdRes.shopName);
		shopAddressView = findViewById(IdRes.shopAddress);
		forView = findViewById(IdRes.forText);
		printArea = findViewById(IdRes.printArea);
		remarksView = findViewById(IdRes.remarks);
		webView = findViewById(IdRes.webView);
		// When storage access is not yet in place nothing loads here; a permission request or the
		// help screen is pending, and onResume takes over after it.
		if(checkStoragePermission()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				try {
					// Uses the first persisted tree grant; checkStoragePermission returns true on
					// API 30+ only when at least one grant exists.
					DocumentFile dir = DocumentFile.fromTreeUri(PrintMED.this, getContentResolver().getPersistedUriPermissions().get(0).getUri());
					DocumentFile signatureFile = dir.findFile("shop_signature.png");
					if (signatureFile != null) {
						signatureLoaded = true;
						signatureLayout.setVisibility(View.VISIBLE);
						placeholderView.setVisibility(View.GONE);
						// The descriptor is closed right after decoding, because the decoded
						// Bitmap no longer needs it.
						ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(signatureFile.getUri(), "r");
						Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
						parcelFileDescriptor.close();
						Glide.with(PrintMED.this).load(bitmap).into(signatureImage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Below API 30 the signature is read straight from the MobiOptical folder at the
				// root of external storage.
				File sdCard = Environment.getExternalStorageDirectory();
				File dir = new File(sdCard + File.separator + "MobiOptical");
				File signatureFile = new File(dir, "shop_signature.png");
				if (signatureFile.exists()) {
					signatureLoaded = true;
					signatureLayout.setVisibility(View.VISIBLE);
					placeholderView.setVisibility(View.GONE);
					Bitmap bitmap = BitmapFactory.decodeFile(signatureFile.getAbsolutePath());
					Glide.with(PrintMED.this).load(bitmap).into(signatureImage);
				}
			}
			if(isEmptyMode==1)
				new LoadDataTask().execute();
			else
			{
					// An input text is required before the record is shown, and
					// setCancelable(false) keeps the dialog from closing except through its
					// buttons.
					View inputView = getLayoutInflater().inflate(LayoutIds.dialogInput, null);
					TextInputLayout inputLayout= inputView.findViewById(IdRes.inputLayout);
					TextInputEditText inputEdit = inputView.findViewById(IdRes.inputEdit);
					LoadingDialog inputDialog=new LoadingDialog(this,LoadingDialog.NORMAL_TYPE);
					inputDialog.setCancelable(false);
					inputDialog.setTitleText(getString(StringIds.inputRequired)).setCustomView(inputView).setCancelText(getString(StringIds.cancel)).
							setConfirmText(getString(StringIds.confirm)).
							setConfirmClickListener(new LoadingDialog.ButtonClickListener()
							{
								@Override
								public void onClick(LoadingDialog sDialog)
								{
									// An empty entry only shows an error and keeps the dialog
									// open; a non-empty one is saved by SaveDetailsTask, which
									// then starts LoadDataTask.
									if(inputEdit.getText().toString().length()==0)
										inputLayout.setError(getString(StringIds.inputRequired));
									else
									{
										sDialog.dismissWithAnimation();
										inputText=inputEdit.getText().toString();
										new SaveDetailsTask().execute();
									}
								}
							}).setCancelClickListener(new LoadingDialog.ButtonClickListener()
						{
							@Override
							public void onClick(LoadingDialog sweetAlertDialog)
							{
								// Cancelling leaves this screen without loading anything.
								sweetAlertDialog.dismiss();
								onBackPressed();
							}
						}).show();
			}
		}
		// trackButtonClick needs this instance; it is only called from the options dialog, which
		// appears after onCreate has finished.
		firebaseAnalytics=FirebaseAnalytics.getInstance(this);
	}

	/**
	 * Copies the file named no from the directory path s into a "Medicine" subfolder of the tree
	 * at uri, creating that folder on first use. Example: s ".../Temp" and no "a.pdf" read
	 * ".../Temp/a.pdf" and write Medicine/a.pdf as application/pdf.
	 */
	final void copyPdfToStorage(String s,String no,Uri uri)
	{
		String tmppath=s;
		DocumentFile tDir = DocumentFile.fromTreeUri(this, uri);
		DocumentFile dir;
		if (tDir.findFile("Medicine") == null) {
			dir = tDir.createDirectory("Medicine");
		} else {
			dir = tDir.findFile("Medicine");
		}
		try
		{
			// Any existing document with the same name is deleted first, so the new document is
			// created under that name.
			if (dir.findFile(no) != null)
			{
				dir.findFile(no).delete();
			}
			DocumentFile newPdf = dir.createFile("application/pdf", no);
			// try-with-resources closes both streams even when a read or write fails; any failure
			// is only logged.
			try (OutputStream outStream = getContentResolver().openOutputStream(newPdf.getUri());
				 InputStream inputStream = new FileInputStream(tmppath + "/" + no)) {
				// Copies in 1024-byte chunks; read returns -1 at end of file, and only len bytes
				// of the last chunk are written.
				byte[] buf = new byte[1024];
				int len;
				while ((len = inputStream.read(buf)) != -1) {
					outStream.write(buf, 0, len);
				}
				outStream.flush();
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
		// Only request code 10 belongs to the storage check; other codes clear the pending list
		// and go to the default handling.
		if (requestCode != 10) {
			pendingPermissions = new ArrayList();
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else {
			int granted = 0;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					granted++;
				}
			}
			// An empty result array counts as not granted.
			if (grantResults.length > 0 && granted == grantResults.length) {
				storageGranted = true;
			} else {
				storageGranted = false;
			}
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				// denied with "don't ask again": send the user to the app's settings page
				if (grantResults[i] == PackageManager.PERMISSION_DENIED && !shouldShowRequestPermissionRationale(permission)) {
					Toast.makeText(this, "Please Allow the Permission to Store Medicine Photo", Toast.LENGTH_SHORT).show();
					// One settings screen is started for each permission denied this way, all with
					// request code 10.
					Intent applicationDetailsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					applicationDetailsIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
					startActivityForResult(applicationDetailsIntent, 10);
				}
			}
			// Set whatever the outcome, so onResume then either continues loading when
			// storageGranted is true or leaves the screen.
			awaitingStorageSettings = true;
		}
	}

	/**
	 * Returns true when storage access is already available; false means a request or help screen
	 * has been started, and loading waits for onResume.
	 */
	boolean checkStoragePermission()
	{
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
		{
			// On API 30+ a persisted tree grant stands in for storage permission. Without one the
			// help screen is opened and, once this screen pauses for it, onResume re-checks the grant.
			if(getContentResolver().getPersistedUriPermissions().size()>0) {
				return true;
			}
			else
			{
				storageHelpOpened = true;
				startActivity(new Intent(this, StorageHelp.class));
				return false;
			}
		}
		// Below API 30 the write, read and network-state permissions are checked, and only the
		// missing ones are requested.
		if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			pendingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
			pendingPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
		}
		if (pendingPermissions.isEmpty()) {
			return true;
		}
		requestPermissions((String[]) pendingPermissions.toArray(new String[pendingPermissions.size()]), 10);
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StorageHelp pauses this screen as it opens; turning the flag into
		// awaitingStorageSettings here makes the next onResume do the re-check.
		if(storageHelpOpened) {
			storageHelpOpened = false;
			awaitingStorageSettings = true;
		}
	}

	@Override
	public void onResume() {
        super.onResume();
        // The flag is cleared first, so the re-check runs once and later resumes do not reload.
        if(awaitingStorageSettings) {
            awaitingStorageSettings = false;
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
			{
				try
				{
					// If there is still no grant after the help screen, no folder was picked, so
					// the screen is closed.
					if(getContentResolver().getPersistedUriPermissions().size()>0) {
						DocumentFile dir = DocumentFile.fromTreeUri(PrintMED.this, getContentResolver().getPersistedUriPermissions().get(0).getUri());
						DocumentFile signatureFile = dir.findFile("shop_signature.png");
						if (signatureFile != null) {
							signatureLoaded = true;
							signatureLayout.setVisibility(View.VISIBLE);
							placeholderView.setVisibility(View.GONE);
							ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(signatureFile.getUri(), "r");
							Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
							parcelFileDescriptor.close();
							Glide.with(PrintMED.this).load(bitmap).into(signatureImage);
						}
						// Any other mode runs onCreate again, which asks for the input before loading.
						if(isEmptyMode==1) new LoadDataTask().execute(); else recreate();
					}
					else {
						onBackPressed();
					}
				}
				catch(Exception e) {
						e.printStackTrace();
						onBackPressed();
					}
			}
			else
			{
				// Below API 30 the outcome comes from onRequestPermissionsResult, which sets
				// storageGranted.
				if (storageGranted) {
					File sdCard = Environment.getExternalStorageDirectory();
					File dir = new File(sdCard + File.separator + "MobiOptical");
					File signatureFile = new File(dir, "shop_signature.png");
					if (signatureFile.exists()) {
						signatureLoaded = true;
						signatureLayout.setVisibility(View.VISIBLE);
						placeholderView.setVisibility(View.GONE);
						Bitmap bitmap = BitmapFactory.decodeFile(signatureFile.getAbsolutePath());
						Glide.with(PrintMED.this).load(bitmap).into(signatureImage);
					}
					if(isEmptyMode==1) new LoadDataTask().execute(); else recreate();
				} else {
					onBackPressed();
				}
			}
        }
    }

	/**
	 * Deletes depth-first, removing children before their folder, since File.delete removes a
	 * directory only when it is empty.
	 */
	void deleteRecursively(File s)
	{
		if (s.isDirectory())
			for (String child : s.list())
				deleteRecursively(new File(s, child));
		s.delete();
	}

	void trackButtonClick(int which)
	{
		String itemName,itemId;
		// Maps the export choice to analytics labels: 2 for PDF and 1 for photo; any other value
		// logs an empty item id and name.
		switch (which)
		{
			case 2: itemName="pdfmed";
				itemId="buttonpmed";
				break;
			case 1:
				itemName="photopdfmed";
				itemId="buttonpdfmed";
				break;
			default : itemName="";
				itemId="";
		}
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
		firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}

	/**
	 * Reads the record, the info text and the invoice details in the background, then fills the
	 * views and shows the export options on the UI thread.
	 */
	class LoadDataTask extends AsyncTask<Object,Object,String>
	{
		LoadingDialog progressDialog = new LoadingDialog(PrintMED.this,LoadingDialog.PROGRESS_TYPE);
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Object... objects) {
			try {
				DatabaseHelper myDbHelper = new DatabaseHelper(PrintMED.this);
				myDbHelper.openDatabase();
				// Results go into activity fields. If the read throws they keep their earlier
				// values; on a first load infoText stays null, so onPostExecute ends in its catch
				// without showing the options.
				detailJson=myDbHelper.getDetail(medicineId);
				infoText=myDbHelper.getInfoText();
				shopInfo = myDbHelper.getInvoiceDetails();
				myDbHelper.closeDatabase();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String msg)
		{
			try
			{
				// fields are separated by "._._", records by "._._._"; a single space marks an empty field
				String[] info=infoText.split("\\._._._")[0].split("\\._._");
				patientNameView.setText(info[0].equals(" ")?getString(StringIds.defaultPatientName):info[0]);
				forView.setText(info[0].equals(" ")?getString(StringIds.defaultFor):"For, "+info[0]);
				ageView.setText(info[1].equals(" ")?getString(StringIds.defaultAge):info[1]);
				// Example: address " " and suffix "X" give the default address text followed by "
				// - X".
				addressView.setText((info[2].equals(" ")?getString(StringIds.defaultAddress)+" - ":info[2]+" - ")+(info[3].equals(" ")?getString(StringIds.defaultAddressSuffix):info[3]));
				phoneView.setText(info[4].equals(" ")?"":info[4]);
				mobileView.setText(info[5].equals(" ")?"":info[5]);
				String[] shopSplit = shopInfo.split("\\._._._");
				if(shopSplit.length > 0) shopNameView.setText(shopSplit[0].equals(" ") ? "" : shopSplit[0]);
				if(shopSplit.length > 1) shopAddressView.setText(shopSplit[1].equals(" ") ? "" : shopSplit[1]);
				// "cdetail" is read by position: 0 date, 1 and 2 the two parts of the medicine
				// name, 3 quantity, 4 and 5 amounts, 7 dosage code, 8 remarks.
				JSONArray detail = detailJson.getJSONArray("cdetail");
				// stored date is yyyyMMdd, shown as dd/MM/yyyy
				String date = detail.get(0) + "";
				// Characters 6-7 give the day, 4-5 the month and 0-3 the year; a value shorter
				// than eight characters throws.
				dateText = date.substring(6, 8)+"/"+date.substring(4, 6)+"/"+date.substring(0, 4);
				dateView.setText(getString(StringIds.date) + ": " + dateText);
				medicineNameView.setText(detail.get(1) + " " + detail.get(2));
				quantityView.setText(detail.get(3)+"");
				// Example: "0.5" and "1.0" show as "0.5,1.0"; when only one of them is filled,
				// that one shows alone.
				if(detail.get(4).toString().length()>0 && detail.get(5).toString().length()>0)
					amountView.setText(detail.get(4) + "," + detail.get(5));
				else if(detail.get(4).toString().length()>0)
					amountView.setText(detail.get(4)+"");
				else
					amountView.setText(detail.get(5)+"");
				((String)detail.get(6)).split("\\*");
				if(detail.get(7).toString().length()>0)
				{
					// Only the part before the first "*" is the code; codes other than "1" and "2"
					// leave dosageNote unchanged.
					String[] forMed=detail.get(7).toString().split("\\*");
					if(forMed[0].equals("1"))
						dosageNote = getString(StringIds.dosageNoteOne);
					else if(forMed[0].equals("2"))
						dosageNote = getString(StringIds.dosageNoteTwo);
				}
				remarksView.setText(detail.getString(8));
				LoadingDialog dDialog=new LoadingDialog(PrintMED.this,LoadingDialog.NORMAL_TYPE);
				dDialog.setCancelable(false);
				// The options dialog stays open after PDF or photo is chosen, so busy is what
				// keeps a second tap from starting another export.
				dDialog.setTitleText(getString(StringIds.printOptions)).setContentText(getString(StringIds.printOptionsMessage)).
						setConfirmText("PDF").setNeutralText(getString(StringIds.photo)).
						setCancelText(getString(StringIds.close)).
						setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
							@Override
							public void onClick(LoadingDialog sDialog) {
								if(!busy)
								{
									busy=true;
									trackButtonClick(2);
									new PdfTask().execute();
								}
							}
						}).setNeutralClickListener(new LoadingDialog.ButtonClickListener() {
							@Override
							public void onClick(LoadingDialog sDialog) {
								if(!busy)
								{
									busy=true;
									trackButtonClick(1);
									new SaveImageTask().execute();
								}
								}
						}).setCancelClickListener(new LoadingDialog.ButtonClickListener() {
					@Override
					public void onClick(LoadingDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						onBackPressed();
					}
				}).show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Called after the try, so the progress dialog closes even when parsing fails.
			progressDialog.dismiss();
		}
	}

	/**
	 * Does no background work; it only defers saveMedicineImage to onPostExecute on the UI thread,
	 * where the views can be drawn.
	 */
	class SaveImageTask extends AsyncTask<Object,Object,String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... objects) {
			return null;
		}
		@Override
		protected void onPostExecute(String msg)
		{
			saveMedicineImage();
		}
	}

	/**
	 * Writes inputText to the record in the background and, once that finishes, starts
	 * LoadDataTask so the shown data includes it.
	 */
	class SaveDetailsTask extends AsyncTask<Object,Object,String>
	{
		LoadingDialog progressDialog = new LoadingDialog(PrintMED.this,LoadingDialog.PROGRESS_TYPE);
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Object... objects) {
			try {
				DatabaseHelper myDbHelper = new DatabaseHelper(PrintMED.this);
				myDbHelper.openDatabase();
				myDbHelper.updateDetail(medicineId,inputText);
				myDbHelper.closeDatabase();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String msg)
		{
			progressDialog.dismiss();
			try
			{
				// LoadDataTask starts only after the update has completed, so it never reads the
				// record before the write.
				new LoadDataTask().execute();
			}
			catch(Exception e) {
				e.printStackTrace();
				PrintMED.this.onBackPressed();
			}
		}
	}

	/**
	 * Renders printArea into a new ARGB_8888 bitmap and saves it as a quality-100 JPEG named after
	 * the medicine. It then leaves this screen and opens OrderFinal with that file name.
	 */
	void saveMedicineImage()
	{
		try
		{
			// Frees the previous snapshot before replacing it.
			if (photoBitmap != null) {
				photoBitmap.recycle();
				photoBitmap = null;
			}
			// printArea must already be laid out. A zero width or height makes createBitmap throw,
			// busy is cleared, and the save below then fails on the null bitmap and is caught too.
			photoBitmap = Bitmap.createBitmap(printArea.getWidth(), printArea.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(photoBitmap);
			// Layout is redone at the bitmap's size before drawing, so the snapshot covers the
			// whole area from its top-left corner.
			printArea.layout(0, 0, c.getWidth(), c.getHeight());
			printArea.draw(c);
		}
		catch(Exception e)
		{
			busy=false;
			e.printStackTrace();
		}
		try
		{
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
			{
				DocumentFile tDir = DocumentFile.fromTreeUri(PrintMED.this, getContentResolver().getPersistedUriPermissions().get(0).getUri());
				DocumentFile dir;
				if (tDir.findFile("Medicine") == null) {
					dir = tDir.createDirectory("Medicine");
				} else {
					dir = tDir.findFile("Medicine");
				}
				// Example: the medicine "A 10" gives "A 10 Medicine.jpg". Any document with that
				// name is deleted first, so the new image is created under it.
				DocumentFile oldFd = dir.findFile(medicineNameView.getText().toString()+" Medicine.jpg");
				if(oldFd!=null)
					oldFd.delete();
				DocumentFile ydoc = dir.createFile("image/jpg", medicineNameView.getText().toString()+" Medicine.jpg");
				OutputStream os = getContentResolver().openOutputStream(ydoc.getUri());
				photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
				Intent intent = new Intent(this, OrderFinal.class);
				intent.putExtra("whichway", "7");
				intent.putExtra("no", medicineNameView.getText().toString()+" Medicine.jpg");
				busy=false;
				// This screen is closed before OrderFinal starts. "whichway" 7 marks a medicine
				// image.
				onBackPressed();
				startActivity(intent);
			}
			else {
				File sdCard = Environment.getExternalStorageDirectory();
				// If external storage cannot be written, nothing is saved and no screen is opened.
				if (sdCard.canWrite()) {
					File dir = new File(sdCard + File.separator + "MobiOptical" + File.separator + "Medicine");
					dir.mkdirs();
					File file = new File(dir, medicineNameView.getText().toString()+" Medicine.jpg");
					// FileOutputStream replaces any existing file of the same name.
					OutputStream fOut = new FileOutputStream(file);
					photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
					fOut.close();
					Intent intent = new Intent(this, OrderFinal.class);
					intent.putExtra("whichway", "7");
					intent.putExtra("no", medicineNameView.getText().toString()+" Medicine.jpg");
					busy=false;
					onBackPressed();
					startActivity(intent);
				}
			}
		} catch(Exception e) {
			busy=false;
			e.printStackTrace();
		}
	}

	/**
	 * Builds an HTML page of the prescription from the shown texts and loads it into the WebView,
	 * whose PdfWebViewClient is given the target PDF file.
	 */
	class PdfTask extends AsyncTask<Object,Object,String> {
		final PrintMED printMed = PrintMED.this;
		LoadingDialog progressDialog = new LoadingDialog(PrintMED.this,LoadingDialog.PROGRESS_TYPE);
		/**
		 * The head pieces are fixed; onPostExecute joins them in declaration order before the
		 * body.
		 */
		private String htmlStartPart = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>";
		private String htmlMidPart = "<title>Page Title</title><style type=\"text/css\" media=\"print\">@page{margin: 0px;padding:0px;}html{background-color: #FFFFFF;margin: 0px;}body{margin: 0mm;}</style>";
		/**
		 * The container size here must stay in step with the A5 landscape page that
		 * PdfWebViewClient prints.
		 */
		private String htmlStylePart = "<style>*{margin:0;padding:0;box-sizing:border-box;}#container {width:210mm;height:148mm;position:relative;padding: 1mm 0mm 1mm 0mm;}.logo {width:18%;display:inline-block;vertical-align:top;margin-left:5mm;}";
		private String htmlRestStylePart = ".shopname{width:79%;font-size:30px;margin-top:2%;display:inline-block;vertical-align:top;}.border {margin-top:10px;padding-bottom:1px;border-bottom:1px dotted #000;}.nameage {width:100%;font-size:18px;display:inline-block;vertical-align:top;margin-top:2%;margin-left:1%;}";
		private String htmlEndStylePart = ".bottom {width:90%;margin-top:0%;margin-left:0%;margin-right:10%;text-align:right;}.bottomdr{display:inline-block;margin-left:10%;width: 50%;}</style></head>";
		/**
		 * htmlBodyPart and htmlFinalPart start empty and are filled by appending in
		 * doInBackground.
		 */
		private String htmlBodyPart = "";
		private String htmlSpacePart = "";
		private String htmlFinalPart = "";
		private String patientName ="";
		private String age ="";
		private String address ="";
		private String phone="";
		private String mobile="";
		private String medicine ="";
		private String quantity ="";
		private String forText="";
		private String remarksText = "";

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			progressDialog.setTitleText(getString(StringIds.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
			// View texts are read here on the UI thread and HTML-escaped, so characters such as <
			// or & in a name or remark stay text instead of becoming markup.
			patientName = TextUtils.htmlEncode(patientNameView.getText().toString());
			age = TextUtils.htmlEncode(ageView.getText().toString());
			address = TextUtils.htmlEncode(addressView.getText().toString());
			phone = TextUtils.htmlEncode(phoneView.getText().toString());
			mobile = TextUtils.htmlEncode(mobileView.getText().toString());
			medicine = TextUtils.htmlEncode(medicineNameView.getText().toString());
			quantity = TextUtils.htmlEncode(quantityView.getText().toString());
			forText = TextUtils.htmlEncode(forView.getText().toString());
			remarksText = TextUtils.htmlEncode(remarksView.getText().toString());
		}

		@Override
		protected String doInBackground(Object... objects) {
			String path = "";
			try {
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R)
				{
					// copy logo and signature out of the granted tree so the WebView can load them by file path
					File tdir = new File(PrintMED.this.getExternalFilesDir(null)+ File.separator + "Temp");
					if(!tdir.exists())
						tdir.mkdirs();
					// The first persisted grant is the folder holding shop_logo.png and
					// shop_signature.png; each one found is decoded and re-encoded as PNG into
					// Temp.
					Uri rooturi = getContentResolver().getPersistedUriPermissions().get(0).getUri();
					DocumentFile dir = DocumentFile.fromTreeUri(PrintMED.this, rooturi);
					DocumentFile logoFilePathUri = dir.findFile("shop_logo.png");
					DocumentFile signatureFilePathUri = dir.findFile("shop_signature.png");
					if (logoFilePathUri != null) {
						ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(logoFilePathUri.getUri(), "r");
						Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
						parcelFileDescriptor.close();
						File file = new File(tdir, "shop_logo.png");
						OutputStream fOut = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						fOut.flush();
						fOut.close();
					}
					if (signatureFilePathUri != null)
					{
						ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(signatureFilePathUri.getUri(), "r");
						Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
						parcelFileDescriptor.close();
						File file = new File(tdir, "shop_signature.png");
						OutputStream fOut = new FileOutputStream(file);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						fOut.flush();
						fOut.close();
					}
					path = PrintMED.this.getExternalFilesDir(null).getAbsolutePath()+"/Temp/";
				}
				else {
					File sdCard = Environment.getExternalStorageDirectory();
					// Below API 30 the images are referenced where they are, under MobiOptical.
					path = sdCard.getAbsolutePath() + "/MobiOptical/";
				}
				// The logo img tag is added whether or not the logo file exists.
				htmlBodyPart = htmlBodyPart + "<body><div id=\"container\">" +
						"<div style='margin-top:5%;'></div>" +
						"<div class=\"logo\"><img src=\"" + "file://" + path + "shop_logo.png" + "\"" +
						" alt=\"ShopLogo\" style=\"max-width:130px;max-height:130px;width:auto;height:auto;\" /></div>" +
						"<div class=\"shopname\">" +
						"<p style=\"text-align:center;\"><b>" + patientName + "</b></p>" +
						"<p style=\"font-size:14px;margin-top:5px;text-align:center;\">" + age + " ," + address + "</p>" +
						"<div style='margin-left:auto;margin-right:auto;text-align:center;'><img src=\"file:///android_asset/telephone.jpg\" style=\"width:20px;display:inline-block;vertical-align:top;\" alt=\"Telephone\" />" +
						"<p style=\"font-size:15px;display:inline-block;vertical-align:top;margin-top:2px;\">" + phone +
						"</p><img src=\"file:///android_asset/mobile.png\" style=\"width:14px;display:inline-block;vertical-align:top;margin-left:5px;margin-top:3px;\" alt=\"Mobile\" />" +
						"<p style=\"font-size:15px;display:inline-block;vertical-align:top;margin-top:2px;\">" + mobile + "</p>" +
						"</div></div><div class=\"border\"></div>";
				htmlBodyPart = htmlBodyPart + "<div class=\"nameage\">" +
						"<p style=\"width:13%;display:inline-block;text-align:center;\"><b>" + getString(StringIds.medicineLabel) + " " + "</b></p>" + medicine +
						"<p style=\"width:13%;display:inline-block;position:absolute;right:0px;\"><b>" + dosageNote + "</b></p><br/>" + "<div style=\"height:2mm;\"></div>" +
						"<p style=\"width:13%;display:inline-block;text-align:center;\"><b>" + getString(StringIds.quantityLabel) + " " + "</b></p>" + quantity +
						"<p style=\"width:13%;display:inline-block;position:absolute;right:0px;\"><b>" + dateText + "</b></p><br/>" +
						"</div><div class=\"border\"></div>";
				htmlBodyPart = htmlBodyPart + "<div style=\"margin-top:1%;\"><img src=\"file:///android_asset/rx.png\"" +
						" style=\"width:5%;height:5%;display:inline-block;vertical-align:top;margin-left:7%;\" alt=\"\" /></div>";
				// CRLF is replaced before LF, so each Windows line end becomes one break rather
				// than a break with a leftover carriage return.
				htmlBodyPart = htmlBodyPart + "<p style=\"margin-top:1%;margin-left:7%;height:29%;\">" + remarksText.replaceAll("\r\n", "<br/>").replaceAll("\n", "<br/>") + "</p>";
				// Same split as in LoadDataTask: record one goes to taddress and record two to
				// temail, and both are escaped here because they come straight from the database.
				String[] shopSplit=shopInfo.split("\\._._._");
				String taddress = TextUtils.htmlEncode(shopSplit.length > 0 ? shopSplit[0] : "");
				String temail = TextUtils.htmlEncode(shopSplit.length > 1 ? shopSplit[1] : "");
				htmlFinalPart = htmlFinalPart + "<div class='bottomdr'>"
						+ taddress + "<br/>" +
						temail + "</div>";
				// signatureLoaded was set on the UI thread before this task started, so the
				// signature appears only when onCreate or onResume found the file.
				if(signatureLoaded)
                htmlFinalPart = htmlFinalPart + "<img src=\"" + "file://" + path + "shop_signature.png" + "\"" +
						" alt=\"signature\" style=\"max-width:130px;max-height:50px;width:auto;height:auto;margin-left: 12%;\" />";
				htmlFinalPart = htmlFinalPart + "<div class='bottom'>" +
						"<p><b>" + forText + "</b></p></div></div></body></html>";
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// "1" is returned even when building fails, so onPostExecute loads whatever HTML was
			// built up to that point.
			return "1";
		}

		@Override
		protected void onPostExecute(String message) {

			if(message.equals("1"))
			{

				File mdir;
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
					// On API 30+ the PDF goes to the app's Temp folder; below that it goes to
					// MobiOptical/Medicine on external storage.
					mdir = new File(getExternalFilesDir(null) + File.separator + "Temp");
					if (!mdir.exists())
						mdir.mkdirs();
				}
				else
				{
					File sdCard = Environment.getExternalStorageDirectory();
					mdir = new File(sdCard + File.separator + "MobiOptical" + File.separator + "Medicine");
					mdir.mkdirs();
				}

				SimpleDateFormat ts = new SimpleDateFormat("dd-MM-yyyy");
				String timeStamp=ts.format(new Date());
				// Example: the medicine "A 10" gives "A 10 " plus today's date in dd-MM-yyyy plus
				// ".pdf", so a second export on the same day reuses the name.
				String pdfNo = medicineNameView.getText().toString()+" "+timeStamp +".pdf";
				File photo=new File(mdir, pdfNo);
				webView.getSettings().setAllowFileAccess( true );
				webView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE);
				webView.getSettings().setAllowFileAccessFromFileURLs(true);
				webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
				webView.getSettings().setJavaScriptEnabled(true);
				// The client is set before the page is loaded, so it receives this page's load
				// events along with the task, the PDF name, its folder and its file.
				webView.setWebViewClient(new PdfWebViewClient(this, pdfNo, mdir, photo));
				webView.loadDataWithBaseURL("file:///android_asset/",htmlStartPart+htmlMidPart+htmlStylePart+htmlRestStylePart+htmlEndStylePart+htmlBodyPart+htmlSpacePart+htmlFinalPart,
						"text/html","UTF-8",null);
			}
			else
			{busy=false;
				if(progressDialog!=null)
					progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "PDF Failed", Toast.LENGTH_LONG).show();
			}
		}
	}
}
