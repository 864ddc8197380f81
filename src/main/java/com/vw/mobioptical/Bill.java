/*
 * Builds an HTML bill or advance receipt for one visit from database data and prints it to a PDF
 * through an off-screen WebView. onCreate parses the visit id and checks storage access; if access
 * is missing, the waitingForStorage and pausedForStorage flags in onPause and onResume hold off
 * loading until the grant screen or permission prompt has come and gone. LoadTask fills the shared
 * fields on a background thread, then sets billType and starts one of the two page tasks. Those
 * tasks assemble the page from headerHtml, customerHtml and totalRow and pass it, with the target
 * file, to render. pdfDir, pdfName and logoPath read billType or visit, so they are only called
 * after LoadTask has finished.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.ui.ArrayResources;
import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

import dialog.LoadingDialog;

/**
 * Prints one visit ("id", opened from Directory2's print dialog) as a PDF: the bill on A4, or, while the order is
 * neither delivered nor invoiced (billType "2"), the advance receipt on A5 landscape. LoadTask reads the visit, its
 * items, the shop header and the tax settings; BillPdfTask / ReceiptPdfTask load the HTML into pdfWebView, whose
 * A4PrintWebViewClient / A5PrintWebViewClient hand it to pdf.PdfPrinter. The A4/A5PrintCallback then copy the PDF
 * into the storage tree (Android 11 and later) and offer view, share and cancel.
 */
public class Bill extends BaseLocalizedActivity {

    WebView pdfWebView;
    boolean pdfInProgress = false;
    /** "2" = advance receipt (folder "Mobi Optical Advance Receipt"), otherwise the bill ("Mobi Optical Bill"). */
    String billType = "1";
    int id;
    /** Set while StorageHelp or the permission prompt is open, so onResume loads (or leaves) once access is settled. */
    boolean waitingForStorage = false;
    /** Set once the screen has paused for StorageHelp or the permission prompt while waitingForStorage is set. */
    boolean pausedForStorage = false;

