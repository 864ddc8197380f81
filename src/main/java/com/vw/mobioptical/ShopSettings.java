/*
 * Lets the user edit shop details, prices, tax options, a logo and a hand-drawn signature. Text
 * settings are kept in the app database, and the two images are kept as PNG files. onCreate binds
 * the form and starts LoadSettingsTask, which reads the database off the UI thread and then fills
 * the fields. The save menu item starts SaveSettingsTask, which copies the fields on the UI
 * thread, writes them in the background and leaves through onBackPressed once the user
 * acknowledges. On Android R and later the images live in the first persisted tree URI; before R
 * they live in the MobiOptical folder on external storage. Images are loaded in onResume and after
 * a fully granted permission request, and written as soon as they are picked or drawn.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.simplify.ink.InkView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import dialog.LoadingDialog;
import app.ui.ArrayResources;
import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.DrawableResources;
import app.ui.IdRes;
import app.ui.ImageResources;
import app.ui.LayoutIds;
import app.ui.StringIds;
import androidx.documentfile.provider.DocumentFile;

import org.json.JSONObject;

public class ShopSettings extends BaseLocalizedActivity {
    private Toolbar toolbar;
    private TextInputEditText shopName;
    private TextInputEditText addressLine1;
    private TextInputEditText addressLine2;
    private TextInputEditText city;
    private TextInputEditText state;
    private TextInputEditText zipCode;
    private TextInputEditText country;
    private TextInputEditText doctorName;
    private TextInputEditText doctorLicense;
    private TextInputEditText phone;
    private TextInputEditText taxId;
    private TextInputEditText npi;
    private TextInputEditText shopCode;
    private TextInputEditText taxLocation;
    private TextInputEditText spPrice;
    private TextInputEditText sunRxPrice;
    private TextInputEditText framePrice;
    private TextInputEditText sunPrice;
    private TextInputEditText lensPrice;
    private TextInputEditText contactLensPrice;
    private TextInputLayout shopNameLayout;
    private TextInputEditText email;
    private TextInputEditText website;
    private Spinner taxSpinner;
    private RadioButton taxableRadio;
    private RadioButton exemptRadio;
    private RadioButton wholesaleRadio;
    private RadioButton retailRadio;
    /**
     * Permissions still ungranted below Android R; every check assigns a fresh list, so entries
     * from an earlier check do not carry over.
     */
    private List missingPermissions;
    private ImageButton logoButton;
    private ImageButton signatureButton;
    /**
     * Shop info split on its outer separator by showSettings; element 0 is the address block, and
     * elements 1 and 2, when present, go to the doctor name and license fields.
     */
    private String[] shopDetails;
    private TextView logoLabel;
    private TextView signatureLabel;
    /**
     * Preferences file named tax, which holds the tax location under key lo; onSaved writes it and
     * showSettings reads it.
     */
    private SharedPreferences taxPrefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Shop code shared with both tasks: LoadSettingsTask fills it from the database, mapping Not
     * Set to empty. SaveSettingsTask overwrites it from the shop code field in onPreExecute and
     * then writes it back in the background.
     */
    private String storedShopName = "";

    /**
     * Binds every view and wires the listeners before starting LoadSettingsTask, because
     * showSettings writes into these fields when the load finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityShopSettings);
        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(StringIds.shopSettingsTitle));
        // Let a long toolbar title scroll as a marquee
        try{
            // Toolbar keeps its title view in a private field, so it is read by reflection. If the
            // field is absent or the title view does not exist yet, the exception is swallowed and
            // the title keeps its default truncation.
            Field field = toolbar.getClass().getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            TextView toolbarTitleTextView = (TextView) field.get(toolbar);
            toolbarTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // Focus and selection are both set because a marquee only scrolls in a focused or
            // selected view; a repeat limit of -1 makes it scroll indefinitely.
            toolbarTitleTextView.setFocusable(true);
            toolbarTitleTextView.setFocusableInTouchMode(true);
            toolbarTitleTextView.requestFocus();
            toolbarTitleTextView.setSingleLine(true);
            toolbarTitleTextView.setSelected(true);
            toolbarTitleTextView.setMarqueeRepeatLimit(-1);
        } catch (Exception e) {

        }
        doctorName = (TextInputEditText) findViewById(IdRes.doctorNameInput);
        doctorLicense = (TextInputEditText) findViewById(IdRes.doctorLicenseInput);
        shopName = (TextInputEditText) findViewById(IdRes.shopNameInput);
        addressLine1 = (TextInputEditText) findViewById(IdRes.addressLine1Input);
        addressLine2 = (TextInputEditText) findViewById(IdRes.addressLine2Input);
        city = (TextInputEditText) findViewById(IdRes.cityInput);
        state = (TextInputEditText) findViewById(IdRes.stateInput);
        zipCode = (TextInputEditText) findViewById(IdRes.zipCodeInput);
        country = (TextInputEditText) findViewById(IdRes.countryInput);
        phone = (TextInputEditText) findViewById(IdRes.phoneInput);
        taxLocation = (TextInputEditText) findViewById(IdRes.taxLocationInput);
        shopCode = (TextInputEditText) findViewById(IdRes.shopCodeInput);
        taxId = (TextInputEditText) findViewById(IdRes.taxIdInput);
        npi = (TextInputEditText) findViewById(IdRes.npiInput);
        logoButton = (ImageButton) findViewById(IdRes.logoButton);
        signatureButton = (ImageButton) findViewById(IdRes.signatureButton);
        logoLabel = (TextView) findViewById(IdRes.logoLabel);
        signatureLabel = (TextView) findViewById(IdRes.signatureLabel);
        spPrice = (TextInputEditText) findViewById(IdRes.spPriceInput);
        sunRxPrice = (TextInputEditText) findViewById(IdRes.sunRxPriceInput);
        framePrice = (TextInputEditText) findViewById(IdRes.framePriceInput);
        sunPrice = (TextInputEditText) findViewById(IdRes.sunPriceInput);
        lensPrice = (TextInputEditText) findViewById(IdRes.lensPriceInput);
        contactLensPrice = (TextInputEditText) findViewById(IdRes.contactLensPriceInput);
        shopNameLayout = (TextInputLayout) findViewById(IdRes.shopNameLayout);
        email = (TextInputEditText) findViewById(IdRes.emailInput);
        website = (TextInputEditText) findViewById(IdRes.websiteInput);
        taxSpinner = (Spinner) findViewById(IdRes.taxSpinner);
        taxableRadio = (RadioButton) findViewById(IdRes.taxableRadio);
        exemptRadio = (RadioButton) findViewById(IdRes.exemptRadio);
        wholesaleRadio = (RadioButton) findViewById(IdRes.wholesaleRadio);
        retailRadio = (RadioButton) findViewById(IdRes.retailRadio);
        // Hides the soft keyboard when the spinner is touched, so an open keyboard does not stay
        // up over the list. Returning false leaves the touch unconsumed, so the spinner still
        // opens.
        taxSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View focusedView = getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        // Spinner entries come from the taxTypes array; the selected position is what
        // SaveSettingsTask stores as the tax index and what showSettings restores.
        ArrayAdapter<CharSequence> taxAdapter = ArrayAdapter.createFromResource(this, ArrayResources.taxTypes, LayoutIds.spinnerItem);
        taxSpinner.setAdapter(taxAdapter);
        // Each radio listener unchecks its partner when it becomes checked, so taxable/exempt and
        // wholesale/retail each behave as an exclusive pair. Unchecking does not cascade, because
        // the listeners act only when isChecked is true.
        taxableRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    exemptRadio.setChecked(false);
                }
            }
        });
        exemptRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    taxableRadio.setChecked(false);
                }
            }
        });
        wholesaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    retailRadio.setChecked(false);
                }
            }
        });
        retailRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wholesaleRadio.setChecked(false);
                }
            }
        });
        // Tapping a label asks to delete the stored image; the labels are made visible whenever an
        // image is shown and hidden again after a deletion.
        logoLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClearLogo(logoButton, logoLabel);
            }
        });
        signatureLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmClearSignature(signatureButton, signatureLabel);
            }
        });
        // Both image buttons first pass checkStoragePermissions. When it returns false, a
        // permission request or the StorageHelp screen has been started instead, and the user must
        // tap again after granting access.
        logoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermissions()) {
                    pickImageFromGallery();
                }
            }
        });
        signatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkStoragePermissions()) {
                    showSignatureDialog();
                }
            }
        });
        // execute passes the empty String array as the whole varargs array, which is why the cast
        // to String[] in doInBackground holds.
        new LoadSettingsTask().execute(new String[0]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ImageResources.shopSettingsMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each tap builds a new task, because an AsyncTask instance can run only once; the call then
     * still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.actionSave) {
            new SaveSettingsTask().execute(new String[0]);
        }
        return super.onOptionsItemSelected(item);
    }

    // Checks storage access without asking for missing permissions
    private boolean hasStorageAccess() {
        // On R and later, any persisted URI permission counts as access. With none, StorageHelp is
        // opened and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if(getContentResolver().getPersistedUriPermissions().size() > 0)
                return true;
            else {
                startActivity(new Intent(this, StorageHelp.class));
            }
        } else {
            // Below R, write and read external storage and network state must all be granted;
            // checkSelfPermission returns 0, PERMISSION_GRANTED, for each granted one. The list is
            // filled here, but nothing is requested.
            missingPermissions = new ArrayList();
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != 0) {
                missingPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if(missingPermissions.isEmpty())
                return true;

        }
        return false;
    }

    /**
     * Handles the answer to the request made by checkStoragePermissions with code 11. Any other
     * code resets missingPermissions and defers to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 11) {
            this.missingPermissions = new ArrayList();
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Counts results equal to PERMISSION_GRANTED (0). Existing images are shown only when
        // every requested permission was granted; for example, two of three granted leaves the
        // buttons unchanged.
        int grantedCount = 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == 0) {
                grantedCount++;
            }
        }
        if (grantResults.length > 0 && grantedCount == grantResults.length) {
            // Same folder and file names as the pre-R branches of onResume, the signature dialog,
            // onActivityResult and the clear dialogs, so a change to one must be made in all of
            // them.
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "MobiOptical");
            File logoFile = new File(dir,"shop_logo.png");
            File signatureFile = new File(dir,"shop_signature.png");

            if (logoFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                Glide.with(this).load(myBitmap).into(logoButton);
                logoLabel.setVisibility(View.VISIBLE);
            }
            if (signatureFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(signatureFile.getAbsolutePath());
                Glide.with(this).load(myBitmap).into(signatureButton);
                signatureLabel.setVisibility(View.VISIBLE);
            }
        }

    }

    // Checks storage access and requests the missing permissions
    private boolean checkStoragePermissions() {
        // Returns true only when access already exists; starting a request or the StorageHelp
        // screen leaves the result false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if(getContentResolver().getPersistedUriPermissions().size() > 0)
                return true;
            else {
                startActivity(new Intent(this, StorageHelp.class));
            }
        } else {
            this.missingPermissions = new ArrayList();
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                this.missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                this.missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != 0) {
                this.missingPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (!this.missingPermissions.isEmpty()) {
                List list = this.missingPermissions;
                // Request code 11 must match the check in onRequestPermissionsResult; only the
                // permissions that are actually missing are requested.
                requestPermissions((String[]) list.toArray(new String[list.size()]), 11);
            } else
                return true;
        }
        return false;
    }

    /**
     * Reloads both images each time the screen comes to the foreground, which also covers
     * returning from StorageHelp or from a permission dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                if(getContentResolver().getPersistedUriPermissions().size() > 0) {
                    // Only the first persisted URI is used as the image folder, matching every
                    // writer on R and later. A file that is not found leaves its button and label
                    // as they are.
                    DocumentFile directory = DocumentFile.fromTreeUri(this, getContentResolver().getPersistedUriPermissions().get(0).getUri());
                    DocumentFile logoFile = directory.findFile("shop_logo.png");
                    DocumentFile signatureFile = directory.findFile("shop_signature.png");
                    if (logoFile != null) {
                        // One catch covers both images, so an exception while opening or decoding
                        // the logo also skips loading the signature.
                        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(logoFile.getUri(), "r");
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        Bitmap logoBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                        parcelFileDescriptor.close();
                        Glide.with(this).load(logoBitmap).into(logoButton);
                        logoLabel.setVisibility(View.VISIBLE);
                    }
                    if (signatureFile != null) {
                        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(signatureFile.getUri(), "r");
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        Bitmap signatureBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                        parcelFileDescriptor.close();
                        Glide.with(this).load(signatureBitmap).into(signatureButton);
                        signatureLabel.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "MobiOptical");
            File logoFile = new File(dir, "shop_logo.png");
            File signatureFile = new File(dir, "shop_signature.png");

            // Below R, hasStorageAccess only inspects permissions and never prompts. Without
            // permission the placeholders stay until a button tap triggers the request.
            if(hasStorageAccess()) {
                if (logoFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                    Glide.with(this).load(myBitmap).into(logoButton);
                    logoLabel.setVisibility(View.VISIBLE);
                }
                if (signatureFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(signatureFile.getAbsolutePath());
                    Glide.with(this).load(myBitmap).into(signatureButton);
                    signatureLabel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Request code 3 ties the gallery result to onActivityResult.
     */
    private void pickImageFromGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
    }

    /**
     * Shows a drawing pad in a dialog with blue ink; the drawing is saved and displayed only when
     * the listener given with the OK label runs.
     */
    private void showSignatureDialog() {
        View inflate = getLayoutInflater().inflate(LayoutIds.dialogSignature, null);
        final InkView inkView = (InkView) inflate.findViewById(IdRes.inkView);
        inkView.setColor(Color.BLUE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(inflate);
        builder.setPositiveButton(getString(StringIds.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The bitmap is taken at the moment of confirmation. Display and label change come
                // after the write inside the same try, so a failed write leaves the button as it
                // was.
                Bitmap signatureBitmap = inkView.getBitmap();
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Uri directoryUri = getContentResolver().getPersistedUriPermissions().get(0).getUri();
                        DocumentFile directory = DocumentFile.fromTreeUri(ShopSettings.this, directoryUri);
                        // Any earlier signature document is deleted before a fresh one is created
                        // and filled.
                        if(directory.findFile("shop_signature.png") != null) directory.findFile("shop_signature.png").delete();
                        DocumentFile signatureFile = directory.createFile("image/png", "shop_signature.png");
                        OutputStream outputStream = getContentResolver().openOutputStream(signatureFile.getUri());
                        // Quality 100 is passed, but PNG is lossless and ignores the quality
                        // value.
                        signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    } else {
                        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "MobiOptical");
                        // mkdirs creates the MobiOptical folder on the first save;
                        // FileOutputStream then creates the file or truncates an existing one.
                        if(!dir.exists()) dir.mkdirs();
                        File signatureFile = new File(dir, "shop_signature.png");
                        OutputStream outputStream = new FileOutputStream(signatureFile);
                        signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    }
                    Glide.with(ShopSettings.this).load(signatureBitmap).into(signatureButton);
                    signatureLabel.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The cancel listener has an empty body, so cancelling leaves the stored signature
        // untouched.
        builder.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Converts dp to whole pixels using the screen density, since unit 1 of applyDimension is dip.
     * For example, 200dp at density 2.0 gives 400, and any fraction is dropped by the cast.
     */
    private int toPixels(float dp, Activity activity) {
        return (int) TypedValue.applyDimension(1, dp, activity.getResources().getDisplayMetrics());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 3 is the gallery request from pickImageFromGallery, and -1 is RESULT_OK, so a cancelled
        // pick does nothing.
        if (requestCode == 3 && resultCode == -1) {
            try {
                Uri uri = intent.getData();
                Bitmap bitmap = null;
                // getBitmap loads the full-size image; if reading fails, the catch leaves the
                // current logo in place.
                Bitmap newBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                // Scale the shorter side to 200dp, keeping the aspect ratio
                if (newBitmap.getHeight() == newBitmap.getWidth())
                    bitmap = Bitmap.createScaledBitmap(newBitmap, toPixels(200.0f, this), toPixels(200.0f, this), true);
                // Take a 600 wide by 900 tall image: it is taller than wide, so width becomes
                // 200dp and height 900*200/600 = 300dp. The int division floors the result, so a
                // height of 700 gives 233dp. Exactly one of the three branches runs, so bitmap is
                // set before use.
                if (newBitmap.getHeight() > newBitmap.getWidth())
                    bitmap = Bitmap.createScaledBitmap(newBitmap, toPixels(200.0f, this), toPixels(((newBitmap.getHeight() * 200) / newBitmap.getWidth()), this), true);
                if (newBitmap.getHeight() < newBitmap.getWidth())
                    bitmap = Bitmap.createScaledBitmap(newBitmap, toPixels(((newBitmap.getWidth() * 200) / newBitmap.getHeight()), this), toPixels(200.0f, this), true);
                // The scaled bitmap is shown before the write, so the button updates even if
                // saving then throws.
                Glide.with(this).load(bitmap).into(logoButton);
                logoLabel.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Uri directoryUri = getContentResolver().getPersistedUriPermissions().get(0).getUri();
                    DocumentFile directory = DocumentFile.fromTreeUri(this, directoryUri);
                    // On R and later the logo goes into the first persisted tree, replacing any
                    // earlier shop_logo.png. The file holds the scaled image, not the original.
                    if(directory.findFile("shop_logo.png") != null) directory.findFile("shop_logo.png").delete();
                    DocumentFile logoFile = directory.createFile("image/png", "shop_logo.png");
                    OutputStream outputStream = getContentResolver().openOutputStream(logoFile.getUri());
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                } else {
                    File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "MobiOptical");
                    if (!dir.exists()) dir.mkdirs();
                    File logoFile = new File(dir, "shop_logo.png");
                    OutputStream outputStream = new FileOutputStream(logoFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the stored logo and resets the button; the same dialog
     * object is then reused to report the result.
     */
    private void confirmClearLogo(final ImageButton logoBtn, final TextView labelView) {
        new LoadingDialog(this, LoadingDialog.WARNING_TYPE)
                .setTitleText(getString(StringIds.deleteConfirmTitle))
                .setContentText(getString(StringIds.deleteConfirmMessage))
                .setCancelText(getString(StringIds.no))
                .setConfirmButton(getString(StringIds.yes),
                        new LoadingDialog.ButtonClickListener() {
                            @Override
                            public void onClick(LoadingDialog dialog) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    Uri directoryUri = getContentResolver().getPersistedUriPermissions().get(0).getUri();
                                    DocumentFile directory = DocumentFile.fromTreeUri(ShopSettings.this, directoryUri);
                                    directory.findFile("shop_logo.png").delete();
                                } else {
                                    File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "MobiOptical");
                                    File logoFile = new File(dir + File.separator + "shop_logo.png");
                                    logoFile.delete();
                                }
                                // INVISIBLE rather than GONE keeps the label's space in the
                                // layout.
                                logoBtn.setImageResource(DrawableResources.logoPlaceholder);
                                labelView.setVisibility(View.INVISIBLE);
                                // Turns the confirmation into an acknowledgement: the texts
                                // change, the cancel button is hidden, and OK now only closes the
                                // dialog.
                                dialog.setTitleText(getString(StringIds.deletedTitle))
                                        .setContentText(getString(StringIds.deletedMessage))
                                        .setConfirmText(getString(StringIds.ok))
                                        .showCancelButton(false).setConfirmClickListener(
                                                new LoadingDialog.ButtonClickListener() {
                                                    @Override
                                                    public void onClick(LoadingDialog dialog) {
                                                        dialog.dismissWithAnimation();
                                                    }
                                                })
                                        .changeAlertType(2);
                            }
                        })
                .show();
    }

    /**
     * Same flow as confirmClearLogo, applied to the signature file and the signature placeholder.
     */
    private void confirmClearSignature(final ImageButton signatureBtn, final TextView labelView) {
        new LoadingDialog(this, LoadingDialog.WARNING_TYPE)
                .setTitleText(getString(StringIds.deleteConfirmTitle))
                .setContentText(getString(StringIds.deleteConfirmMessage))
                .setCancelText(getString(StringIds.no))
                .setConfirmButton(getString(StringIds.yes),
                        new LoadingDialog.ButtonClickListener() {
                            @Override
                            public void onClick(LoadingDialog dialog) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    Uri directoryUri = getContentResolver().getPersistedUriPermissions().get(0).getUri();
                                    DocumentFile directory = DocumentFile.fromTreeUri(ShopSettings.this, directoryUri);
                                    directory.findFile("shop_signature.png").delete();
                                } else {
                                    File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "MobiOptical");
                                    File signatureFile = new File(dir + File.separator + "shop_signature.png");
                                    signatureFile.delete();
                                }
                                // Restores the signature placeholder and hides the label so it
                                // cannot trigger another delete.
                                signatureBtn.setImageResource(DrawableResources.signaturePlaceholder);
                                labelView.setVisibility(View.INVISIBLE);
                                dialog.setTitleText(getString(StringIds.deletedTitle))
                                        .setContentText(getString(StringIds.deletedMessage))
                                        .setConfirmText(getString(StringIds.ok))
                                        .showCancelButton(false).setConfirmClickListener(
                                                new LoadingDialog.ButtonClickListener() {
                                                    @Override
                                                    public void onClick(LoadingDialog dialog) {
                                                        dialog.dismissWithAnimation();
                                                    }
                                                })
                                        .changeAlertType(2);
                            }
                        })
                .show();
    }

    /**
     * Saves the form. onPreExecute copies every field into these private strings and ints on the
     * UI thread, doInBackground writes them through DatabaseHelper, and onPostExecute stores the
     * tax location and shows the saved dialog.
     */
    private class SaveSettingsTask extends AsyncTask {
        private String addressText;
        private String doctorNameText;
        private String doctorLicenseText;
        private String taxIdText;
        private String npiText;
        private String emailText;
        private String websiteText;
        private String spPriceText;
        private String sunRxPriceText;
        private String framePriceText;
        private String sunPriceText;
        private String lensPriceText;
        private String contactLensPriceText;
        LoadingDialog progressDialog;
        private boolean flagA;
        private boolean flagB;
        private int taxIndex;
        /**
         * flagOne is 1 when exempt is checked and flagTwo is 1 when retail is checked; each is 0
         * otherwise.
         */
        private int flagOne;
        private int flagTwo;

        /**
         * Creates the progress dialog up front so onPreExecute can show it and onSaved can dismiss
         * the same instance.
         */
        private SaveSettingsTask() {
            this.progressDialog = new LoadingDialog(ShopSettings.this, LoadingDialog.PROGRESS_TYPE);
            this.flagA = false;
            this.flagB = false;
            this.addressText = "";
            this.doctorNameText = "";
            this.doctorLicenseText = "";
            this.taxIndex = 0;
            this.flagOne = 0;
            this.flagTwo = 0;
        }

        /**
         * Runs on the background thread and uses only the copies taken in onPreExecute, never the
         * views. Any exception is printed, and the method then returns a non-empty string.
         */
        protected String saveSettings(String... params) {
            try {
                DatabaseHelper databaseHelper = new DatabaseHelper(ShopSettings.this);
                databaseHelper.openDatabase();
                databaseHelper.updateShopInfo(2, this.addressText, this.doctorNameText, this.doctorNameText, this.doctorLicenseText, this.doctorLicenseText);
                // storedShopName now holds the shop code read from its field in onPreExecute.
                databaseHelper.setShopCode(ShopSettings.this.storedShopName);
                databaseHelper.setTaxInfo("" + this.taxIdText, "" + this.npiText);
                databaseHelper.setContactInfo("" + this.emailText, "" + this.websiteText);
                databaseHelper.setTaxOptions(this.taxIndex, this.flagOne, this.flagTwo);
                databaseHelper.setPrices(this.spPriceText, this.sunRxPriceText, this.framePriceText, this.sunPriceText, this.lensPriceText, this.contactLensPriceText);
                databaseHelper.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                return "Failed";
            }
            return "";
        }

        /**
         * For the empty-string result, the tax location is written to the tax preferences with
         * commit, which writes synchronously. The view can be read directly because this runs on
         * the UI thread.
         */
        protected void onSaved(String result) {
            if (result.equals("")) {
                prefsEditor = ShopSettings.this.getSharedPreferences("tax", 0).edit();
                prefsEditor.putString("lo", "" + taxLocation.getText().toString());
                prefsEditor.commit();
            } else {
                Toast.makeText(ShopSettings.this, "Failed", Toast.LENGTH_LONG).show();
            }
            // The progress dialog is dismissed before the result dialog opens. The result dialog
            // is not cancelable, so its OK listener, which also calls onBackPressed, is the way
            // out of the screen.
            progressDialog.dismiss();
            LoadingDialog loadingDialogTwo = new LoadingDialog(ShopSettings.this, LoadingDialog.SUCCESS_TYPE);
            loadingDialogTwo.setCancelable(false);
            loadingDialogTwo.setTitleText(getString(StringIds.savedTitle))
                    .setCancelText(getString(StringIds.ok))
                    .setCancelClickListener(new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LoadingDialog dialog) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    }).show();
        }

        /**
         * Passes the String array from execute straight to saveSettings; the empty array carries
         * no parameters.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return saveSettings((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaved((String) result);
        }

        /**
         * Runs on the UI thread before doInBackground, which is why every view value is read here.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(ShopSettings.this.getString(StringIds.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Address parts are joined with "._._"; an empty part is stored as a single space
            if(shopName.getText().toString().length() > 0) addressText = addressText + shopName.getText().toString() + "._._";
            else addressText = addressText + " ._._";

            if(addressLine1.getText().toString().length() > 0) addressText = addressText + addressLine1.getText().toString() + "._._";
            else addressText = addressText + " ._._";

            if(addressLine2.getText().toString().length() > 0) addressText = addressText + addressLine2.getText().toString() + "._._";
            else addressText = addressText + " ._._";

            if(city.getText().toString().length() > 0) addressText = addressText + city.getText().toString() + "._._";
            else addressText = addressText + " ._._";

            if(state.getText().toString().length() > 0) addressText = addressText + state.getText().toString() + "._._";
            else addressText = addressText + " ._._";

            if(zipCode.getText().toString().length() > 0) addressText = addressText + zipCode.getText().toString() + "._._";
            else addressText = addressText + " ._._";

            if(country.getText().toString().length() > 0) addressText = addressText + country.getText().toString() + "._._";
            else addressText = addressText + " ._._";

            // For example, with shop A, city C and phone P filled and the rest empty, the result
            // is A._._ ._._ ._._C._._ ._._ ._._ ._._P: eight parts joined by seven separators,
            // with none after the phone.
            if(phone.getText().toString().length() > 0) addressText = addressText + phone.getText().toString();
            else addressText = addressText + " ";

            // Doctor name and license are kept apart from the address block, and an empty field
            // stays empty here, unlike an empty address part.
            if(doctorName.getText().toString().length() > 0) doctorNameText = doctorName.getText().toString();
            else doctorNameText = "";
            if(doctorLicense.getText().toString().length() > 0) doctorLicenseText = doctorLicense.getText().toString();
            else doctorLicenseText = "";
            // Overwrites the shared storedShopName so saveSettings writes the shop code as typed.
            if(shopCode.getText().toString().length() > 0) storedShopName = shopCode.getText().toString();
            else storedShopName = "";
            taxIdText = taxId.getText().toString();
            npiText = npi.getText().toString();
            emailText = email.getText().toString();
            websiteText = website.getText().toString();

            // The spinner position is saved as an index into the taxTypes array.
            taxIndex = taxSpinner.getSelectedItemPosition();
            flagOne = exemptRadio.isChecked() ? 1 : 0;
            flagTwo = retailRadio.isChecked() ? 1 : 0;
            spPriceText = spPrice.getText().toString();
            sunRxPriceText = sunRxPrice.getText().toString();
            framePriceText = framePrice.getText().toString();
            sunPriceText = sunPrice.getText().toString();
            lensPriceText = lensPrice.getText().toString();
            contactLensPriceText = contactLensPrice.getText().toString();
        }
    }

    /**
     * Loads the settings. doInBackground reads everything into these fields, then showSettings
     * fills the views on the UI thread. The defaults of 0 and empty text remain when a read fails.
     */
    private class LoadSettingsTask extends AsyncTask {
        private JSONObject settingsJson;
        private String storedDoctorName = "";
        private String storedEmail = "";
        private String storedWebsite = "";
        private String storedTaxIndex = "0";
        private String storedFlagOne = "0";
        private String storedFlagTwo = "0";
        LoadingDialog progressDialog;

        private LoadSettingsTask() {
            this.progressDialog = new LoadingDialog(ShopSettings.this, LoadingDialog.PROGRESS_TYPE);
        }

        /**
         * Any exception is printed, and whatever was read up to that point is kept; shopInfo stays
         * empty if getShopInfo itself failed.
         */
        protected String loadSettings(String... params) {
            String shopInfo = "";
            try {
                DatabaseHelper databaseHelper = new DatabaseHelper(ShopSettings.this);
                databaseHelper.openDatabase();
                shopInfo = databaseHelper.getShopInfo();
                storedDoctorName = databaseHelper.getTaxInfo();
                storedShopName = databaseHelper.getShopCode();
                // A value of Not Set marks an absent shop code and is shown as an empty field.
                storedShopName = !storedShopName.equals("Not Set") ? storedShopName : "";
                storedEmail = databaseHelper.getEmail();
                storedWebsite = databaseHelper.getWebsite();
                storedTaxIndex = databaseHelper.getTaxIndex();
                storedFlagOne = databaseHelper.getExemptFlag();
                storedFlagTwo = databaseHelper.getRetailFlag();
                settingsJson = databaseHelper.getPriceSettings();
                databaseHelper.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return shopInfo;
        }

        /**
         * Splits shopInfo on the longer separator into the address block and the doctor fields,
         * then splits the address block on the shorter one. In both regex patterns only the first
         * dot is escaped, so the other dots match any character.
         */
        protected void showSettings(String shopInfo) {
            // An empty shopInfo splits into one empty element, so the shop name is cleared and the
            // indexed address fields are skipped.
            shopDetails = shopInfo.split("\\._._._");
            String[] doctorDetails = storedDoctorName.split("\\._._._");
            shopCode.setText(storedShopName);
            if(shopDetails.length > 1) doctorName.setText(shopDetails[1]);
            if(shopDetails.length > 2) doctorLicense.setText(shopDetails[2]);
            String[] addressParts = shopDetails[0].split("\\._._");
            shopName.setText(addressParts[0].equals(" ") ? "" : addressParts[0]);
            // An address block written by SaveSettingsTask holds eight parts, because each empty
            // part was saved as a single space; here that single space is turned back into an
            // empty field.
            if(addressParts.length > 1) {
                addressLine1.setText(addressParts[1].equals(" ") ? "" : addressParts[1]);
                addressLine2.setText(addressParts[2].equals(" ") ? "" : addressParts[2]);
                city.setText(addressParts[3].equals(" ") ? "" : addressParts[3]);
                state.setText(addressParts[4].equals(" ") ? "" : addressParts[4]);
                zipCode.setText(addressParts[5].equals(" ") ? "" : addressParts[5]);
                country.setText(addressParts[6].equals(" ") ? "" : addressParts[6]);
                phone.setText(addressParts[7].equals(" ") ? "" : addressParts[7]);
            }
            // storedDoctorName, filled from getTaxInfo, is split on the same outer separator into
            // the tax id and NPI fields.
            if(doctorDetails.length > 0) taxId.setText(doctorDetails[0].equals(" ") ? "" : doctorDetails[0]);
            if(doctorDetails.length > 1) npi.setText(doctorDetails[1].equals(" ") ? "" : doctorDetails[1]);
            email.setText(storedEmail);
            website.setText(storedWebsite);

            // The tax location comes from the tax preferences under key lo, not from the database.
            taxPrefs = getSharedPreferences("tax", 0);
            taxLocation.setText(taxPrefs.getString("lo", ""));

            // If settingsJson is null or lacks a key, the exception stops the remaining price
            // fields from being filled and is only printed.
            try {
                spPrice.setText(settingsJson.getString("sp"));
                sunRxPrice.setText(settingsJson.getString("sunrx"));
                framePrice.setText(settingsJson.getString("frame"));
                sunPrice.setText(settingsJson.getString("sun"));
                lensPrice.setText(settingsJson.getString("lens"));
                contactLensPrice.setText(settingsJson.getString("cl"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Index 0 is skipped because it is already the spinner's default; any other stored
            // value must parse as an int.
            if (!storedTaxIndex.equals("0")) {
                int selectedIndex = Integer.parseInt(storedTaxIndex);
                taxSpinner.setSelection(selectedIndex);
            }
            // Checking exempt or retail fires its listener, which unchecks the partner; a stored 0
            // leaves the radios in their layout state.
            if (storedFlagOne.equals("1")) exemptRadio.setChecked(true);
            if (storedFlagTwo.equals("1")) retailRadio.setChecked(true);
            progressDialog.dismiss();
        }

        /**
         * Runs off the UI thread, so loadSettings must not touch views; its string result becomes
         * the argument of showSettings.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return loadSettings((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showSettings((String) result);
        }

        /**
         * Shows the non-cancelable progress dialog, which showSettings dismisses as its last step.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(ShopSettings.this.getString(StringIds.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
