/*
 * Renders one money receipt to a JPEG and hands it to OrderFinal. onCreate reads the pid extra
 * and, once storage access is present, runs LoadTask. LoadTask reads the receipt and shop header
 * off the main thread, then fills the sheet's text views. saveImage runs from a post on the sheet,
 * draws the sheet into a bitmap, and writes it either into the first persisted document tree
 * (Android R and up) or under external storage. When access is missing, waitingForStorage and
 * pausedForStorage let onResume retry the load or close the screen after StorageHelp or the
 * permission prompt.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

/**
 * Prints one money receipt ("pid", from PendingPaymentReceived or ReceiptAdapter): the receipt sheet with the shop
 * header is filled from the database, saved as "Money Receipt <no>.jpg" in "Mobi Optical Money Receipt" and shown
 * in OrderFinal (whichway "6").
 */
public class PrintMoneyReceipt extends BaseLocalizedActivity {

    /**
     * The receipt row id, parsed from the string extra pid; parseInt throws if that extra is
     * absent or not a number.
     */
    int pid;
    /** Set while StorageHelp or the permission prompt is open, so onResume loads (or leaves) once access is settled. */
    boolean waitingForStorage = false;
    /** Set once the screen has been paused by StorageHelp or the permission prompt. */
    boolean pausedForStorage = false;
    LinearLayout sheet;
    TextView shopName, shopAddress, shopPhone, receiptNo, receiptDate, customer, amount, method;
    /**
     * The receipt row by column name, filled in the background; moneyno, date, fn, ln, city, amt
     * and pmethod are read from it.
     */
    HashMap<String, String> receipt;
    /**
     * The shop header fields: index 0 is the name, 1 to 3 make the address line and 4 to 5 the
     * phone line.
     */
    String[] shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityPrintMoneyReceipt);
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(StringIds.titleMoneyReceipt));
        sheet = (LinearLayout) findViewById(IdRes.moneyReceiptLayout);
        shopName = (TextView) findViewById(IdRes.moneyReceiptShopName);
        shopAddress = (TextView) findViewById(IdRes.moneyReceiptShopAddress);
        shopPhone = (TextView) findViewById(IdRes.moneyReceiptShopPhone);
        receiptNo = (TextView) findViewById(IdRes.moneyReceiptNo);
        receiptDate = (TextView) findViewById(IdRes.moneyReceiptDate);
        customer = (TextView) findViewById(IdRes.moneyReceiptCustomer);
        amount = (TextView) findViewById(IdRes.moneyReceiptAmount);
        method = (TextView) findViewById(IdRes.moneyReceiptMethod);
        pid = Integer.parseInt(getIntent().getStringExtra("pid"));
        // When access is missing, hasStorage has already opened StorageHelp or the prompt, and
        // onResume starts the load later.
        if (hasStorage()) {
            new LoadTask().execute();
        }
    }

    /** Storage access as the other print screens check it: a persisted tree grant (R+) or the storage permissions. */
    boolean hasStorage() {
        // On R and up, any persisted URI permission counts as access, and saveImage writes into
        // the first one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (getContentResolver().getPersistedUriPermissions().size() > 0) return true;
            waitingForStorage = true;
            startActivity(new Intent(this, StorageHelp.class));
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) return true;
            waitingForStorage = true;
            // The result is not read here; onResume re-reads the permission once the prompt has
            // paused and resumed the screen.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause after the request counts, so the onResume that follows onCreate directly
        // does not act before the user has answered.
        if (waitingForStorage) pausedForStorage = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are reset first, so later pause and resume cycles do nothing. Without access
        // the screen closes rather than asking again.
        if (waitingForStorage && pausedForStorage) {
            waitingForStorage = false;
            pausedForStorage = false;
            boolean granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? getContentResolver().getPersistedUriPermissions().size() > 0
                    : checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (granted) new LoadTask().execute();
            else finish();
        }
    }

    /** Draws the laid-out sheet into a JPEG in the money-receipt folder, then opens OrderFinal on it. */
    void saveImage() {
        String no = receipt.get("moneyno");
        // A receipt whose number is empty or "Not Set" is named by pid instead; pid 12 gives
        // "Money Receipt 12.jpg".
        String fileName = "Money Receipt " + (no.isEmpty() || no.equals("Not Set") ? pid : no) + ".jpg";
        try {
            // The bitmap takes the sheet's measured size. Before layout that size is zero, and
            // createBitmap throws for a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(sheet.getWidth(), sheet.getHeight(), Bitmap.Config.ARGB_8888);
            sheet.draw(new Canvas(bitmap));
            OutputStream output;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                DocumentFile dir = DocumentFile.fromTreeUri(this, getContentResolver().getPersistedUriPermissions().get(0).getUri());
                DocumentFile folder = dir.findFile("Mobi Optical Money Receipt") != null
                        ? dir.findFile("Mobi Optical Money Receipt") : dir.createDirectory("Mobi Optical Money Receipt");
                // An existing image of the same name is deleted first, so the receipt replaces it
                // instead of being added beside it.
                if (folder.findFile(fileName) != null) folder.findFile(fileName).delete();
                output = getContentResolver().openOutputStream(folder.createFile("image/jpg", fileName).getUri());
            } else {
                // Below R the image goes to MobiOptical/Mobi Optical Money Receipt on external
                // storage; mkdirs simply returns false when the folders already exist.
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "MobiOptical" + File.separator + "Mobi Optical Money Receipt");
                dir.mkdirs();
                output = new FileOutputStream(new File(dir, fileName));
            }
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            output.close();
            // OrderFinal receives only the file name and whichway "6", not the folder or a URI.
            Intent intent = new Intent(this, OrderFinal.class);
            intent.putExtra("whichway", "6");
            intent.putExtra("no", fileName);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the trimmed part at i, or "" when i is past the end or the part is blank. For
     * example, parts {"Shop", " "} give "Shop" for 0 and "" for 1 and 2.
     */
    static String field(String[] parts, int i) {
        return i < parts.length && !parts[i].trim().isEmpty() ? parts[i].trim() : "";
    }

    /** Reads the receipt (with its customer) and the shop header, fills the sheet and saves it once it is laid out. */
    class LoadTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                DatabaseHelper db = new DatabaseHelper(PrintMoneyReceipt.this);
                db.open();
                receipt = db.getMoneyReceipt(pid);
                // Only the first section of the raw details is kept, then split again into the
                // header fields.
                shop = db.getRawDetails().split("\\._._._")[0].split("\\._._");
                db.close();
                // An empty receipt map yields false just as an exception does, and onPostExecute
                // then closes the screen.
                return !receipt.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            if (!loaded) {
                Toast.makeText(PrintMoneyReceipt.this, "Failed", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            String date = receipt.get("date");
            // A blank shop name falls back to the default name. Address and phone parts are joined
            // with spaces and trimmed, so missing parts leave no edge spaces.
            shopName.setText(field(shop, 0).isEmpty() ? getString(StringIds.default_shop_name) : field(shop, 0));
            shopAddress.setText((field(shop, 1) + " " + field(shop, 2) + " " + field(shop, 3)).trim());
            shopPhone.setText((field(shop, 4) + " " + field(shop, 5)).trim());
            receiptNo.setText(getString(StringIds.receiptNoLabel) + " " + receipt.get("moneyno"));
            receiptDate.setText(getString(StringIds.date_label) + ": "
                    + (date.length() == 8 ? date.substring(6) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4) : date));
            customer.setText(getString(StringIds.receiptFromLabel) + ": " + (receipt.get("fn") + " " + receipt.get("ln")).trim()
                    + " " + receipt.get("city"));
            amount.setText(getString(StringIds.billAmount) + ": " + receipt.get("amt"));
            // pmethod "1" shows paymentMethodOne; any other value shows paymentMethodOther.
            method.setText(getString(receipt.get("pmethod").equals("1") ? StringIds.paymentMethodOne : StringIds.paymentMethodOther));
            // Posting to the sheet runs saveImage later on the main thread, after the new texts
            // have been laid out and the sheet has a size.
            sheet.post(new Runnable() {
                @Override
                public void run() {
                    saveImage();
                }
            });
        }
    }
}