    /**
     * Filled by LoadTask; the keys read here are fn, ln, city, mo1, ostatus, ino, idate, vdate,
     * ono, tamount, dis, adv, delamt, remamt and pm.
     */
    HashMap<String, String> visit;
    /**
     * Each item map carries "kind" plus frame fields (fname, fcode, fsize, fcolor, fprice) and
     * glass fields (gcompany, gproduct, gindex, gdia, extra, gpair, gprice).
     */
    ArrayList<HashMap<String, String>> items;
    /**
     * headerHtml reads indexes 0 to 5 through field, so a shorter array just leaves blanks in the
     * header.
     */
    String[] shop;
    /**
     * Index 0 is printed as the tax id and index 1 as the NPI; each line appears only when its
     * part is non-blank.
     */
    String[] taxInfo;
    /**
     * These defaults stay in place until LoadTask replaces them; taxIndex must hold a number
     * because headerHtml parses it.
     */
    String email = "", website = "", taxIndex = "0", exempt = "0", retail = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityBill);
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(StringIds.titleBill));
        pdfWebView = (WebView) findViewById(IdRes.billWebView);
        // A missing or non-numeric "id" extra makes parseInt throw here, before any loading
        // starts.
        id = Integer.parseInt(getIntent().getStringExtra("id"));
        // When access is missing, hasStorage has already opened the help screen or the prompt, and
        // loading is left to onResume.
        if (hasStorage()) {
            new LoadTask().execute();
        }
    }

    /** Storage access as the other print screens check it: a persisted tree grant (R+) or the storage permissions. */
    boolean hasStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Any persisted tree grant counts as access; logoPath later reads from the first one.
            if (getContentResolver().getPersistedUriPermissions().size() > 0) return true;
            waitingForStorage = true;
            startActivity(new Intent(this, StorageHelp.class));
        } else {
            // Only the write permission decides access, even though both permissions are requested
            // below.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) return true;
            waitingForStorage = true;
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
        }
        // Returning false leaves waitingForStorage set, so the pause and the next resume finish
        // the flow.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are required because onResume also runs straight after onCreate, before the
        // prompt has covered the screen. Requiring a pause first keeps that early resume from
        // being read as a refusal.
        if (waitingForStorage && pausedForStorage) {
            waitingForStorage = false;
            pausedForStorage = false;
            // Repeats the test from hasStorage; if access is still missing, the screen closes
            // instead of asking again.
            boolean granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? getContentResolver().getPersistedUriPermissions().size() > 0
                    : checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (granted) new LoadTask().execute();
            else finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the help screen or prompt actually took the foreground, which arms the check
        // in onResume.
        if (waitingForStorage) pausedForStorage = true;
    }

    /** Copies dirPath/fileName into the bill or advance-receipt folder of the storage tree, replacing a file of that name. */
    void copyPdfToDocuments(String dirPath, String fileName, Uri treeUri) {
        // Uses the same folder names as pdfDir uses before Android 11, so both paths sort files
        // the same way.
        String folderName = billType.equals("2") ? "Mobi Optical Advance Receipt" : "Mobi Optical Bill";
        DocumentFile dir = DocumentFile.fromTreeUri(this, treeUri);
        // Reuses the subfolder when it already exists in the tree and creates it otherwise.
        DocumentFile folder = dir.findFile(folderName) != null ? dir.findFile(folderName) : dir.createDirectory(folderName);
        try {
            // Removes an existing file of that name first, so the new copy takes its place instead
            // of sitting beside it.
            if (folder.findFile(fileName) != null) folder.findFile(fileName).delete();
            DocumentFile target = folder.createFile("application/pdf", fileName);
            try (OutputStream output = getContentResolver().openOutputStream(target.getUri());
                 InputStream input = new FileInputStream(dirPath + "/" + fileName)) {
                // Copies in 1024-byte chunks until read returns -1; try-with-resources closes both
                // streams even on error.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
            }
        } catch (Exception e) {
            // Failures are only logged, and the method returns normally either way.
            e.printStackTrace();
        }
    }

    /** Deletes a file or a directory tree, children first. */
    void deleteRecursive(File path) {
        // listFiles returns null for a plain file, so recursion only descends into directories.
        File[] children = path.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        // Runs after the children are gone, because a directory is only removed once it is empty.
        path.delete();
    }

    /** The PDF's folder: the app's Temp folder on Android 11 and later (copied into the tree afterwards), else the output folder. */
    File pdfDir() {
        // Reads billType, so before Android 11 the PDF goes straight into the bill or receipt
        // folder under MobiOptical.
        File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new File(getExternalFilesDir(null) + File.separator + "Temp")
                : new File(Environment.getExternalStorageDirectory() + File.separator + "MobiOptical" + File.separator
                + (billType.equals("2") ? "Mobi Optical Advance Receipt" : "Mobi Optical Bill"));
        // The result of mkdirs is ignored; an existing folder is fine.
        dir.mkdirs();
        return dir;
    }

    String pdfName() {
        // Gives "fn ln dd-MM-yyyy.pdf", and trim drops the extra space when one name part is
        // empty. Locale.US keeps ASCII digits. Reprinting the same customer on the same day gives
        // the same name, so the newer file replaces the older one.
        return (visit.get("fn") + " " + visit.get("ln")).trim() + " " + new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()) + ".pdf";
    }

    static String enc(String s) {
        // Null becomes empty and the text is trimmed, then HTML-escaped so characters such as < or
        // & in stored data cannot break the markup.
        return TextUtils.htmlEncode(s == null ? "" : s.trim());
    }

    static String money(String s) {
        try {
            // For example, "12.5" becomes "12.50". Null, empty or non-numeric input throws inside
            // the try and yields "0.00". Locale.US keeps the decimal point.
            return String.format(Locale.US, "%.2f", Double.parseDouble(s));
        } catch (Exception e) {
            return "0.00";
        }
    }

    static String date(String yyyyMMdd) {
        // Expects yyyyMMdd: characters 6 and 7 become the day, 4 and 5 the month, 0 to 3 the year,
        // giving dd/MM/yyyy. Any other length, including the "0" stored for a missing date, gives
        // an empty string.
        return yyyyMMdd != null && yyyyMMdd.length() == 8 ? yyyyMMdd.substring(6) + "/" + yyyyMMdd.substring(4, 6) + "/" + yyyyMMdd.substring(0, 4) : "";
    }

    static String field(String[] parts, int i) {
        // Guards both length and blankness: with three parts, index 4 gives "", and a
        // whitespace-only part also gives "".
        return i < parts.length && !parts[i].trim().isEmpty() ? parts[i].trim() : "";
    }

    /** The page head and the shop header: logo (when stored), name, address, phones, e-mail, website, tax id and NPI. */
    String headerHtml(String pageCss, String logoPath) {
        // pageCss is spliced into the #container rule, so it must end with a semicolon, as both
        // callers' values do. The page margin is zero and the 8mm container padding provides the
        // printed border.
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><style>")
                .append("@page{margin:0;}*{box-sizing:border-box;}body{margin:0;font-family:sans-serif;}#container{").append(pageCss)
                .append("padding:8mm;}table{width:100%;border-collapse:collapse;}th,td{border:1px solid #000;padding:4px;}")
                .append(".r{text-align:right;}.c{text-align:center;}</style></head><body><div id=\"container\"><div class=\"c\">");
        if (logoPath != null) {
            h.append("<img src=\"file://").append(logoPath).append("\" alt=\"ShopLogo\" style=\"max-width:100px;max-height:100px;float:left;\"/>");
        }
        h.append("<h2>").append(enc(field(shop, 0))).append("</h2><p>").append(enc(field(shop, 1))).append(' ')
                .append(enc(field(shop, 2))).append(' ').append(enc(field(shop, 3))).append("</p><p>")
                .append(enc(field(shop, 4))).append(' ').append(enc(field(shop, 5))).append("</p><p>")
                .append(enc(email)).append(' ').append(enc(website)).append("</p>");
        String[] taxTypes = getResources().getStringArray(ArrayResources.taxTypes);
        // taxIndex chooses the label for the tax id from the taxTypes array; 0 or an index past
        // the end falls back to the generic tax-id string. For example, "2" with three entries
        // prints taxTypes[2].
        int t = Integer.parseInt(taxIndex);
        if (!field(taxInfo, 0).isEmpty()) {
            h.append("<p>").append(enc(t > 0 && t < taxTypes.length ? taxTypes[t] : getString(StringIds.billTaxId))).append(": ")
                    .append(enc(field(taxInfo, 0))).append("</p>");
        }
        if (!field(taxInfo, 1).isEmpty()) {
            h.append("<p>").append(getString(StringIds.billNpi)).append(": ").append(enc(field(taxInfo, 1))).append("</p>");
        }
        // Leaves the container, body and html open; each page task appends its own content and
        // closes them.
        return h.append("</div><hr/>").toString();
    }

    /** "Name, city, mobile" of the customer. */
    String customerHtml() {
        // First and last name are joined before escaping, and city and mobile follow on the same
        // line.
        return "<p><b>" + getString(StringIds.label_name) + ":</b> " + enc(visit.get("fn") + " " + visit.get("ln")) + " "
                + enc(visit.get("city")) + " " + enc(visit.get("mo1")) + "</p>";
    }

    /** A row of the totals table. */
    static String totalRow(String label, String value) {
        // The label is not escaped, since callers pass resource strings. The colspan of 4 lets the
        // value land in the fifth column of the bill's table.
        return "<tr><td class=\"r\" colspan=\"4\">" + label + "</td><td class=\"r\">" + money(value) + "</td></tr>";
    }

    /** The logo copied where the page can load it (Temp on Android 11 and later), or null when there is none. */
    String logoPath() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On Android 11 and later the logo lives at the root of the first persisted tree.
                // It is copied into the Temp folder because the page loads images by file path.
                DocumentFile dir = DocumentFile.fromTreeUri(this, getContentResolver().getPersistedUriPermissions().get(0).getUri());
                DocumentFile logo = dir.findFile("shop_logo.png");
                if (logo == null) return null;
                // pdfDir reads billType, which LoadTask has set by the time a page task calls
                // this.
                File copy = new File(pdfDir(), "shop_logo.png");
                try (InputStream input = getContentResolver().openInputStream(logo.getUri());
                     OutputStream output = new java.io.FileOutputStream(copy)) {
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                }
                return copy.getAbsolutePath();
            }
            // Before Android 11 the logo is read in place from the MobiOptical folder, with no
            // copy.
            File logo = new File(Environment.getExternalStorageDirectory() + File.separator + "MobiOptical", "shop_logo.png");
            return logo.exists() ? logo.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null, so the page is printed without a logo.
            return null;
        }
    }

    /** Loads the page into pdfWebView; the client prints it once the page has finished loading. */
    void render(WebViewClient client, String html) {
        pdfWebView.getSettings().setAllowFileAccess(true);
        pdfWebView.setWebViewClient(client);
        // The asset base URL is what relative references in the page would resolve against; the
        // logo uses an absolute path.
        pdfWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    /** Reads the visit, its items, the shop header and the tax settings, then starts the bill or the advance receipt. */
    class LoadTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                DatabaseHelper db = new DatabaseHelper(Bill.this);
                // The database is closed in finally, even if a query throws.
                db.open();
                try {
                    visit = db.getVisit(id);
                    items = db.getItems(id);
                    // Only the first section of the raw details is used, and it is split into the
                    // header fields that headerHtml reads.
                    shop = db.getRawDetails().split("\\._._._")[0].split("\\._._");
                    taxInfo = db.getTaxInfo().split("\\._._._");
                    email = db.getEmail();
                    website = db.getWebsite();
                    taxIndex = db.getTaxIndex();
                    exempt = db.getExemptFlag();
                    retail = db.getRetailFlag();
                } finally {
                    db.close();
                }
                // An empty map means no visit matched the id, which counts as a failed load just
                // as an exception does.
                return !visit.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            if (!loaded) {
                // On failure no page is built, and the screen closes after the toast.
                Toast.makeText(Bill.this, "Failed", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // A delivered or invoiced visit gets the bill; an open order gets the advance receipt.
            billType = "1".equals(visit.get("ostatus")) || !visit.get("ino").isEmpty() ? "1" : "2";
            getSupportActionBar().setTitle(getString(billType.equals("2") ? StringIds.titleAdvanceReceipt : StringIds.titleBill));
            pdfInProgress = true;
            // billType must be set before the task starts, since pdfDir, pdfName and logoPath read
            // it.
            if (billType.equals("2")) new ReceiptPdfTask().execute();
            else new BillPdfTask().execute();
        }
    }

    /** The A4 bill: header, invoice and order numbers, customer, items, totals and the tax note. */
    class BillPdfTask extends AsyncTask<Void, Void, String> {
        final Bill bill = Bill.this;
        LoadingDialog progressDialog = new LoadingDialog(Bill.this, LoadingDialog.PROGRESS_TYPE);

        @Override
        protected void onPreExecute() {
            // The dialog is made non-cancelable and shown on the main thread before the page is
            // built in the background.
            progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitleText(getString(StringIds.loading_title));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // logoPath runs here, off the main thread, because on Android 11 and later it copies a
            // file.
            StringBuilder h = new StringBuilder(headerHtml("width:210mm;", logoPath()));
            h.append("<h3 class=\"c\">").append(getString(StringIds.titleBill)).append(" (")
                    .append(getString("1".equals(retail) ? StringIds.billRetail : StringIds.billWholesale)).append(")</h3>")
                    .append("<p><b>").append(getString(StringIds.invoice)).append(":</b> ").append(enc(visit.get("ino")))
                    .append(" <b>").append(getString(StringIds.date_label)).append(":</b> ")
                    .append(date(visit.get("idate").equals("0") ? visit.get("vdate") : visit.get("idate")))
                    .append(" <b>").append(getString(StringIds.order_no)).append(":</b> ").append(enc(visit.get("ono"))).append("</p>")
                    .append(customerHtml())
                    .append("<table><tr><th>#</th><th>").append(getString(StringIds.billItem)).append("</th><th>")
                    .append(getString(StringIds.billDetail)).append("</th><th>").append(getString(StringIds.quantityLabel))
                    .append("</th><th>").append(getString(StringIds.billAmount)).append("</th></tr>");
            // n numbers rows across all items, not per item: kinds 1 then 3 give rows 1 and 2 for
            // the first item and row 3 for the second.
            int n = 0;
            for (HashMap<String, String> item : items) {
                // kind 1 = frame and glass, 2 = frame only, 3 = glass only
                if (!item.get("kind").equals("3")) {
                    // A frame row always shows quantity 1; the glass row takes its quantity from
                    // gpair.
                    h.append("<tr><td>").append(++n).append("</td><td>").append(enc(item.get("fname"))).append("</td><td>")
                            .append(enc(item.get("fcode") + " " + item.get("fsize") + " " + item.get("fcolor")))
                            .append("</td><td>1</td><td class=\"r\">").append(money(item.get("fprice"))).append("</td></tr>");
                }
                if (!item.get("kind").equals("2")) {
                    h.append("<tr><td>").append(++n).append("</td><td>").append(enc(item.get("gcompany") + " " + item.get("gproduct")))
                            .append("</td><td>").append(enc(item.get("gindex") + " " + item.get("gdia") + " " + item.get("extra")))
                            .append("</td><td>").append(enc(item.get("gpair"))).append("</td><td class=\"r\">")
                            .append(money(item.get("gprice"))).append("</td></tr>");
                }
            }
            // The totals come straight from the visit record and are not recomputed from the item
            // rows.
            h.append(totalRow(getString(StringIds.totalLabel), visit.get("tamount")))
                    .append(totalRow(getString(StringIds.discountLabel), visit.get("dis")))
                    .append(totalRow(getString(StringIds.billAdvance), visit.get("adv")))
                    .append(totalRow(getString(StringIds.billPaidAtDelivery), visit.get("delamt")))
                    .append(totalRow(getString(StringIds.billBalance), visit.get("remamt"))).append("</table>");
            // The exemption note is printed only when the exempt flag is exactly "1".
            if ("1".equals(exempt)) h.append("<p>").append(getString(StringIds.billTaxExempt)).append("</p>");
            return h.append("<p class=\"r\"><b>For, ").append(enc(field(shop, 0))).append("</b></p></div></body></html>").toString();
        }

        @Override
        protected void onPostExecute(String html) {
            File dir = pdfDir();
            String name = pdfName();
            // Runs on the main thread, where the WebView must be used; dir and name are computed
            // once, so the client gets the same folder and file the PDF is written to.
            render(new A4PrintWebViewClient(this, name, dir, new File(dir, name)), html);
        }
    }

    /** The A5 landscape advance receipt: header, order number and date, customer, total, advance and balance. */
    class ReceiptPdfTask extends BillPdfTask {
        /**
         * Inherits the progress dialog and its onPreExecute from BillPdfTask; only the page
         * content and the print client differ.
         */
        @Override
        protected String doInBackground(Void... params) {
            // A height of 147.5mm with a width of 210mm shapes the container as an A5 landscape
            // page.
            return new StringBuilder(headerHtml("width:210mm;height:147.5mm;", logoPath()))
                    .append("<h3 class=\"c\">").append(getString(StringIds.titleAdvanceReceipt)).append("</h3>")
                    .append("<p><b>").append(getString(StringIds.order_no)).append(":</b> ").append(enc(visit.get("ono")))
                    .append(" <b>").append(getString(StringIds.date_label)).append(":</b> ").append(date(visit.get("vdate"))).append("</p>")
                    .append(customerHtml()).append("<table>")
                    .append(totalRow(getString(StringIds.totalLabel), visit.get("tamount")))
                    .append(totalRow(getString(StringIds.billAdvance) + " (" + getString("1".equals(visit.get("pm"))
                            ? StringIds.paymentMethodOne : StringIds.paymentMethodOther) + ")", visit.get("adv")))
                    .append(totalRow(getString(StringIds.billBalance), visit.get("remamt"))).append("</table>")
                    .append("<p class=\"r\"><b>For, ").append(enc(field(shop, 0))).append("</b></p></div></body></html>").toString();
        }

        @Override
        protected void onPostExecute(String html) {
            File dir = pdfDir();
            String name = pdfName();
            // Same flow as the bill, but with the A5 client, so the receipt prints at its own page
            // size.
            render(new A5PrintWebViewClient(this, name, dir, new File(dir, name)), html);
        }
    }
}
