/*
 * Shows the stored visits of one person as a list of cards and lets the user contact that person
 * or act on a single visit. onCreate splits the "cname" extra into two name parts and sets up ads.
 * Every onResume clears the cards and the shared phoneNumbers list, then LoadVisitsTask reads the
 * visits and two stored message texts from DatabaseHelper off the main thread. Back on the main
 * thread it turns each visit row into a card through addVisitCard and collects the deduplicated
 * phone numbers. The options menu then uses phoneNumbers, primaryMessage and secondaryMessage for
 * messaging, SMS, dialing and saving a contact, so its actions always see what the latest load
 * produced. Each card's edit button runs CheckConnectionTask before opening NewUser, and its print
 * button offers Bill or PrintEP.
 */
package com.vw.mobioptical;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.ImageResources;
import app.ui.StringIds;
import app.ui.StyleIds;
import app.ui.ConfigValues;
import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;

import org.json.JSONArray;
import org.json.JSONObject;

import dialog.LoadingDialog;

public class Directory2 extends BaseLocalizedActivity {
    Toolbar toolbar;
    TextView subtitleText;
    TextView nameText;
    TextView phonesText;
    /**
     * The "cname" extra exactly as received; firstPart and secondPart are the first two pieces it
     * splits into, and they serve both as the database lookup key for getVisits and as the
     * displayed name.
     */
    String rawName;
    String firstPart;
    String secondPart;
    /**
     * Holds one inflated card per visit; onResume empties it before every reload so cards are
     * never duplicated across resumes.
     */
    LinearLayout cardContainer;
    /**
     * Raw list of String phone numbers taken from columns 2 and 3 of every visit row. It is
     * cleared on each onResume, deduplicated after each load, and read by every menu action, where
     * an empty list leads to a toast instead of an action.
     */
    List phoneNumbers = new ArrayList();
    /**
     * Visits returned by DatabaseHelper.getVisits, written on the background thread and read back
     * in onPostExecute; each element is an object whose single entry is keyed by the element's
     * 1-based position.
     */
    JSONArray details;
    /**
     * Must be set in onCreate before any logButtonClick call, since that method dereferences it
     * without a check.
     */
    private FirebaseAnalytics analytics;
    AdView adView;
    /**
     * Extras of the launching intent; onCreate reads "cname" from it immediately, so the intent
     * must carry extras.
     */
    Bundle extras;
    /**
     * Stays null until the load callback delivers an ad and is reset to null on a failed load;
     * onBackPressed shows it only when non-null.
     */
    InterstitialAd interstitialAd;
    /**
     * Message texts loaded together with the visits. The menu offers them as the first and second
     * message choices and refuses with a toast when the chosen one is blank after trimming.
     */
    private String primaryMessage;
    private String secondaryMessage;

    /**
     * Loads every visit for firstPart and secondPart plus the two message texts, then builds the
     * cards. doInBackground only fills fields of the activity; all view work happens in
     * onPostExecute on the main thread, which reads those same fields afterwards.
     */
    class LoadVisitsTask extends AsyncTask<String, String, String> {
        /**
         * Created with the task and made non-cancelable in onPreExecute, so the user cannot
         * dismiss it while loading; onPostExecute dismisses it on both its success and its failure
         * path.
         */
        LoadingDialog progressDialog = new LoadingDialog(Directory2.this, LoadingDialog.PROGRESS_TYPE);

        LoadVisitsTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            this.progressDialog.setTitleText(Directory2.this.getString(StringIds.loadingTitle));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                // Results go into activity fields rather than the return value, which is null on
                // both paths. If any step throws, details keeps whatever it held before, which on
                // the first load is null.
                DatabaseHelper myDbHelper = new DatabaseHelper(Directory2.this);
                myDbHelper.openDatabase();
                Directory2 directory2 = Directory2.this;
                directory2.details = myDbHelper.getVisits(directory2.firstPart, Directory2.this.secondPart);
                Directory2.this.primaryMessage = myDbHelper.getPrimaryMessage();
                Directory2.this.secondaryMessage = myDbHelper.getSecondaryMessage();
                myDbHelper.close();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            // If details is null or a row has fewer than fourteen entries, the exception lands in
            // the catch below; cards already added for earlier rows stay on screen because each
            // one is appended inside addVisitCard.
            int i = 0;
            try {
                JSONArray visits = Directory2.this.details;
                while (i < visits.length()) {
                    // Each visit object holds its row under the key of its 1-based position
                    JSONArray temparray = (JSONArray) ((JSONObject) visits.get(i)).get("" + (i + 1));
                    // Columns 2 and 3 are optional phone numbers and an empty string is skipped,
                    // so a row adds zero, one or two entries, and the same number can arrive from
                    // several visits.
                    if (!temparray.get(2).equals("")) {
                        Directory2.this.phoneNumbers.add("" + temparray.get(2));
                    }
                    if (!temparray.get(3).equals("")) {
                        Directory2.this.phoneNumbers.add("" + temparray.get(3));
                    }
                    // Maps the row onto addVisitCard: column 1 subtitle, 4 date, 11 and 12 the two
                    // free texts, 5 to 10 the six star-separated measurement groups, 13 a JSON
                    // string of purchased items, and 0 the visit id. The header is the visit label
                    // plus the 1-based index, so the third row reads as the label followed by "
                    // 3".
                    Directory2.this.addVisitCard("  " + Directory2.this.getString(StringIds.visitLabel) + " " + (i + 1), "" + temparray.get(1), "" + temparray.get(4), "" + temparray.get(11), "" + temparray.get(12), "" + temparray.get(5), "" + temparray.get(6), "" + temparray.get(7), "" + temparray.get(8), "" + temparray.get(9), "" + temparray.get(10), new JSONObject("" + temparray.get(13)), temparray.getString(0));
                    i++;
                }
                // Deduplicates through a HashSet. Afterwards each number appears once, but in the
                // set's iteration order rather than the order read, so phoneNumbers.get(0), used
                // by the WhatsApp actions, is not necessarily the number from the first visit.
                Set hs = new HashSet();
                hs.addAll(Directory2.this.phoneNumbers);
                Directory2.this.phoneNumbers.clear();
                Directory2.this.phoneNumbers.addAll(hs);
                // Joins the numbers with commas after the label, e.g. numbers A and B give label +
                // ": A,B". The view is updated on every pass but only the last value matters; with
                // no numbers the loop never runs and phonesText keeps its previous text.
                String phones = Directory2.this.getString(StringIds.phonesLabel) + ": ";
                for (int i2 = 0; i2 < Directory2.this.phoneNumbers.size(); i2++) {
                    if (i2 == Directory2.this.phoneNumbers.size() - 1) {
                        phones = phones + ((String) Directory2.this.phoneNumbers.get(i2));
                        Directory2.this.phonesText.setText(phones);
                    } else {
                        phones = phones + ((String) Directory2.this.phoneNumbers.get(i2)) + ",";
                        Directory2.this.phonesText.setText(phones);
                    }
                }
                // The dialog is dismissed here on success. If parsing throws, the catch below
                // dismisses it instead.
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Error dialog shown by CheckConnectionTask when the reachability check fails; its OK button
     * has no listener, so it only closes the dialog.
     */
    void showNotRegisteredDialog() {
        new LoadingDialog(this, LoadingDialog.ERROR_TYPE).setTitleText(getString(StringIds.connectionErrorTitle)).setContentText(getString(StringIds.connectionErrorMessage)).setConfirmButton(getString(StringIds.okLabel), null).show();
    }

    /**
     * Maps a button code to an analytics name: 1 sms, 2 call, 3 bill print, 4 eye print, 5 edit, 6
     * contact save; any other code logs an empty name. Every event is sent as select_content with
     * item_id "visitdetail" and content_type "button".
     */
    void logButtonClick(int button) {
        String buttonName = "";
        switch (button) {
            case 1:
                buttonName = "sms";
                break;
            case 2:
                buttonName = "call";
                break;
            case 3:
                buttonName = "printbillv";
                break;
            case 4:
                buttonName = "printeyev";
                break;
            case 5:
                buttonName = "editv";
                break;
            case 6:
                buttonName = "contactsave";
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "visitdetail");
        bundle.putString("item_name", buttonName);
        bundle.putString("content_type", "button");
        this.analytics.logEvent("select_content", bundle);
    }

    /**
     * Gate run before editing a visit: it checks that a network is active and that a test URL
     * answers HTTP 200, then either opens NewUser for the visit id or shows the error dialog.
     */
    class CheckConnectionTask extends AsyncTask<String, String, String> {
        LoadingDialog progressDialog = new LoadingDialog(Directory2.this, LoadingDialog.PROGRESS_TYPE);

        CheckConnectionTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            this.progressDialog.setTitleText(Directory2.this.getString(StringIds.loadingTitle));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        // Returns the given visit id when the internet is reachable, "00" otherwise
        @Override
        protected String doInBackground(String... userId) {
            // getActiveNetworkInfo returns null when no network is active; the check further down
            // covers that, and the HTTP probe is attempted regardless.
            ConnectivityManager connectivityManager = (ConnectivityManager) Directory2.this.getSystemService("connectivity");
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected;
            HttpURLConnection urlc = null;
            try {
                // The probe URL comes from the "online_check_url" default preference, falling back
                // to the literal given. Only the connect step gets a 5-second timeout. Any
                // exception, including a malformed URL, counts as offline, and the finally block
                // disconnects on both paths.
                urlc = (HttpURLConnection) new URL(PreferenceManager.getDefaultSharedPreferences(Directory2.this).getString("online_check_url", "https://amazon.com/")).openConnection();
                urlc.setConnectTimeout(5000);
                urlc.connect();
                isConnected = urlc.getResponseCode() == 200;
            } catch (Exception e) {
                e.printStackTrace();
                isConnected = false;
            } finally {
                if (urlc != null) {
                    urlc.disconnect();
                }
            }
            // Both conditions must hold: a connected active network and a 200 response. Otherwise
            // the "00" marker is returned, which onPostExecute compares against.
            if (activeNetwork != null && activeNetwork.isConnected() && isConnected) {
                return userId[0];
            }
            return "00";
        }

        @Override
        protected void onPostExecute(String uID) {
            // Dismisses first so the progress dialog never stays up behind NewUser or the error
            // dialog. On success the id string is parsed into NewUser's "ID" int extra and
            // "whichway" is set to 2; the edit is logged as code 5.
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            if (!uID.equals("00")) {
                Directory2.this.logButtonClick(5);
                Intent intent = new Intent(Directory2.this, NewUser.class);
                intent.putExtra("ID", Integer.parseInt(uID));
                intent.putExtra("whichway", 2);
                Directory2.this.startActivity(intent);
                return;
            }
            Directory2.this.showNotRegisteredDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityDirectory2);
        this.toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle(getString(StringIds.directoryTitle));
        this.extras = getIntent().getExtras();
        // "cname" must contain a separator: split("\\|.\\|") cuts at a pipe, any single character
        // and another pipe, so "A|-|B" yields A and B. Without one, splitName has a single element
        // and reading index 1 throws.
        this.rawName = this.extras.getString("cname");
        String[] splitName = this.rawName.split("\\|.\\|");
        this.firstPart = splitName[0];
        this.secondPart = splitName[1];
        this.nameText = (TextView) findViewById(IdRes.nameText);
        this.subtitleText = (TextView) findViewById(IdRes.subtitleText);
        this.phonesText = (TextView) findViewById(IdRes.phonesText);
        this.cardContainer = (LinearLayout) findViewById(IdRes.cardContainer);
        // Set before any user action can reach logButtonClick.
        this.analytics = FirebaseAnalytics.getInstance(this);
        this.adView = (AdView) findViewById(IdRes.adView);
        // The configuration values decide whether ads are shown at all
        if (ConfigValues.value161 - ConfigValues.value6 == ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5) {
            this.adView.setVisibility(View.GONE);
        } else if (ConfigValues.value150 + ConfigValues.value6 == ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5) {
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView.loadAd(adRequest);
            AdRequest interstitialRequest = new AdRequest.Builder().build();
            // The interstitial ad unit id comes from a string resource; the callback fills or
            // clears interstitialAd asynchronously, so a back press before the load finishes shows
            // no ad.
            InterstitialAd.load(this, getString(StringIds.interstitialAdUnitId), interstitialRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Directory2.this.interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // Stores the delivered ad through setAd so onBackPressed can find it later.
                    setAd(interstitialAd);
                }

                public void setAd(InterstitialAd ad) {
                    Directory2.this.interstitialAd = ad;
                }
            });
        } else {
            this.adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Banner pause, resume and destroy follow the activity lifecycle; the null checks cover a
        // layout without the ad view.
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cards are cleared and reloaded on every resume, so edits made in NewUser show up when
        // the user returns. phoneNumbers is cleared here too, and deduplicated after each load.
        this.cardContainer.removeAllViews();
        this.phoneNumbers.clear();
        // Runs on every resume, including the first one after onCreate, so onCreate itself does
        // not start a load.
        new LoadVisitsTask().execute(new String[0]);
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial once loaded and then continues the default back handling in the
        // same call, without waiting for the ad to close.
        if (this.interstitialAd != null) {
            this.interstitialAd.show(this);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource is referenced through ImageResources; its items are handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(ImageResources.directoryMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        // WhatsApp action: a first dialog chooses the regular or business app, a second chooses
        // the primary message, the secondary message or no text. Every choice targets only
        // phoneNumbers.get(0).
        if (i.getItemId() == IdRes.actionWhatsapp) {
            if (this.phoneNumbers.size() > 0) {
                try {
                    LoadingDialog chooser = new LoadingDialog(this, LoadingDialog.NORMAL_TYPE);
                    chooser.setCancelable(false);
                    chooser.setTitleText(getString(StringIds.whatsappTitle)).hideConfirmButton().setContentText(getString(StringIds.whatsappMessage)).setCancelText(getString(StringIds.cancelLabel)).setFirstOptionText("Whatsapp").setSecondOptionText("Whatsapp Business").setFirstOptionClickListener(new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LoadingDialog dialog) {
                            dialog.dismiss();
                            LoadingDialog messageChooser = new LoadingDialog(Directory2.this, LoadingDialog.NORMAL_TYPE);
                            messageChooser.setCancelable(false);
                            messageChooser.setTitleText("Whatsapp").hideConfirmButton().setCancelText(Directory2.this.getString(StringIds.cancelLabel)).setFirstOptionText(Directory2.this.getString(StringIds.primaryMessageLabel)).setSecondOptionText(Directory2.this.getString(StringIds.secondaryMessageLabel)).setThirdOptionText(Directory2.this.getString(StringIds.emptyMessageLabel)).setFirstOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                @Override
                                public void onClick(LoadingDialog d) {
                                    // A blank message stops here with a toast, so the app is never
                                    // opened with an empty preset text for this option.
                                    if (Directory2.this.primaryMessage.trim().length() == 0) {
                                        Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // Builds the send link from the first number and the
                                    // URL-encoded message; Uri.encode turns a space into %20, so
                                    // "Hi there" is sent as text=Hi%20there.
                                    String url = "https://api.whatsapp.com/send?phone=" + ((String) Directory2.this.phoneNumbers.get(0)) + "&text=" + Uri.encode(Directory2.this.primaryMessage);
                                    try {
                                        // getPackageInfo throws NameNotFoundException when the
                                        // package is absent, so the catch turns a missing app into
                                        // the not-installed toast; setPackage keeps another app
                                        // from handling the link.
                                        Directory2.this.getPackageManager().getPackageInfo("com.whatsapp", 1);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        intent.setPackage("com.whatsapp");
                                        Directory2.this.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.whatsappNotInstalled), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).setSecondOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                @Override
                                public void onClick(LoadingDialog d) {
                                    if (Directory2.this.secondaryMessage.trim().length() == 0) {
                                        Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    String url = "https://api.whatsapp.com/send?phone=" + ((String) Directory2.this.phoneNumbers.get(0)) + "&text=" + Uri.encode(Directory2.this.secondaryMessage);
                                    try {
                                        Directory2.this.getPackageManager().getPackageInfo("com.whatsapp", 1);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        intent.setPackage("com.whatsapp");
                                        Directory2.this.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.whatsappNotInstalled), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).setThirdOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                @Override
                                public void onClick(LoadingDialog d) {
                                    // Third option omits the text parameter, so only the chat with
                                    // the first number opens.
                                    String url = "https://api.whatsapp.com/send?phone=" + ((String) Directory2.this.phoneNumbers.get(0));
                                    try {
                                        Directory2.this.getPackageManager().getPackageInfo("com.whatsapp", 1);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        intent.setPackage("com.whatsapp");
                                        Directory2.this.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.whatsappNotInstalled), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).show();
                        }
                    }).setSecondOptionClickListener(new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LoadingDialog dialog) {
                            dialog.dismiss();
                            LoadingDialog messageChooser = new LoadingDialog(Directory2.this, LoadingDialog.NORMAL_TYPE);
                            messageChooser.setCancelable(false);
                            // Business branch mirrors the regular one but checks and targets the
                            // com.whatsapp.w4b package and shows its own not-installed toast.
                            messageChooser.setTitleText("Whatsapp Business").hideConfirmButton().setCancelText(Directory2.this.getString(StringIds.cancelLabel)).setFirstOptionText(Directory2.this.getString(StringIds.primaryMessageLabel)).setSecondOptionText(Directory2.this.getString(StringIds.secondaryMessageLabel)).setThirdOptionText(Directory2.this.getString(StringIds.emptyMessageLabel)).setFirstOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                @Override
                                public void onClick(LoadingDialog d) {
                                    if (Directory2.this.primaryMessage.trim().length() == 0) {
                                        Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    String url = "https://api.whatsapp.com/send?phone=" + ((String) Directory2.this.phoneNumbers.get(0)) + "&text=" + Uri.encode(Directory2.this.primaryMessage);
                                    try {
                                        Directory2.this.getPackageManager().getPackageInfo("com.whatsapp.w4b", 1);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        intent.setPackage("com.whatsapp.w4b");
                                        Directory2.this.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.whatsappBusinessNotInstalled), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).setSecondOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                @Override
                                public void onClick(LoadingDialog d) {
                                    if (Directory2.this.secondaryMessage.trim().length() == 0) {
                                        Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    String url = "https://api.whatsapp.com/send?phone=" + ((String) Directory2.this.phoneNumbers.get(0)) + "&text=" + Uri.encode(Directory2.this.secondaryMessage);
                                    try {
                                        Directory2.this.getPackageManager().getPackageInfo("com.whatsapp.w4b", 1);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        intent.setPackage("com.whatsapp.w4b");
                                        Directory2.this.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.whatsappBusinessNotInstalled), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).setThirdOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                @Override
                                public void onClick(LoadingDialog d) {
                                    // Opens the business app's chat with the first number and no
                                    // text.
                                    String url = "https://api.whatsapp.com/send?phone=" + ((String) Directory2.this.phoneNumbers.get(0));
                                    try {
                                        Directory2.this.getPackageManager().getPackageInfo("com.whatsapp.w4b", 1);
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        intent.setPackage("com.whatsapp.w4b");
                                        Directory2.this.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.whatsappBusinessNotInstalled), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).show();
                        }
                    }).show();
                } catch (Exception e2) {
                    // Only failures while building or showing the first chooser land here; the
                    // inner listeners catch their own exceptions.
                    e2.printStackTrace();
                }
            } else {
                Toast.makeText(this, getString(StringIds.noPhoneNumber), Toast.LENGTH_LONG).show();
            }
        } else if (i.getItemId() == IdRes.actionSms) {
            // Logged as code 1 before the list is checked, so an SMS tap is counted even when
            // there is no number.
            logButtonClick(1);
            if (this.phoneNumbers.size() > 0) {
                // A warning dialog comes first; only its OK leads to the message chooser, whose
                // three options mirror the WhatsApp ones.
                new LoadingDialog(this, LoadingDialog.WARNING_TYPE).setTitleText(getString(StringIds.smsTitle)).setContentText(getString(StringIds.smsMessage)).setConfirmText(getString(StringIds.okLabel)).setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LoadingDialog dialog) {
                        dialog.dismiss();
                        LoadingDialog messageChooser = new LoadingDialog(Directory2.this, LoadingDialog.NORMAL_TYPE);
                        messageChooser.setCancelable(false);
                        messageChooser.setTitleText("SMS").hideConfirmButton().setCancelText(Directory2.this.getString(StringIds.cancelLabel)).setFirstOptionText(Directory2.this.getString(StringIds.primaryMessageLabel)).setSecondOptionText(Directory2.this.getString(StringIds.secondaryMessageLabel)).setThirdOptionText(Directory2.this.getString(StringIds.emptyMessageLabel)).setFirstOptionClickListener(new LoadingDialog.ButtonClickListener() {
                            @Override
                            public void onClick(LoadingDialog d) {
                                if (Directory2.this.primaryMessage.trim().length() == 0) {
                                    Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // All numbers are comma-joined into one smsto: address, e.g. A and
                                // B give "smsto:A,B", so the messaging app addresses every number
                                // at once; the chosen text goes in the sms_body extra.
                                String phones = "";
                                for (int m = 0; m < Directory2.this.phoneNumbers.size(); m++) {
                                    if (m == Directory2.this.phoneNumbers.size() - 1) {
                                        phones = phones + ((String) Directory2.this.phoneNumbers.get(m));
                                    } else {
                                        phones = phones + ((String) Directory2.this.phoneNumbers.get(m)) + ",";
                                    }
                                }
                                try {
                                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
                                    intent.putExtra("sms_body", Directory2.this.primaryMessage);
                                    Directory2.this.startActivity(intent);
                                } catch (Exception e) {
                                    // When no activity handles ACTION_SENDTO, startActivity throws
                                    // and this toast replaces the message screen.
                                    Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.dismissLabel), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setSecondOptionClickListener(new LoadingDialog.ButtonClickListener() {
                            @Override
                            public void onClick(LoadingDialog d) {
                                if (Directory2.this.secondaryMessage.trim().length() == 0) {
                                    Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                String phones = "";
                                for (int m = 0; m < Directory2.this.phoneNumbers.size(); m++) {
                                    if (m == Directory2.this.phoneNumbers.size() - 1) {
                                        phones = phones + ((String) Directory2.this.phoneNumbers.get(m));
                                    } else {
                                        phones = phones + ((String) Directory2.this.phoneNumbers.get(m)) + ",";
                                    }
                                }
                                try {
                                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
                                    intent.putExtra("sms_body", Directory2.this.secondaryMessage);
                                    Directory2.this.startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.dismissLabel), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setThirdOptionClickListener(new LoadingDialog.ButtonClickListener() {
                            @Override
                            public void onClick(LoadingDialog d) {
                                String phones = "";
                                for (int m = 0; m < Directory2.this.phoneNumbers.size(); m++) {
                                    if (m == Directory2.this.phoneNumbers.size() - 1) {
                                        phones = phones + ((String) Directory2.this.phoneNumbers.get(m));
                                    } else {
                                        phones = phones + ((String) Directory2.this.phoneNumbers.get(m)) + ",";
                                    }
                                }
                                try {
                                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
                                    // Opens the message screen with an empty body; no blank check
                                    // applies to this option.
                                    intent.putExtra("sms_body", "");
                                    Directory2.this.startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(Directory2.this, Directory2.this.getString(StringIds.dismissLabel), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
                    }
                }).show();
            } else {
                Toast.makeText(this, getString(StringIds.noPhoneNumber), Toast.LENGTH_LONG).show();
            }
        } else if (i.getItemId() == IdRes.actionCall) {
            // Call action: a single number opens the dialer with ACTION_DIAL, which fills in the
            // number without placing the call; several numbers show a list with a dial button for
            // each.
            logButtonClick(2);
            if (this.phoneNumbers.size() > 0) {
                if (this.phoneNumbers.size() == 1) {
                    try {
                        Uri call = Uri.parse("tel:" + ((String) this.phoneNumbers.get(0)));
                        Intent i3 = new Intent(Intent.ACTION_DIAL);
                        i3.setData(call);
                        startActivity(i3);
                    } catch (Exception e) {
                    }
                } else {
                    View inflate = getLayoutInflater().inflate(LayoutIds.dialogCallList, null);
                    for (int i3 = 0; i3 < this.phoneNumbers.size(); i3++) {
                        View callContact = getLayoutInflater().inflate(LayoutIds.itemCallNumber, null);
                        ((TextView) callContact.findViewById(IdRes.callNumberText)).setText((CharSequence) this.phoneNumbers.get(i3));
                        // Copied into a final local because the anonymous listener may only
                        // capture effectively final values; each button dials the number at its
                        // own position.
                        final int index = i3;
                        ((ImageButton) callContact.findViewById(IdRes.callButton)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Uri call = Uri.parse("tel:" + ((String) Directory2.this.phoneNumbers.get(index)));
                                    Intent i = new Intent(Intent.ACTION_DIAL);
                                    i.setData(call);
                                    Directory2.this.startActivity(i);
                                } catch (Exception e) {
                                }
                            }
                        });
                        ((LinearLayout) inflate.findViewById(IdRes.callListContainer)).addView(callContact);
                    }
                    // The list dialog can be cancelled by touching outside; the negative button's
                    // empty listener just lets the dialog close.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, StyleIds.alertDialogTheme).setView(inflate);
                    builder.setNegativeButton(getString(StringIds.cancelLabel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setCancelable(true);
                    builder.show();
                }
            } else {
                Toast.makeText(this, getString(StringIds.noPhoneNumberToCall), Toast.LENGTH_LONG).show();
            }
        } else if (i.getItemId() == IdRes.actionSaveContact) {
            logButtonClick(6);
            if (this.phoneNumbers.size() > 0) {
                // Opens the contacts insert screen prefilled with the displayed name and one phone
                // row per number. "name" and "data" are the keys the contacts insert intent reads;
                // each row carries the phone item MIME type, the number in data1 and a type code
                // in data2.
                Intent saveContact = new Intent(Intent.ACTION_INSERT);
                saveContact.setType("vnd.android.cursor.dir/contact");
                ArrayList<ContentValues> contactData = new ArrayList<>();
                for (int j = 0; j < this.phoneNumbers.size(); j++) {
                    ContentValues row = new ContentValues();
                    row.put("mimetype", "vnd.android.cursor.item/phone_v2");
                    row.put("data1", (String) this.phoneNumbers.get(j));
                    row.put("data2", 3);
                    contactData.add(row);
                }
                saveContact.putExtra("name", this.nameText.getText().toString());
                saveContact.putParcelableArrayListExtra("data", contactData);
                startActivity(saveContact);
            } else {
                Toast.makeText(this, getString(StringIds.noPhoneNumberToSave), Toast.LENGTH_LONG).show();
            }
        }
        // Every branch falls through to the superclass result rather than returning true after
        // handling the item.
        return super.onOptionsItemSelected(i);
    }

    // Difference of the second value minus the first, formatted as a signed two-digit number with two decimals
    private String formatDelta(String rightVisus, String leftVisus) {
        // Values of length 0 or 1 give an empty result, so a blank or single-character entry shows
        // no delta.
        if (rightVisus.length() <= 1 || leftVisus.length() <= 1) {
            return "";
        }
        // "PLANO" counts as zero; any other text must parse as a float or NumberFormatException
        // propagates into addVisitCard's catch.
        Float left = leftVisus.equals("PLANO") ? Float.valueOf(0.0f) : Float.valueOf(Float.parseFloat(leftVisus));
        Float right = rightVisus.equals("PLANO") ? Float.valueOf(0.0f) : Float.valueOf(Float.parseFloat(rightVisus));
        String delta = "" + (left.floatValue() - right.floatValue());
        String[] parts = delta.split("\\.");
        // Pads the integer part to a sign plus two digits: 0.75 gives "0" and becomes "+00", -2.0
        // gives "-02", 12.5 gives "+12", and a three-character part such as "-12" is kept as it
        // is.
        if (parts[0].length() == 1) {
            delta = "+0" + parts[0];
        } else if (parts[0].length() == 2) {
            if (parts[0].substring(0, 1).equals("-")) {
                delta = "-0" + parts[0].substring(1, 2);
            } else {
                delta = "+" + parts[0];
            }
        } else {
            delta = "" + parts[0];
        }
        // A single fractional digit gets a trailing zero, so -2.0 ends as "-02.00" and 12.5 as
        // "+12.50"; longer fractions are appended unchanged.
        if (parts[1].length() == 1) {
            return delta + "." + parts[1] + "0";
        }
        return delta + "." + parts[1];
    }

    /**
     * Builds one visit card and appends it to cardContainer. The header views above the list are
     * rewritten on every call, and the whole body sits in one try, so the card is appended only
     * when every step succeeds.
     */
    void addVisitCard(String header, String subtitle, String visitDate, String diag, String obs, String rightFar, String leftFar, String rightNear, String rightClose, String leftClose, String room, JSONObject items, String id) {
        try {
            this.nameText.setText(this.firstPart + " " + this.secondPart);
            // Replaces the subtitle only when the current text does not already contain it, so
            // visits sharing a subtitle leave one copy, while a differing one overwrites it.
            if (!this.subtitleText.getText().toString().contains(subtitle)) {
                this.subtitleText.setText(subtitle + " ");
            }
            // The date field expects at least eight characters laid out as four year digits, two
            // month digits and two day digits, and shows them as day/month/year; a shorter value
            // throws and drops the card.
            View cardLayout = getLayoutInflater().inflate(LayoutIds.itemVisitCard, null);
            TextView visitIdText = (TextView) cardLayout.findViewById(IdRes.visitIdText);
            visitIdText.setText(id);
            Button editBtn = (Button) cardLayout.findViewById(IdRes.editButton);
            Button printBtn = (Button) cardLayout.findViewById(IdRes.printButton);
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the id from the card's text view at click time and hands it to
                    // CheckConnectionTask, which opens NewUser only if the network check passes.
                    new CheckConnectionTask().execute(new String[]{visitIdText.getText().toString()});
                }
            });
            printBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadingDialog printDialog = new LoadingDialog(Directory2.this, LoadingDialog.NORMAL_TYPE);
                    printDialog.setCancelable(false);
                    // Confirm opens Bill and neutral opens PrintEP, each with the visit id in the
                    // "id" extra and logged as code 3 or 4; cancel only dismisses.
                    printDialog.setTitleText(Directory2.this.getString(StringIds.printTitle)).setContentText(Directory2.this.getString(StringIds.printMessage)).setConfirmText(Directory2.this.getString(StringIds.printBillLabel)).setCancelText(Directory2.this.getString(StringIds.dismissLabel)).setNeutralText(Directory2.this.getString(StringIds.printEyeLabel)).setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LoadingDialog dialog) {
                            dialog.dismiss();
                            Directory2.this.logButtonClick(3);
                            Intent intent = new Intent(Directory2.this, Bill.class);
                            intent.putExtra("id", visitIdText.getText().toString());
                            Directory2.this.startActivity(intent);
                        }
                    }).setNeutralClickListener(new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LoadingDialog dialog) {
                            dialog.dismiss();
                            Directory2.this.logButtonClick(4);
                            Intent intent = new Intent(Directory2.this, PrintEP.class);
                            intent.putExtra("id", "" + visitIdText.getText().toString());
                            Directory2.this.startActivity(intent);
                        }
                    }).setCancelClickListener(new LoadingDialog.ButtonClickListener() {
                        @Override
                        public void onClick(LoadingDialog d) {
                            d.dismiss();
                        }
                    }).show();
                }
            });
            ((TextView) cardLayout.findViewById(IdRes.visitHeaderText)).setText(header);
            ((TextView) cardLayout.findViewById(IdRes.visitDateText)).setText(visitDate.substring(6, 8) + "/" + visitDate.substring(4, 6) + "/" + visitDate.substring(0, 4));
            ((TextView) cardLayout.findViewById(IdRes.diagText)).setText(diag);
            ((TextView) cardLayout.findViewById(IdRes.obsText)).setText(obs);
            // Each measurement group is a "*"-separated string needing at least four pieces, each
            // stripped of whitespace, so "1.25 * -0.50 * 90 * 0.8" fills the four fields with
            // "1.25", "-0.50", "90" and "0.8". Fewer pieces throw and the card is dropped.
            String[] rightFarValues = rightFar.split("\\*");
            ((TextView) cardLayout.findViewById(IdRes.rightFarFirst)).setText(rightFarValues[0].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.rightFarSecond)).setText(rightFarValues[1].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.rightFarThird)).setText(rightFarValues[2].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.rightFarFourth)).setText(rightFarValues[3].replaceAll("\\s", ""));
            // The far delta passes the first pieces as formatDelta(right, left), so it shows left
            // minus right, e.g. right 1.00 and left 1.75 give "+00.75".
            String[] leftFarValues = leftFar.split("\\*");
            ((TextView) cardLayout.findViewById(IdRes.leftFarFirst)).setText(leftFarValues[0].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.leftFarSecond)).setText(leftFarValues[1].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.leftFarThird)).setText(leftFarValues[2].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.leftFarFourth)).setText(leftFarValues[3].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.farDeltaText)).setText(formatDelta(rightFarValues[0].replaceAll("\\s", ""), leftFarValues[0].replaceAll("\\s", "")));
            // Near values come from a single group and get no delta line.
            String[] rightNearValues = rightNear.split("\\*");
            ((TextView) cardLayout.findViewById(IdRes.rightNearFirst)).setText(rightNearValues[0].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.rightNearSecond)).setText(rightNearValues[1].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.rightNearThird)).setText(rightNearValues[2].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.rightNearFourth)).setText(rightNearValues[3].replaceAll("\\s", ""));
            String[] rightCloseValues = rightClose.split("\\*");
            ((TextView) cardLayout.findViewById(IdRes.rightCloseFirst)).setText(rightCloseValues[0].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.rightCloseSecond)).setText(rightCloseValues[1].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.rightCloseThird)).setText(rightCloseValues[2].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.rightCloseFourth)).setText(rightCloseValues[3].replaceAll("\\s", ""));
            // The close delta is formed like the far one, from the first pieces of the right and
            // left close groups.
            String[] leftCloseValues = leftClose.split("\\*");
            ((TextView) cardLayout.findViewById(IdRes.leftCloseFirst)).setText(leftCloseValues[0].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.leftCloseSecond)).setText(leftCloseValues[1].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.leftCloseThird)).setText(leftCloseValues[2].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.leftCloseFourth)).setText(leftCloseValues[3].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.closeDeltaText)).setText(formatDelta(rightCloseValues[0].replaceAll("\\s", ""), leftCloseValues[0].replaceAll("\\s", "")));
            // The last group fills four fields in the same way as the measurement groups.
            String[] coloredValues = room.split("\\*");
            ((TextView) cardLayout.findViewById(IdRes.roomFirst)).setText(coloredValues[0].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.roomSecond)).setText(coloredValues[1].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.roomThird)).setText(coloredValues[2].replaceAll("\\s", ""));
            ((TextView) cardLayout.findViewById(IdRes.roomFourth)).setText(coloredValues[3].replaceAll("\\s", ""));
            LinearLayout nhDnContainer = (LinearLayout) cardLayout.findViewById(IdRes.itemsContainer);
            // runningTotal and counter span all three item arrays, so row numbering continues from
            // "fsdetail" into "fdetail" and "gdetail".
            float runningTotal = 0.0f;
            int counter = 0;
            // Each "fsdetail" entry is an array: 0 to 2 frame name, detail and price; 3 to 5 glass
            // name, detail and price; 6 shown in parentheses below the glass name.
            if (items.has("fsdetail")) {
                JSONArray fsdetail = (JSONArray) items.get("fsdetail");
                for (int r = 0; r < fsdetail.length(); r++) {
                    JSONArray item = (JSONArray) fsdetail.get(r);
                    counter++;
                    View row = getLayoutInflater().inflate(LayoutIds.itemVisitRow, null);
                    ((TextView) row.findViewById(IdRes.rowNumberText)).setText(counter + ") ");
                    ((TextView) row.findViewById(IdRes.rowTypeText)).setText(getString(StringIds.frameAndGlassLabel));
                    ((TextView) row.findViewById(IdRes.frameNameText)).setText("" + item.get(0));
                    ((TextView) row.findViewById(IdRes.frameDetailText)).setText("" + item.get(1));
                    ((TextView) row.findViewById(IdRes.framePriceText)).setText("" + item.get(2));
                    // An empty price counts as 0; any other non-numeric text throws, and the
                    // method's catch drops the whole card.
                    runningTotal += Float.parseFloat("" + (item.get(2).toString().length() > 0 ? item.get(2).toString() : "0"));
                    ((TextView) row.findViewById(IdRes.glassNameText)).setText(item.get(3) + "\n(" + item.get(6) + ")");
                    ((TextView) row.findViewById(IdRes.glassDetailText)).setText("" + item.get(4));
                    ((TextView) row.findViewById(IdRes.glassPriceText)).setText("" + item.get(5));
                    runningTotal += Float.parseFloat("" + (item.get(5).toString().length() > 0 ? item.get(5).toString() : "0"));
                    nhDnContainer.addView(row);
                }
            }
            // "fdetail" entries are frame-only: 0 to 2 name, detail and price, with the glass
            // section of the row hidden.
            if (items.has("fdetail")) {
                JSONArray fdetail = (JSONArray) items.get("fdetail");
                for (int r = 0; r < fdetail.length(); r++) {
                    JSONArray item2 = (JSONArray) fdetail.get(r);
                    counter++;
                    View frow = getLayoutInflater().inflate(LayoutIds.itemVisitRow, null);
                    ((TextView) frow.findViewById(IdRes.rowNumberText)).setText(counter + ") ");
                    ((TextView) frow.findViewById(IdRes.rowTypeText)).setText(getString(StringIds.frameLabel));
                    ((TextView) frow.findViewById(IdRes.frameNameText)).setText("" + item2.get(0));
                    ((TextView) frow.findViewById(IdRes.frameDetailText)).setText("" + item2.get(1));
                    ((TextView) frow.findViewById(IdRes.framePriceText)).setText("" + item2.get(2));
                    runningTotal += Float.parseFloat("" + (item2.get(2).toString().length() > 0 ? item2.get(2).toString() : "0"));
                    frow.findViewById(IdRes.glassSection).setVisibility(View.GONE);
                    nhDnContainer.addView(frow);
                }
            }
            // "gdetail" entries are glass-only: 0 name, 1 detail, 2 price and 3 shown in
            // parentheses, with the frame section hidden.
            if (items.has("gdetail")) {
                JSONArray gdetail = (JSONArray) items.get("gdetail");
                for (int r2 = 0; r2 < gdetail.length(); r2++) {
                    JSONArray item3 = (JSONArray) gdetail.get(r2);
                    counter++;
                    View grow = getLayoutInflater().inflate(LayoutIds.itemVisitRow, null);
                    ((TextView) grow.findViewById(IdRes.rowNumberText)).setText(counter + ") ");
                    ((TextView) grow.findViewById(IdRes.rowTypeText)).setText(getString(StringIds.glassLabel));
                    ((TextView) grow.findViewById(IdRes.glassNameText)).setText(item3.get(0) + "\n(" + item3.get(3) + ")");
                    ((TextView) grow.findViewById(IdRes.glassDetailText)).setText("" + item3.get(1));
                    ((TextView) grow.findViewById(IdRes.glassPriceText)).setText("" + item3.get(2));
                    // Worked total: an fsdetail row priced "100" and "", an fdetail row "40" and a
                    // gdetail row "30.5" sum to 170.5, shown as the total label followed directly
                    // by "170.5".
                    runningTotal += Float.parseFloat("" + (item3.get(2).toString().length() > 0 ? item3.get(2).toString() : "0"));
                    grow.findViewById(IdRes.frameSection).setVisibility(View.GONE);
                    nhDnContainer.addView(grow);
                }
            }
            ((TextView) cardLayout.findViewById(IdRes.totalText)).setText(getString(StringIds.totalLabel) + runningTotal);
            // Reached only when every step above succeeded; otherwise the empty catch discards the
            // card and the list simply lacks that visit.
            this.cardContainer.addView(cardLayout);
        } catch (Exception e) {
        }
    }
}
