/*
 * Loads one stored eye prescription by the id passed in the launching intent, fills a printable
 * layout with shop details, patient data and refraction values, and then lets the user save it as
 * a JPEG of that layout or as a landscape A5 PDF. Storage goes two ways: from Android 11 through
 * the first persisted document-tree grant, and before that through the "MobiOptical" folder on
 * external storage guarded by runtime permissions. onCreate checks access and, if it is present,
 * loads the shop signature and starts LoadData2. Otherwise onPause, onRequestPermissionsResult and
 * onResume cooperate through the isRendered flag to retry once the user returns. LoadData2 reads
 * the database off the main thread, fills the views and offers the choice: SaveImage draws the
 * layout into a bitmap, while PdfDataTask turns the view texts into HTML that a WebView renders
 * and PdfPrinter writes out. The pdfRendering flag keeps a second save from starting while one is
 * running.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.content.Context;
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
import android.os.ParcelFileDescriptor;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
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

import pdf.PdfPrinter;

import androidx.documentfile.provider.DocumentFile;

public class PrintEP extends BaseLocalizedActivity {

    Toolbar toolbar;
    Bundle extra;
    /**
     * Record id parsed from the "id" string extra in onCreate; LoadData2 passes it to
     * getPrescription.
     */
    int id = 0;
    /**
     * Prescription JSON written by LoadData2.doInBackground and read in its onPostExecute; it
     * stays null if the database read failed.
     */
    JSONObject jobject;
    private View signature00;
    private LinearLayout signature;
    private ImageView signatureImage;
    TextView customerName,customerAddress,address1,customerPhone, customerMobile,
            date,patientName,age,pupile,shopName,shopAdress,forS;
    TextView rightDistSph,rightDistCly,rightDistAxis,rightDistPrism,
            leftDistSph,leftDistCly,leftDistAxis,leftDistPrism,
            rightNearSph,rightNearCly,rightNearAxis,rightNearPrism,
            rightAddition,rightIntermSph,rightIntermCly,rightIntermAxis,
            rightIntermPrism,leftNearSph,leftNearCly,leftNearAxis,leftNearPrism,
            leftAddition,leftIntermSph,leftIntermCly,leftIntermAxis,
            leftIntermPrism,pdright,pdleft,total;
    WebView pdf;
    LinearLayout imgly;

    Bitmap myBitmap;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Raw invoice details; the text before the first "._._._" is printed as the shop name and the
     * next section as the shop address, both on screen and in the PDF footer.
     */
    private String details4 = "";
    /**
     * Record date reordered to day/month/year by LoadData2, reused as the date text in the PDF
     * header.
     */
    private String date2 = "";

    /**
     * Result of the last request-code-10 permission round; onResume reads it before Android 11 to
     * decide between loading and leaving.
     */
    boolean storageGranted = false;
    /**
     * Collects the permissions found missing before Android 11 so they can be requested in one
     * call.
     */
    List Per = new ArrayList();
    /**
     * One-shot signal that onResume must re-check storage access and load; onResume clears it
     * before acting.
     */
    boolean isRendered = false;
    /**
     * Set when StorageHelp is launched; onPause turns it into isRendered.
     */
    boolean storageHelpOpened = false;

    /**
     * Raw clinic details from the database, split in LoadData2.onPostExecute into the shop header
     * fields.
     */
    String clinicDetailsRaw;

    /**
     * Prescription-type label put on the right of the PDF name line; it stays empty unless cdetail
     * index 13 starts with "1" or "2".
     */
    private String lrText = "";

    /**
     * True once a shop signature image was found; the PDF adds the signature img only when it is
     * set.
     */
    private boolean isImage = false;

    /**
     * Busy flag for the save buttons, set by the dialog handlers and cleared by the completion and
     * failure paths of saveImage and PdfDataTask.
     */
    boolean pdfRendering = false;

    // Copies dirPath/fileName into the "Eye Prescriptions" folder of the granted storage tree.
    final void copyPdfToTree(String dirPath, String fileName, Uri treeUri) {
        // The tree URI must come from a persisted grant; the folder is looked up inside that tree
        // and created if it is missing.
        DocumentFile dir = DocumentFile.fromTreeUri(this, treeUri);
        DocumentFile folder;

        if(dir.findFile("Eye Prescriptions") == null) {
            folder = dir.createDirectory("Eye Prescriptions");
        } else {
            folder = dir.findFile("Eye Prescriptions");
        }

        DocumentFile target = null;
        try {
            // Removing an existing file of the same name first lets createFile keep the exact
            // name, which onSuccess later looks up with findFile(dt) to confirm the copy.
            if(folder.findFile(fileName) != null) {
                folder.findFile(fileName).delete();
            }

            target = folder.createFile("application/pdf", fileName);
            // Both streams are closed by try-with-resources; the source is the PDF that PdfPrinter
            // wrote into dirPath.
            try (OutputStream output = getContentResolver().openOutputStream(target.getUri());
                 InputStream input = new FileInputStream(dirPath + "/" + fileName)) {
                // Plain byte copy in 1 KB chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
            }
        }catch (Exception e){
            e.printStackTrace();
            // A failed copy deletes the partly written document, so the later findFile(dt) finds
            // nothing and the caller reports failure.
            if(target != null) {
                target.delete();
            }
        }
    }

    /**
     * Returns str2 minus str1 as signed text with two or more decimals, or "" when either input is
     * one character or shorter or when the difference is negative. "PLANO" counts as 0, and any
     * other non-numeric text makes parseFloat throw, which stops the caller's fill at that point.
     * Example: str1 "-1.25", str2 "+0.75" gives 2.0, "2.0" splits into "2" and "0", which become
     * "+02" and "00", so the result is "+02.00"; a difference of 10.5 gives "+10.50".
     */
    private String getDifference(String str1, String str2) {
        if (str1.length() > 1 && str2.length() > 1) {
            Float value1 = str2.equals("PLANO") ? 0f : Float.parseFloat(str2);
            Float value2 = str1.equals("PLANO") ? 0f : Float.parseFloat(str1);
            Float difference = value1 - value2;
            // The difference is split at the decimal point of its Float text form; index 0 is the
            // integer part and index 1 the fraction.
            String differenceArr[] = ((difference + "").split("\\."));
            if (difference >= 0) {
                // A one-digit integer part is padded with "+0", so 0.25 becomes "+00.25"; a
                // two-digit part just gains "+".
                if (differenceArr[0].length() == 1) {
                    differenceArr[0] = "+0" + differenceArr[0];
                } else if (differenceArr[0].length() == 2) {
                    differenceArr[0] = differenceArr[0].substring(0, 1).equals("-") ? ("-0" + differenceArr[0].substring(1, 2)) : ("+" + differenceArr[0]);
                } else differenceArr[0] += "";

                // A one-digit fraction is padded to two digits, so ".5" becomes ".50"; longer
                // fractions pass through unchanged.
                if (differenceArr[1].length() == 1) {
                    differenceArr[1] += "0";
                } else differenceArr[1] += "";

                return differenceArr[0] + "." + differenceArr[1];
            } else return "";


        } else return "";
    }


    /**
     * Returns true only when storage access is already in place. On Android 11 and later this
     * means any persisted tree grant. Otherwise StorageHelp is opened and isRendered is set once
     * this screen pauses, so that onResume re-checks and loads when the user comes back. On older
     * versions the runtime permissions are requested with code 10, which onRequestPermissionsResult
     * matches.
     */
    boolean checkPermission(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            // Any persisted grant counts as access; the rest of the class always uses the first
            // entry of this list.
            if(this.getContentResolver().getPersistedUriPermissions().size() > 0){
                return true;
            } else {
                storageHelpOpened = true;
                Intent i = new Intent(PrintEP.this,StorageHelp.class);
                startActivity(i);
                return false;
            }

        } else {
            // Before Android 11 three runtime permissions are checked, and each missing one is
            // added to Per.
            int write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int network = checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);

            if ( write != PackageManager.PERMISSION_GRANTED ) {
                Per.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if ( read != PackageManager.PERMISSION_GRANTED ) {
                Per.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if ( network != PackageManager.PERMISSION_GRANTED ) {
                Per.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }

            if( Per.isEmpty() ) {
                return true;
            } else {
                // The request code 10 is the one onRequestPermissionsResult handles.
                requestPermissions((String[]) Per.toArray(new String[Per.size()]), 10);
                return false;
            }
        }

    }

    /**
     * Draws the image_layout view into a bitmap, stores it as a JPEG named "<patient name>
     * Eye.jpg" in an "Eye Prescriptions" folder, and then leaves this screen and opens OrderFinal
     * with "whichway" "3" and the file name under "no". It runs on the main thread through
     * SaveImage.onPostExecute.
     */
    void saveImage(){
        try {
            // The bitmap from an earlier save is recycled first so two full-size bitmaps are not
            // held at once.
            if(myBitmap != null) {
                myBitmap.recycle();
                myBitmap = null;
            }

            // The bitmap takes the layout's current measured size; a zero width or height makes
            // createBitmap throw, which is caught here and clears the busy flag.
            myBitmap = Bitmap.createBitmap(imgly.getWidth(), imgly.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBitmap);
            // Laying the view out at the origin with the canvas size before draw makes the drawing
            // start at the bitmap's top-left corner.
            imgly.layout(0, 0, canvas.getWidth(), canvas.getHeight());
            imgly.draw(canvas);
        }catch(Exception e){
            pdfRendering = false;
            e.printStackTrace();
        }



        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                // On Android 11 and later the image goes into the first persisted tree, in the
                // same folder that copyPdfToTree uses.
                DocumentFile dir = DocumentFile.fromTreeUri(this, this.getContentResolver().getPersistedUriPermissions().get(0).getUri());
                DocumentFile file2;

                if(dir.findFile("Eye Prescriptions") == null) {
                    file2 = dir.createDirectory("Eye Prescriptions");
                } else {
                    file2 = dir.findFile("Eye Prescriptions");
                }

                // An older image for the same patient name is deleted so createFile reuses the
                // exact name.
                DocumentFile existing = file2.findFile(patientName.getText().toString() + " Eye.jpg");
                if(existing != null) {
                    existing.delete();
                }

                DocumentFile fileName = file2.createFile("image/jpg", patientName.getText().toString() + " Eye.jpg");
                try (OutputStream output= getContentResolver().openOutputStream(fileName.getUri())) {
                    // Quality 100 is the highest JPEG setting; the stream is closed by
                    // try-with-resources after the flush.
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                    output.flush();
                }
                Intent i = new Intent(PrintEP.this, OrderFinal.class);
                i.putExtra("whichway", "3");
                i.putExtra("no",patientName.getText().toString() + " Eye.jpg");
                // The busy flag is cleared before this screen is left, then OrderFinal is started
                // with the saved file name.
                pdfRendering = false;
                onBackPressed();
                startActivity(i);

            } else {
                File sdCard = Environment.getExternalStorageDirectory();
                File dir;
                FileOutputStream fOut2;
                // If external storage is not writable, nothing is saved and the user is told.
                if (sdCard.canWrite()) {
                    // Before Android 11 the image goes to MobiOptical/Eye Prescriptions on
                    // external storage; mkdirs creates any missing parent folders.
                    dir = new File(sdCard + File.separator + "MobiOptical" + File.separator + "Eye Prescriptions");
                    dir.mkdirs();
                    File file = new File(dir, patientName.getText().toString() + " Eye.jpg");
                    fOut2 = new FileOutputStream(file);
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut2);
                    fOut2.flush();
                    fOut2.close();
                    Intent i = new Intent(PrintEP.this, OrderFinal.class);
                    i.putExtra("whichway", "3");
                    i.putExtra("no",patientName.getText().toString() + " Eye.jpg");
                    pdfRendering = false;
                    onBackPressed();
                    startActivity(i);
                } else {
                    // When storage is not writable nothing is written, and the busy flag is
                    // cleared so the user can try again.
                    pdfRendering = false;
                    Toast.makeText(PrintEP.this, "Storage is not writable", Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            pdfRendering = false;
            e.printStackTrace();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_print_ep);

        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(StringIds.print_title));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        extra = getIntent().getExtras();
        // The "id" extra must be present and numeric, or parseInt fails and the activity cannot
        // start.
        id = Integer.parseInt(extra.getString("id"));

        signature00 = findViewById(IdRes.signature_empty);
        signature = (LinearLayout) findViewById(IdRes.signature_layout);
        signatureImage = (ImageView) findViewById(IdRes.signature_image);

        customerName = (TextView) findViewById(IdRes.customer_name);
        customerAddress = (TextView) findViewById(IdRes.customer_address);
        address1 = (TextView) findViewById(IdRes.address1);
        customerPhone = (TextView) findViewById(IdRes.customer_phone);
        customerMobile = (TextView) findViewById(IdRes.customer_mobile);
        date = (TextView) findViewById(IdRes.date);
        patientName = (TextView) findViewById(IdRes.patient_name);
        age = (TextView) findViewById(IdRes.age);
        pupile = (TextView) findViewById(IdRes.pupil);
        shopName = (TextView) findViewById(IdRes.shop_name);
        shopAdress = (TextView) findViewById(IdRes.shop_address);
        forS = (TextView) findViewById(IdRes.for_shop);
        imgly = (LinearLayout) findViewById(IdRes.image_layout);

        rightDistSph = (TextView) findViewById(IdRes.right_dist_sph);
        rightDistCly = (TextView) findViewById(IdRes.right_dist_cyl);
        rightDistAxis = (TextView) findViewById(IdRes.right_dist_axis);
        rightDistPrism = (TextView) findViewById(IdRes.right_dist_prism);

        leftDistSph = (TextView) findViewById(IdRes.left_dist_sph);
        leftDistCly = (TextView) findViewById(IdRes.left_dist_cyl);
        leftDistAxis = (TextView) findViewById(IdRes.left_dist_axis);
        leftDistPrism = (TextView) findViewById(IdRes.left_dist_prism);

        rightAddition = (TextView) findViewById(IdRes.right_addition);
        rightNearSph = (TextView) findViewById(IdRes.right_near_sph);
        rightNearCly = (TextView) findViewById(IdRes.right_near_cyl);
        rightNearAxis = (TextView) findViewById(IdRes.right_near_axis);
        rightNearPrism = (TextView) findViewById(IdRes.right_near_prism);

        rightIntermSph = (TextView) findViewById(IdRes.right_interm_sph);
        rightIntermCly = (TextView) findViewById(IdRes.right_interm_cyl);
        rightIntermAxis = (TextView) findViewById(IdRes.right_interm_axis);
        rightIntermPrism = (TextView) findViewById(IdRes.right_interm_prism);

        leftIntermSph = (TextView) findViewById(IdRes.left_interm_sph);
        leftIntermCly = (TextView) findViewById(IdRes.left_interm_cyl);
        leftIntermAxis = (TextView) findViewById(IdRes.left_interm_axis);
        leftIntermPrism = (TextView) findViewById(IdRes.left_interm_prism);

        leftAddition = (TextView) findViewById(IdRes.left_addition);
        leftNearSph = (TextView) findViewById(IdRes.left_near_sph);
        leftNearCly = (TextView) findViewById(IdRes.left_near_cyl);
        leftNearAxis = (TextView) findViewById(IdRes.left_near_axis);
        leftNearPrism = (TextView) findViewById(IdRes.left_near_prism);

        pdright = (TextView) findViewById(IdRes.pd_right);
        pdleft = (TextView) findViewById(IdRes.pd_left);
        total = (TextView) findViewById(IdRes.pd_total);

        pdf = (WebView) findViewById(IdRes.pdf_view);

        // When access is missing, nothing is loaded here; the load happens in onResume after the
        // permission dialog or StorageHelp returns.
        boolean yp = checkPermission();
        if(yp){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                try {
                    // The signature is looked up at the root of the first granted tree, not inside
                    // "Eye Prescriptions".
                    DocumentFile dir = DocumentFile.fromTreeUri(this, this.getContentResolver().getPersistedUriPermissions().get(0).getUri());

                    DocumentFile imgFile = dir.findFile("shop_signature.png");
                    if (imgFile != null) {
                        // Finding the signature swaps the empty placeholder for the signature
                        // layout and sets isImage, which later adds the signature to the PDF.
                        isImage = true;
                        signature.setVisibility(View.VISIBLE);
                        signature00.setVisibility(View.GONE);
                        // The descriptor is only needed while decoding and is closed by
                        // try-with-resources before Glide shows the bitmap.
                        try (ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(imgFile.getUri(), "r")) {
                            Bitmap myBitmap2 = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                            Glide.with(this).load(myBitmap2).into(signatureImage);
                        }
                    }
                }catch(Exception e){
                        e.printStackTrace();
                }



            } else {

                File sdCard = Environment.getExternalStorageDirectory();

                // Before Android 11 the signature is read from the MobiOptical folder on external
                // storage.
                File dir = new File (sdCard +File.separator+ "MobiOptical");

                File imgFile = new File(dir, "shop_signature.png");

                if (imgFile.exists()) {

                    isImage = true;
                    signature.setVisibility(View.VISIBLE);
                    signature00.setVisibility(View.GONE);

                    Bitmap myBitmap2 = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    Glide.with(this).load(myBitmap2).into(signatureImage);

                }
            }

             // Data loading starts here only when access was already in place.
             new LoadData2().execute();

        }

        // The analytics instance is only used by logSelectContent, which runs after the user taps
        // a save button.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
    /**
     * Handles only request code 10 from checkPermission. storageGranted is true only when every requested
     * permission was granted (0 is PERMISSION_GRANTED). isRendered is then set, so onResume either
     * continues or leaves the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],int[] grantResults){
        if(requestCode == 10){
            int count = 0;
            // 0 is PackageManager.PERMISSION_GRANTED; the count is compared against all results
            // below.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == 0) {
                    count++;
                }
            }
            // An empty result array, as when the request is interrupted, counts as not granted.
            if (grantResults.length > 0 && count == grantResults.length) {
                storageGranted =true;
            }else {
                storageGranted =false;
            }
            for (int i = 0; i < permissions.length; i++){
                String per = permissions[i];
                // -1 is PERMISSION_DENIED; when the system will not show a rationale any more, the
                // user is sent to this app's settings page instead.
                if (grantResults[i]==-1){
                    if (!shouldShowRequestPermissionRationale(per)){
                        Toast.makeText(PrintEP.this, "Please Allow the Permission to Store Prescription Photo", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent,10);
                    }
                }
            }
            // Setting the flag here makes the next onResume either load the data or close the
            // screen, depending on storageGranted.
            isRendered = true;
        }else {
            // Other request codes reset the list of missing permissions and go to the superclass.
            Per = new ArrayList();
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a permission dialog or StorageHelp round trip; the flag is cleared first
        // so later resumes do not reload the data.
        if(isRendered){
            isRendered = false;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try{
                    // If the user came back without granting any tree, the screen is closed.
                    if(this.getContentResolver().getPersistedUriPermissions().size() > 0) {
                        DocumentFile dir = DocumentFile.fromTreeUri(this, this.getContentResolver().getPersistedUriPermissions().get(0).getUri());

                        DocumentFile imgFile = dir.findFile("shop_signature.png");
                        if (imgFile != null) {
                            isImage = true;
                            signature.setVisibility(View.VISIBLE);
                            signature00.setVisibility(View.GONE);
                            try (ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(imgFile.getUri(), "r")) {
                                Bitmap myBitmap2 = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                                Glide.with(this).load(myBitmap2).into(signatureImage);
                            }
                        }
                        // Loading starts only after a grant is confirmed, mirroring the
                        // access-present path in onCreate.
                        new LoadData2().execute();
                    } else onBackPressed();
                } catch(Exception e){e.printStackTrace(); onBackPressed();}
            } else {
                // Before Android 11 loading depends on the result recorded by
                // onRequestPermissionsResult; a denial closes the screen.
                if(storageGranted){
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard + File.separator + "MobiOptical");

                    File imgFile = new File(dir, "shop_signature.png");
                    if (imgFile.exists()) {
                        isImage = true;
                        signature.setVisibility(View.VISIBLE);
                        signature00.setVisibility(View.GONE);
                        Bitmap myBitmap2 = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        Glide.with(this).load(myBitmap2).into(signatureImage);
                    }
                    new LoadData2().execute();
                }  else onBackPressed();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isRendered is set at pause time rather than at launch: if it were set at launch, the
        // onResume that follows onCreate could consume it and close the screen before the user
        // acts in StorageHelp.
        if(storageHelpOpened){
            storageHelpOpened = false;
            isRendered = true;
        }
    }

    /**
     * Reads the prescription, clinic details and invoice details in the background, then on the
     * main thread fills every view and shows the save-choice dialog. A failure while filling skips
     * the dialog but still dismisses the progress dialog.
     */
    class LoadData2 extends AsyncTask<String, Object, String> {

        /**
         * Progress dialog shown in onPreExecute and dismissed at the end of onPostExecute, outside
         * its try block, so it closes even when filling fails.
         */
        LoadingDialog p = new LoadingDialog(PrintEP.this, LoadingDialog.PROGRESS_TYPE);
        @Override
        protected String doInBackground(String... arg0){
            try {
                // A database failure is only printed; jobject and the detail strings then keep
                // their old values, and the fill below throws and is caught.
                DatabaseHelper db = new DatabaseHelper(PrintEP.this);
                db.open();
                jobject = db.getPrescription(id);
                clinicDetailsRaw = db.getRawDetails();
                details4 = db.getInvoiceDetails();
                db.close();
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                    // Only the first "._._._" section of the clinic details is used, split on
                    // "._._" into name, address, two address parts, phone and mobile. A single
                    // space marks an unset field and is replaced by a default string or by empty
                    // text.
                    String preeArr[] = clinicDetailsRaw.split("\\._._._")[0].split("\\._._");

                    customerName.setText(preeArr[0].equals(" ") ? getString(StringIds.default_shop_name) : preeArr[0]);
                    forS.setText(preeArr[0].equals(" ") ? getString(StringIds.default_for_text) : ("For, " + preeArr[0]));

                    customerAddress.setText(preeArr[1].equals(" ") ? getString(StringIds.default_shop_address) : preeArr[1]);

                    // The two address parts are joined with " - ", each falling back to its own
                    // default when unset.
                    address1.setText(("" + (preeArr[2].equals(" ") ? getString(StringIds.default_address_part1) + " - " : preeArr[2] + " - ")) + (preeArr[3].equals(" ") ? getString(StringIds.default_address_part2) : preeArr[3]));

                    customerPhone.setText(preeArr[4].equals(" ") ? "" : preeArr[4]);
                    customerMobile.setText(preeArr[5].equals(" ") ? "" : preeArr[5]);

                    // The invoice details may have fewer sections, so each index is checked before
                    // use.
                    preeArr = details4.split("\\._._._");
                    if (preeArr.length > 0)
                        shopName.setText(preeArr[0].equals(" ") ? "" : preeArr[0]);
                    if (preeArr.length > 1)
                        shopAdress.setText(preeArr[1].equals(" ") ? "" : preeArr[1]);

                    JSONArray jarray = jobject.getJSONArray("cdetail");

                    // cdetail index 0 holds the date as yyyyMMdd digits; characters 6-7 (day), 4-5
                    // (month) and 0-3 (year) are reordered with slashes, and a value shorter than
                    // eight characters throws.
                    String ar = "" + jarray.get(0);
                    date2 = ar.substring(6, 8) + "/" + ar.substring(4, 6) + "/" + ar.substring(0, 4);

                    date.setText(getString(StringIds.date_label) + ": " + date2);

                    // Indexes 1 and 2 are joined with a space as the patient name, and index 3 is
                    // the age.
                    patientName.setText(jarray.get(1) + " " + jarray.get(2));
                    age.setText(jarray.get(3) + "");

                    // Indexes 4 and 5 are joined with a comma when both are set; otherwise the
                    // non-empty one is shown, and when both are empty the text is empty.
                    if (jarray.get(4).toString().length() > 0
                            && jarray.get(5).toString().length() > 0)
                        pupile.setText(jarray.get(4) + ","
                                + jarray.get(5));
                    else if (jarray.get(4).toString().length() > 0) {
                        pupile.setText((jarray.get(4) + ""));
                    } else {
                        pupile.setText((jarray.get(5) + ""));
                    }

                    // Indexes 6 to 11 each hold "sph*cyl*axis*prism" with whitespace stripped per
                    // field. split drops trailing empty strings, so a value ending in empty fields
                    // yields fewer than four parts, and the index error stops the fill.
                    ar = (String) jarray.get(6);
                    String[] rde = ar.split("\\*");

                    rightDistSph.setText(rde[0].replaceAll("\\s", ""));
                    rightDistCly.setText(rde[1].replaceAll("\\s", ""));
                    rightDistAxis.setText(rde[2].replaceAll("\\s", ""));
                    rightDistPrism.setText(rde[3].replaceAll("\\s", ""));

                    ar = (String) jarray.get(7);
                    String[] lde = ar.split("\\*");

                    leftDistSph.setText(lde[0].replaceAll("\\s", ""));
                    leftDistCly.setText(lde[1].replaceAll("\\s", ""));
                    leftDistAxis.setText(lde[2].replaceAll("\\s", ""));
                    leftDistPrism.setText(lde[3].replaceAll("\\s", ""));


                    // Index 8 is right near, 9 right intermediate, 10 left intermediate and 11
                    // left near, in that order.
                    ar = (String) jarray.get(8);
                    String[] rne = ar.split("\\*");

                    rightNearSph.setText(rne[0].replaceAll("\\s", ""));
                    rightNearCly.setText(rne[1].replaceAll("\\s", ""));
                    rightNearAxis.setText(rne[2].replaceAll("\\s", ""));
                    rightNearPrism.setText(rne[3].replaceAll("\\s", ""));

                    // Shows the left distance sphere minus the right distance sphere in
                    // getDifference's format, or empty text when that difference is negative.
                    rightAddition.setText(getDifference(rde[0].replaceAll("\\s", ""), lde[0].replaceAll("\\s", "")));

                    ar = (String) jarray.get(9);
                    String[] rie = ar.split("\\*");

                    rightIntermSph.setText(rie[0].replaceAll("\\s", ""));
                    rightIntermCly.setText(rie[1].replaceAll("\\s", ""));
                    rightIntermAxis.setText(rie[2].replaceAll("\\s", ""));
                    rightIntermPrism.setText(rie[3].replaceAll("\\s", ""));

                    ar = (String) jarray.get(10);
                    String[] lie = ar.split("\\*");

                    leftIntermSph.setText(lie[0].replaceAll("\\s", ""));
                    leftIntermCly.setText(lie[1].replaceAll("\\s", ""));
                    leftIntermAxis.setText(lie[2].replaceAll("\\s", ""));
                    leftIntermPrism.setText(lie[3].replaceAll("\\s", ""));

                    ar = (String) jarray.get(11);
                    String[] lne = ar.split("\\*");

                    leftNearSph.setText(lne[0].replaceAll("\\s", ""));
                    leftNearCly.setText(lne[1].replaceAll("\\s", ""));
                    leftNearAxis.setText(lne[2].replaceAll("\\s", ""));
                    leftNearPrism.setText(lne[3].replaceAll("\\s", ""));

                    // Shows the left intermediate sphere minus the right intermediate sphere in
                    // the same format.
                    leftAddition.setText(getDifference(rie[0].replaceAll("\\s", ""), lie[0].replaceAll("\\s", "")));


                    ar = (String) jarray.get(12);
                    String[] ra = ar.split("\\*");

                    // The first "*" field of index 13 picks the type label: "1" and "2" map to two
                    // resource strings, and any other value leaves lrText unchanged.
                    if (jarray.get(13).toString().length() > 0) {
                        ar = jarray.get(13).toString();
                        String car[] = ar.split("\\*");
                        if (car[0].equals("1")) {
                            lrText = getString(StringIds.prescription_type_1);
                        } else if (car[0].equals("2")) {
                            lrText = getString(StringIds.prescription_type_2);
                        }

                    }

                    // The last "*" field of index 12 carries the right and left PD separated by
                    // "_._."; without that separator the PD views keep their layout text.
                    if (ra[ra.length - 1].contains("_._.")) {
                        String rasp[] = ra[ra.length - 1].split("\\_._.");
                        pdright.setText(rasp[0].replaceAll("\\s", ""));
                        pdleft.setText(rasp[1].replaceAll("\\s", ""));
                        // Empty PD values count as 0 in the sum: for "31.5" and "32" the total is
                        // 63.5, and for "31" and "" it is 31.0.
                        float t = Float.parseFloat(
                                pdright.getText().toString().length() > 0 ? pdright.getText().toString() : "0") +
                                Float.parseFloat(pdleft.getText().toString().length() > 0 ? pdleft.getText().toString() : "0");
                        total.setText("" + t);
                    }

                    // Non-cancelable choice: the confirm button builds the PDF, the neutral button
                    // saves the layout image, and cancel leaves the screen.
                    LoadingDialog dialog = new LoadingDialog(PrintEP.this, LoadingDialog.NORMAL_TYPE);
                    dialog.setCancelable(false);
                    dialog.setTitleText(PrintEP.this.getString(StringIds.save_dialog_title)).setContentText(PrintEP.this.getString(StringIds.save_dialog_positive)).setConfirmText("PDF").setNeutralText(PrintEP.this.getString(StringIds.save_dialog_negative)).setCancelText(PrintEP.this.getString(StringIds.save_dialog_neutral)).setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LoadingDialog loadingDialog) {
                            // The busy flag makes repeated taps start only one save while a job is
                            // still running.
                            if(!pdfRendering) {
                                pdfRendering = true;

                                // Code 2 logs the PDF button; the image button below logs code 1.
                                logSelectContent(2);

                                new PdfDataTask().execute();

                            }
                        }
                    })
                            .setNeutralClickListener(new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LoadingDialog loadingDialog) {
                            if(!pdfRendering) {
                                pdfRendering = true;

                                logSelectContent(1);

                                new SaveImage().execute();
                            }
                        }
                    }).setCancelClickListener(new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LoadingDialog loadingDialog) {
                            loadingDialog.dismiss();
                            onBackPressed();
                        }
                    })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Runs whether or not the fill above threw, so the progress dialog never stays open.
            p.dismiss();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar colour is set before the dialog is shown.
            p.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            p.setTitle(getString(StringIds.loading_title));
            p.setCancelable(false);
            p.show();

        }
    }


    /**
     * Does no background work; its onPostExecute runs saveImage on the main thread, where drawing
     * the view into a bitmap has to happen.
     */
    class SaveImage extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            saveImage();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

    }


    /**
     * onPreExecute copies the view texts into string fields on the main thread; doInBackground
     * uses only those strings to build the page HTML and, on Android 11 and later, copies the logo
     * and signature into an app-specific Temp folder the WebView can read by file URL.
     * onPostExecute loads the HTML into the WebView, prints it to a PDF once the page has
     * finished, and offers to view or share the result.
     */
    class PdfDataTask extends AsyncTask<String, Object, String> {

        /**
         * Progress dialog shown in onPreExecute and dismissed by every branch that ends the job.
         */
        LoadingDialog p = new LoadingDialog(PrintEP.this, LoadingDialog.PROGRESS_TYPE);

        private String html1 = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>";
        /**
         * Zero page margins for print media, so the layout fills the sheet that onPageFinished
         * sets up with no margins.
         */
        private String html2 = "<title>Page Title</title><style type=\"text/css\" media=\"print\">@page{margin: 0px;padding:0px;}html{background-color: #FFFFFF;margin: 0px;}body{margin: 0mm;}</style>";
        /**
         * The 210 mm by 147.5 mm container fits one A5 sheet, which matches the landscape ISO_A5
         * media set in onPageFinished.
         */
        private String html3 = "<style>*{margin:0;padding:0;box-sizing:border-box;}#container {width:210mm;height:147.5mm;position:relative;" +
                "padding: 1mm 0mm 1mm 0mm;}.logo {width:18%;display:inline-block;vertical-align:top;margin-left:5mm;}";

        private String html4 = ".shopname{width:79%;font-size:30px;margin-top:2%;display:inline-block;vertical-align:top;}" +
                ".border {margin-top:10px;padding-bottom:1px;border-bottom:1px dotted #000;}" +
                ".nameage {width:100%;font-size:18px;display:inline-block;vertical-align:top;" +
                "margin-top:2%;margin-left:1%;}";

        private String html6 = "table, th, td {border: 1px solid black;text-align:center;border-collapse: collapse;}table.center {width:80%;margin-left:10%;margin-right:10%;}.bottom {width:90%;margin-top:0%;margin-left:0%;margin-right:10%;text-align:right;}" +
                ".bottomdr{display:inline-block;margin-top:7%;margin-left:10%;width: 50%;}" +
                "</style></head>";


        /**
         * The three body parts start empty for each task instance and are filled with += in
         * doInBackground; a new task is created on each PDF tap.
         */
        private String html7 = "";
        private String html8 = "";
        private String html9 = "";

        /**
         * Snapshots of the on-screen texts, taken in onPreExecute before the background work
         * starts.
         */
        private String shopname = "";
        private String shopadd1 = "";
        private String shopadd2 = "";
        private String shopphn = "";
        private String shopmob = "";
        private String patn = "";
        private String age = "";
        private String forN = "";
        private String rightsph1 = "";
        private String rightscyl1 = "";
        private String rightsaxis1 = "";
        private String rightsprism1 = "";
        private String leftsph1 = "";
        private String leftscyl1 = "";
        private String leftsaxis1 = "";
        private String leftsprism1 = "";
        private String radd = "";
        private String rightpdn = "";
        private String rightsph2 = "";
        private String rightscyl2 = "";
        private String rightsaxis2 = "";
        private String rightsprism2 = "";
        private String leftsph2 = "";
        private String leftscyl2 = "";
        private String leftsaxis2 = "";
        private String leftsprism2 = "";
        private String ladd = "";
        private String leftpdn = "";


        /**
         * Returns "1" on success and "0" after an exception, so a failure reaches the failure
         * branch of onPostExecute instead of printing a partial page.
         */
        @Override
        protected String doInBackground(String... params) {

            try {

                String tempPath = "";

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){

                    // Temp sits in the app's external files folder, so it is written with plain
                    // File APIs and no tree grant.
                    File tfile = new File(getExternalFilesDir(null) + File.separator + "Temp");
                    if(!tfile.exists()) {tfile.mkdirs();}

                    // The logo and signature are read from the root of the first granted tree.
                    Uri pasTree =  getContentResolver().getPersistedUriPermissions().get(0).getUri();

                    DocumentFile dir = DocumentFile.fromTreeUri(PrintEP.this,pasTree);

                    DocumentFile logofile = dir.findFile("shop_logo.png");
                    DocumentFile signfile = dir.findFile("shop_signature.png");
                    Bitmap src1,src2;
                    OutputStream fOut2;
                    // Each image found is decoded and re-encoded as PNG into Temp; a file that
                    // does not decode makes compress fail, which ends in the "0" result.
                    if(logofile !=  null) {

                        try (ParcelFileDescriptor pfd = PrintEP.this.getContentResolver().openFileDescriptor(logofile.getUri(), "r")) {
                            src1 = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                        }

                        File logopasFile = new File(tfile, "shop_logo.png");
                        fOut2 = new FileOutputStream(logopasFile);
                        src1.compress(Bitmap.CompressFormat.PNG, 100, fOut2);
                        fOut2.flush();
                        fOut2.close();
                    }

                    if(signfile !=  null) {

                        try (ParcelFileDescriptor pfd = PrintEP.this.getContentResolver().openFileDescriptor(signfile.getUri(), "r")) {
                            src2 = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                        }

                        File signpasFile = new File(tfile, "shop_signature.png");
                        fOut2 = new FileOutputStream(signpasFile);
                        src2.compress(Bitmap.CompressFormat.PNG, 100, fOut2);
                        fOut2.flush();
                        fOut2.close();
                    }

                    // The trailing slash matters because the file names are appended directly
                    // below.
                    tempPath = getExternalFilesDir(null).getAbsolutePath() + "/Temp/";

                } else {
                    // Before Android 11 the logo and signature are referenced in place in the
                    // MobiOptical folder.
                    tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MobiOptical/";
                }

                html7 += "<body><div id=\"container\"><div style='margin-top:5%;'></div><div class=\"logo\"><img src=\"";
                Environment.getExternalStorageDirectory();
                // The logo img is emitted even when no logo was copied; its file URL then points
                // at no file.
                html7 += "file://" + tempPath + "shop_logo.png";

                html7 += "\" alt=\"ShopLogo\" style=\"max-width:130px;max-height:130px;width:auto;height:auto;\" /></div><div class=\"shopname\"><p style=\"text-align:center;\"><b>";
                // User-entered texts are HTML-encoded so characters such as < or & in names and
                // addresses do not break the markup.
                html7 += TextUtils.htmlEncode(shopname);
                html7 += "</b></p><p style=\"font-size:14px;margin-top:5px;text-align:center;\">";
                html7 += TextUtils.htmlEncode(shopadd1) + " ," + TextUtils.htmlEncode(shopadd2);
                html7 += "</p><div style='margin-left:auto;margin-right:auto;text-align:center;'><img src=\"file:///android_asset/telephone.jpg\" style=\"width:20px;display:inline-block;vertical-align:top;\" alt=\"Telephone\" /><p style=\"font-size:15px;display:inline-block;vertical-align:top;margin-top:2px;\">";
                html7 += TextUtils.htmlEncode(shopphn);
                html7 += "</p><img src=\"file:///android_asset/mobile.png\" style=\"width:14px;display:inline-block;vertical-align:top;margin-left:5px;margin-top:3px;\" alt=\"Mobile\" /><p style=\"font-size:15px;display:inline-block;vertical-align:top;margin-top:2px;\">";
                html7 += TextUtils.htmlEncode(shopmob);
                html7 += "</p></div></div><div class=\"border\"></div>";
                html7 += "<div class=\"nameage\"><p style=\"width:13%;display:inline-block;text-align:center;\"><b>";
                html7 += getString(StringIds.label_name) + " ";
                html7 += "</b></p>";
                html7 += TextUtils.htmlEncode(patn);
                html7 += "<p style=\"width:13%;display:inline-block;position:absolute;right:0px;\"><b>";
                // lrText and the label strings come from resources and are inserted as they are.
                html7 += lrText;
                html7 += "</b></p><br/><div style=\"height:2mm;\"></div><p style=\"width:13%;display:inline-block;text-align:center;\"><b>";
                html7 += getString(StringIds.label_age) + " ";
                html7 += "</b></p>";
                html7 += TextUtils.htmlEncode(age);
                html7 += "<p style=\"width:13%;display:inline-block;position:absolute;right:0px;\"><b>";
                html7 += TextUtils.htmlEncode(date2);
                html7 += "</b></p><br/></div><div class=\"border\"></div>";

                // The table has a label column plus four distance and four intermediate columns;
                // the near values shown on screen are not part of the PDF.
                html8 += "<table style=\"margin-top:5%;\" class=\"center\"><tr><td style=\"width:10%;\"></td><td colspan=\"4\"><b>";
                html8 += getString(StringIds.header_distance);
                html8 += "</b></td><td colspan=\"4\"><b>";
                html8 += getString(StringIds.header_intermediate);
                html8 += "</b></td></tr>";

                html8 += "<tr><td></td><td><b>";
                html8 += getString(StringIds.column_sph);
                html8 += "</b></td><td><b>";
                html8 += getString(StringIds.column_cyl);
                html8 += "</b></td><td><b>";
                html8 += getString(StringIds.column_axis);
                html8 += "</b></td><td><b>";
                html8 += getString(StringIds.column_prism);
                html8 += "</b></td><td><b>";
                html8 += getString(StringIds.column_sph);
                html8 += "</b></td><td><b>";
                html8 += getString(StringIds.column_cyl);
                html8 += "</b></td><td><b>";
                html8 += getString(StringIds.column_axis);
                html8 += "</b></td><td><b>";
                html8 += getString(StringIds.column_prism);
                html8 += "</b></td></tr>";

                html8 += "<tr><td><b>";
                html8 += getString(StringIds.row_right);
                html8 += "</b></td><td>";
                html8 += TextUtils.htmlEncode(rightsph1);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(rightscyl1);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(rightsaxis1);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(rightsprism1);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(rightsph2);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(rightscyl2);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(rightsaxis2);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(rightsprism2);
                html8 += "</td></tr>";

                html8 += "<tr><td><b>";
                html8 += getString(StringIds.row_left);
                html8 += "</b></td><td>";
                html8 += TextUtils.htmlEncode(leftsph1);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(leftscyl1);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(leftsaxis1);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(leftsprism1);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(leftsph2);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(leftscyl2);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(leftsaxis2);
                html8 += "</td><td>";
                html8 += TextUtils.htmlEncode(leftsprism2);
                html8 += "</td></tr>";


                // Addition and PD rows span four columns per side; the PD total shown on screen is
                // not included.
                html8 += "<tr><td><b>";
                html8 += getString(StringIds.row_addition);
                html8 += "</b></td><td colspan=\"4\" style='text-align:left;padding-left: 3.8%;'>";
                html8 += TextUtils.htmlEncode(radd);
                html8 += "</td><td colspan=\"4\" style='text-align:left;padding-left: 3.8%;'>";
                html8 += TextUtils.htmlEncode(ladd);
                html8 += "</td></tr>";

                html8 += "<tr><td><b>";
                html8 += getString(StringIds.row_pd);
                html8 += "</b></td><td colspan=\"4\" style='text-align:left;padding-left: 5.5%;'>";
                html8 += TextUtils.htmlEncode(rightpdn);
                html8 += "</td><td colspan=\"4\" style='text-align:left;padding-left: 5.5%;'>";
                html8 += TextUtils.htmlEncode(leftpdn);
                html8 += "</td></tr></table>";

                // The footer uses the same invoice-details split as LoadData2, with empty text for
                // missing sections.
                String preeArr[] = details4.split("\\._._._");

                String shopname1 = preeArr.length > 0 ? preeArr[0] : "";

                String shopadd = preeArr.length > 1 ? preeArr[1] : "";

                html9 += "<div class='bottomdr'>";
                html9 += TextUtils.htmlEncode(shopname1);
                html9 += "<br/>";
                html9 += TextUtils.htmlEncode(shopadd);
                html9 += "</div>";

                // The signature is added only when one was found in onCreate or onResume, matching
                // the Temp copy made above on Android 11 and later.
                if (isImage) {

                    html9 += "<img src=\"";
                    html9 += "file://" + tempPath + "shop_signature.png";
                    html9 += "\" alt=\"signature\" style=\"max-width:130px;max-height:50px;width:auto;height:auto;margin-left: 12%;\" />";
                }
                html9 += "<div class='bottom'><p><b>";
                html9 += TextUtils.htmlEncode(forN);
                html9 += "</b></p></div></div></body></html>";

            }catch(Exception e){e.printStackTrace(); return "0";}
            return "1";
        }

        @Override
        protected void onPostExecute(String result) {
            // "1" means the HTML was fully built; anything else goes to the failure branch.
            if(result.equals("1")) {
                File dir;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On Android 11 and later the PDF is first written into Temp and copied into
                    // the tree after printing.
                    File tfile = new File(getExternalFilesDir(null) + File.separator + "Temp");
                    if(!tfile.exists()) {tfile.mkdirs();}
                    dir = tfile;
                } else {
                    File sdCard = Environment.getExternalStorageDirectory();
                    dir = new File(sdCard + File.separator + "MobiOptical" + File.separator + "Eye Prescriptions");
                    dir.mkdirs();
                }

                // The file is named "<patient name> dd-MM-yyyy.pdf", so a second save for the same
                // patient on the same day reuses the name; copyPdfToTree deletes the older tree
                // file first.
                String CurrentDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                String dt = patientName.getText().toString() + " " + CurrentDate + ".pdf";
                final File file = new File(dir, dt);
                pdf.getSettings().setAllowFileAccess(true);
                pdf.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                pdf.getSettings().setAllowFileAccessFromFileURLs(true);
                pdf.getSettings().setAllowUniversalAccessFromFileURLs(true);
                pdf.getSettings().setJavaScriptEnabled(true);

                String htmlData = html1 + html2 + html3 + html4 + html6
                        + html7 + html8 + html9;

                // Logs the HTML in 1000-character pieces: for 2500 characters i runs 0 to 2 and
                // prints 0-1000, 1000-2000 and 2000-2500.
                for (int i = 0; i <= htmlData.length() / 1000; i++) {
                    Log.e("------", htmlData.substring(i * 1000, ((i + 1) * 1000 > htmlData.length() ? htmlData.length() : ((i + 1) * 1000))));
                }
                // Printing starts in onPageFinished so the page content is loaded before the print
                // adapter lays it out.
                pdf.setWebViewClient(new WebViewClient(){
                    int PDFPageCount;
                    public void onPageFinished(WebView view, String url) {

                        PDFPageCount = (view.getMeasuredHeight() + 299) / 297;
                        PrintDocumentAdapter printAdapter;
                        // The adapter overload that takes a document name exists from Lollipop;
                        // the file name doubles as that name.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            printAdapter = view.createPrintDocumentAdapter(dt);
                        } else printAdapter = view.createPrintDocumentAdapter();

                        PrintAttributes.Builder builder = new PrintAttributes.Builder();
                        // Landscape ISO A5 in colour with no margins, matching the 210 mm by 147.5
                        // mm container in html3.
                        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A5.asLandscape()).setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                                .setMinMargins(PrintAttributes.Margins.NO_MARGINS);
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                            builder.setResolution(new PrintAttributes.Resolution("RESOLUTION_ID", Context.PRINT_SERVICE, 120, 240));
                        } else {
                            builder.setResolution(new PrintAttributes.Resolution("RESOLUTION_ID", Context.PRINT_SERVICE, 1240, 1754));
                        }

                        // Layout and write are driven directly, without a print dialog. On Android 11
                        // and later the PDF is then copied into the tree and Temp is deleted.
                        new PdfPrinter(builder.build()).print(printAdapter, dir, dt, new PdfPrinter.Callback() {
                            @Override
                            public void onSuccess(String path) {
                                Uri pdfUri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    // The finished PDF is copied into "Eye Prescriptions" in the
                                    // first granted tree.
                                    Uri treeUri = getContentResolver().getPersistedUriPermissions().get(0).getUri();
                                    copyPdfToTree(dir.getPath(), dt, treeUri);
                                    // The whole Temp folder, including the PDF and the logo and
                                    // signature copies, is removed after the copy; doInBackground
                                    // recreates the copies on the next run.
                                    deleteFiles(dir);
                                    // The copy is confirmed by looking the file up by name; a
                                    // missing folder or file is reported through onFailure.
                                    DocumentFile folder = DocumentFile.fromTreeUri(PrintEP.this, treeUri).findFile("Eye Prescriptions");
                                    DocumentFile saved = folder == null ? null : folder.findFile(dt);
                                    if (saved == null) {
                                        onFailure(new Exception("PDF copy failed"));
                                        return;
                                    }
                                    pdfUri = saved.getUri();
                                } else {
                                    // Before Android 11 the PDF stays in MobiOptical/Eye
                                    // Prescriptions and is shared through a FileProvider URI whose
                                    // authority comes from resources.
                                    pdfUri = FileProvider.getUriForFile(PrintEP.this, getString(StringIds.fileProviderAuthority), file);
                                }
                                pdfRendering = false;
                                p.dismiss();
                                // No result dialog is shown when the activity is already
                                // finishing, since a dialog needs a live window.
                                if (isFinishing()) {
                                    return;
                                }
                                LoadingDialog dialog = new LoadingDialog(PrintEP.this, LoadingDialog.NORMAL_TYPE);
                                dialog.setCancelable(false);
                                dialog.setTitleText("PDF").setContentText(getString(StringIds.pdfSavedMessage)).setConfirmText(getString(StringIds.view_pdf))
                                        .setNeutralText(getString(StringIds.share_pdf)).setCancelText(getString(StringIds.cancelText))
                                        .setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick(LoadingDialog d) {
                                                try {
                                                    // The read grant lets the viewing app open the
                                                    // content URI; with no PDF viewer installed,
                                                    // startActivity throws and the toast explains it.
                                                    startActivity(new Intent(Intent.ACTION_VIEW).setData(pdfUri).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                                                } catch (Exception e) {
                                                    Toast.makeText(PrintEP.this, "No application is installed to view PDF file", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }).setNeutralClickListener(new LoadingDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick(LoadingDialog d) {
                                                // The same URI is attached as EXTRA_STREAM, with a
                                                // read grant, for the share chooser.
                                                Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, pdfUri);
                                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                startActivity(Intent.createChooser(share, getString(StringIds.share_chooser_title)));
                                            }
                                        }).setCancelClickListener(new LoadingDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick(LoadingDialog d) {
                                                d.dismiss();
                                            }
                                        }).show();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // Clears the busy flag and closes the progress dialog, for printer
                                // failures as well as for a failed tree copy.
                                pdfRendering = false;
                                p.dismiss();
                                Toast.makeText(getApplicationContext(), "PDF Failed", Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                });

                pdf.loadDataWithBaseURL("file:///android_asset/",html1 + html2 + html3 + html4 + html6
                        + html7 + html8 + html9, "text/html", "UTF-8", null);



            } else{
                // The HTML could not be built, so nothing was loaded; the flag is cleared so the
                // user can retry.
                pdfRendering = false;
                if(p != null){
                    p.dismiss();
                }
                Toast.makeText(getApplicationContext(),"PDF Failed",Toast.LENGTH_LONG).show();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            p.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            p.setTitle(getString(StringIds.loading_title));
            p.setCancelable(false);
            p.show();

            // Reading the views here, on the main thread, lets doInBackground work only on plain
            // strings.
            shopname = customerName.getText().toString();
            shopadd1 = customerAddress.getText().toString();
            shopadd2 = address1.getText().toString();

            shopphn = customerPhone.getText().toString();
            shopmob = customerMobile.getText().toString();

            patn = patientName.getText().toString();
            // PrintEP.this is needed because this task's own age field hides the activity's age
            // view.
            age = PrintEP.this.age.getText().toString();
            forN = forS.getText().toString();
            rightsph1 = rightDistSph.getText().toString();

            rightscyl1 = rightDistCly.getText().toString();

            rightsaxis1 = rightDistAxis.getText().toString();

            rightsprism1 = rightDistPrism.getText().toString();

            leftsph1 = leftDistSph.getText().toString();

            leftscyl1 = leftDistCly.getText().toString();

            leftsaxis1 = leftDistAxis.getText().toString();

            leftsprism1 = leftDistPrism.getText().toString();


            rightsph2 = rightIntermSph.getText().toString();

            rightscyl2 = rightIntermCly.getText().toString();

            rightsaxis2 = rightIntermAxis.getText().toString();

            rightsprism2 = rightIntermPrism.getText().toString();

            leftsph2 = leftIntermSph.getText().toString();

            leftscyl2 = leftIntermCly.getText().toString();

            leftsaxis2 = leftIntermAxis.getText().toString();

            leftsprism2 = leftIntermPrism.getText().toString();

            radd = rightAddition.getText().toString();

            ladd = leftAddition.getText().toString();

            rightpdn = pdright.getText().toString();

            leftpdn = pdleft.getText().toString();

        }

    }

    /**
     * Deletes a file or a whole directory tree depth-first, removing children before their parent
     * because File.delete does not remove a directory that still has entries.
     */
    void deleteFiles(File path) {

        if( path.isDirectory() ) {
            // Each child is deleted recursively, so nested folders are emptied before their own
            // delete.
            for(String child : path.list()) {
                deleteFiles(new File(path, child));
            }
        }
        // Failures are not reported; delete just returns false and the walk moves on.
        path.delete();

    }

    /**
     * Logs a SELECT_CONTENT analytics event for a save button: code 1 is the image button and code
     * 2 the PDF button. Any other code logs empty id and name.
     */
    void logSelectContent(int code ){
        String ids = "";
        String itemName = "";

        switch (code){
            case 1:
                ids = "buttonpdfep";
                itemName = "photopdf";
                break;
            case 2:
                ids = "buttonpep";
                itemName = "pdf";
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, ids);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
        // The event carries the item id, item name and content type "button" in one bundle.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

    }

}
