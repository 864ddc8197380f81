/*
 * Lists customers with pending payments, read from DatabaseHelper on a background thread in pages
 * whose offsets step by 20, and lets the user dial, text or WhatsApp each one or open a screen to
 * record a receipt. loadPendingPayments rebuilds the whole list from offset 0 up to maxOffset,
 * then on the UI thread hands it to the adapter, sets the count subtitle and reopens the
 * canLoadMore gate. onResume starts a reload covering the pages already reached, and the scroll
 * listener raises maxOffset by 20 to add one page. Three of the adapter callbacks read a row's
 * "mos" field, a comma-separated list of numbers with "no" meaning none, and build dial, smsto or
 * WhatsApp intents from it, using message texts from the last completed load.
 */
package com.vw.mobioptical;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.BaseLocalizedActivity;
import app.ui.ConfigValues;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.StyleIds;

import app.invoice.OutstandingInvoiceAdapter;

import dialog.LoadingDialog;

/**
 * Its fields are written by the background load thread and read by the click, scroll and resume
 * handlers on the UI thread.
 */
public class PendingPayment extends BaseLocalizedActivity {

    /**
     * Receives each finished list through setInvoices; every callback uses the position it reports
     * as an index into resultList.
     */
    private OutstandingInvoiceAdapter adapter;

    private RecyclerView recyclerView;

    private TextView emptyText;

    /**
     * Gate against overlapping loads: cleared just before loadPendingPayments is started from
     * scroll or resume, and set back to true on the UI thread once a result is applied, even when
     * the database work threw.
     */
    private boolean canLoadMore = true;

    /**
     * Scratch values for the scroll listener; firstVisibleItem receives the child count and
     * visibleItemCount the first visible position, and only their sum is used.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * After each load this equals the last offset the loop read, the base the scroll listener adds
     * 20 to.
     */
    int offset = 0;
    /**
     * Row count from getPendingCount, shown as the subtitle and used by the scroll listener to
     * stop asking for pages once resultList holds that many rows.
     */
    int totalCount = 0;
    /**
     * Highest page offset the next load reads; for example 40 makes the loop read offsets 0, 20
     * and 40, three calls in all.
     */
    int maxOffset = 0;
    /**
     * Rows as HashMaps; the callbacks read the keys "mos", "remamt" and "ID".
     */
    ArrayList resultList;
    /**
     * currentMoney is filled by each load and passed on row click as the "currentmoneyno" extra.
     */
    String textO = "", textP = "", textQ = "", textR = "", textS = "", currentMoney = "", textU = "";

    /**
     * Banner from the layout, paused, resumed and destroyed together with the activity.
     */
    AdView adView;
    long pendingAmount;

    /**
     * Created once in onCreate and reused by every load: shown when a load starts, dismissed when
     * its result is applied or on resume.
     */
    LoadingDialog progressDialog;
    Toolbar toolbar;

    /**
     * Does the database reads on a new thread, then posts the results back with runOnUiThread,
     * where the views and adapter are touched. Callers clear canLoadMore before calling; the
     * posted runnable sets it again.
     */
    private void loadPendingPayments() {
        // Showing a dialog is skipped while the activity is closing.
        if (!isFinishing())
            progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A new helper is opened for each load; if any read throws, the reads after it
                    // are skipped and the UI runnable still runs with whatever fields were set so
                    // far.
                    DatabaseHelper db = new DatabaseHelper(PendingPayment.this);

                    db.open();

                    // Starts empty because the loop re-reads from offset 0; the list is passed to
                    // loadPendingPage and its return value replaces it on each pass.
                    resultList = new ArrayList();

                    // Reload every page up to the furthest one already shown
                    for (int v = 0; v <= maxOffset; v = v + 20) {
                        // Tracking the loop variable here leaves offset equal to the last offset
                        // read once the loop ends.
                        offset = v;
                        // Read on each pass; the value from the last pass is the one kept.
                        totalCount = db.getPendingCount();
                        resultList = db.loadPendingPage(resultList, offset);
                    }

                    // Kept for onRowClick, which forwards it to the receipt screen.
                    currentMoney = db.getCurrentMoneyNo();

                    pendingAmount = db.getPendingAmount();

                    // Both texts are refreshed on every load and read by the send handlers at
                    // click time, not copied when a dialog opens.
                    smsMessage = db.getSmsMessage();
                    whatsappMessage = db.getWhatsappMessage();

                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted outside the try so that even after a failure the dialog closes and
                // canLoadMore reopens; without this, neither scrolling nor resume could start
                // another load.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed only while the activity is still alive.
                        if (!isFinishing())
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        // Shows the total from getPendingCount in brackets, e.g. "(37)", not the
                        // number of rows loaded.
                        getSupportActionBar().setSubtitle("(" + totalCount + ")");
                        Log.e("-----", "searchResultList " + resultList.size());
                        Log.e("-----", "searchResultList offset " + offset);
                        // The adapter gets the newly built list, which now replaces the one it
                        // held before.
                        adapter.setInvoices(resultList);
                        // Reopened last, after the adapter has the new rows, so a scroll seen
                        // before this point cannot start a second load.
                        canLoadMore = true;
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.pendingPayment);
        toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(StringIds.pendingPaymentTitle));


        emptyText = (TextView) findViewById(IdRes.emptyText);
        recyclerView = (RecyclerView) findViewById(IdRes.recyclerView);

        emptyText.setVisibility(View.GONE);

        adView = findViewById(IdRes.adView);//AD
        // The banner is requested only when the first comparison is false and the second is true;
        // in every other case it is hidden and no request is made.
        if (ConfigValues.value161 - ConfigValues.value6 == ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5)//AD
        {//AD
            adView.setVisibility(View.GONE);//AD
        } else if (ConfigValues.value150 + ConfigValues.value6 == ConfigValues.value149 + ConfigValues.value1 + ConfigValues.value5) {//AD
            AdRequest adRequest = new AdRequest.Builder().build();//AD
            adView.loadAd(adRequest);//AD
        } else {//AD
            adView.setVisibility(View.GONE);//AD
        }


        // Not cancelable, so the user cannot close it while a load is still running.
        progressDialog = new LoadingDialog(this, LoadingDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText(getString(StringIds.loadingText));
        progressDialog.setCancelable(false);

        // An empty list gives the adapter something to show until the first load, started from
        // onResume, finishes.
        resultList = new ArrayList();

        adapter = new OutstandingInvoiceAdapter(this, resultList, new OutstandingInvoiceAdapter.OutstandingActionListener() {
            @Override
            public void onFirstAction(int position) {
                // The row the user acted on, looked up by the adapter position.
                HashMap map = (HashMap) resultList.get(position);
                // Splitting on commas turns e.g. "98,76" into two entries; the stored value "no"
                // means the row has no number and leads to the toast below.
                final String mobileNo[] = ((String) map.get("mos")).split(",");
                if (mobileNo.length > 0 && !((String) map.get("mos")).equals("no")) {
                    // With a single number the dialer opens with it filled in; ACTION_DIAL does
                    // not place the call itself, so no call permission is needed.
                    if (mobileNo.length == 1) {
                        try {
                            Uri uri = Uri.parse("tel:" + mobileNo[0]);
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception ex) {
                        }
                    } else {
                        // With several numbers a dialog lists one row per number, each with its
                        // own dial button.
                        View dg = getLayoutInflater().inflate(LayoutIds.contactListDialog, null);
                        LinearLayout contacts = (LinearLayout) dg.findViewById(IdRes.contactList);
                        for (int i = 0; i < mobileNo.length; i++) {
                            View rowItem = getLayoutInflater().inflate(LayoutIds.contactListRow, null);
                            ((TextView) rowItem.findViewById(IdRes.contactNumber)).setText(mobileNo[i]);
                            // A final copy of the loop index, so each row's listener dials its own
                            // number.
                            final int k = i;
                            ((ImageButton) rowItem.findViewById(IdRes.callButton)).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        Uri uri = Uri.parse("tel:" + mobileNo[k]);
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    } catch (Exception ex) {}
                                }
                            });
                            contacts.addView(rowItem);
                        }
                        AlertDialog.Builder d = new AlertDialog.Builder(PendingPayment.this, StyleIds.alertDialogTheme).setView(dg);
                        // The empty listener only labels the button; AlertDialog closes itself
                        // when a button is pressed.
                        d.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                        d.setCancelable(true);
                        d.show();
                    }
                } else {
                    Toast.makeText(PendingPayment.this, getString(StringIds.noNumberToCall), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSecondAction(int position) {
                HashMap map = (HashMap) resultList.get(position);
                final String mobileNo[] = ((String) map.get("mos")).split(",");
                if (mobileNo.length > 0 && !((String) map.get("mos")).equals("no")) {
                    try {
                        // The warning dialog is dismissed before the option dialog is built, so
                        // only one of them is on screen at a time.
                        final LoadingDialog d = new LoadingDialog(PendingPayment.this, LoadingDialog.WARNING_TYPE);
                        d.setCancelable(false);
                        d.setTitleText(getString(StringIds.smsConfirmTitle)).setContentText(getString(StringIds.smsConfirmMessage)).setConfirmText(getString(StringIds.smsConfirmButton)).setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
                            @Override
                            public void onClick(LoadingDialog dialog) {
                                dialog.dismiss();
                                final LoadingDialog d = new LoadingDialog(PendingPayment.this, LoadingDialog.NORMAL_TYPE);
                                d.setCancelable(false);
                                // The first option sends the text from getSmsMessage, the second
                                // the text from getWhatsappMessage, the third an empty body.
                                d.setTitleText("SMS").hideConfirmButton().setCancelText(getString(StringIds.cancel)).setFirstOptionText(getString(StringIds.firstMessageOption)).setSecondOptionText(getString(StringIds.secondMessageOption)).setThirdOptionText(getString(StringIds.emptyMessageOption)).setFirstOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(LoadingDialog dialog) {
                                        // A text that is blank after trimming shows the not-set
                                        // toast instead of opening the SMS app.
                                        if (smsMessage.trim().length() != 0) {
                                            // Rejoins the numbers with commas, e.g. ["98","76"]
                                            // becomes "98,76", so one smsto URI addresses them
                                            // all.
                                            String phones = "";
                                            for (int i = 0; i < mobileNo.length; i++) {
                                                if (i == mobileNo.length - 1) {
                                                    phones = phones + mobileNo[i];
                                                } else {
                                                    phones = phones + mobileNo[i] + ",";
                                                }
                                            }
                                            try {
                                                // The body goes in the "sms_body" extra; if no app
                                                // handles the intent, startActivity throws
                                                // ActivityNotFoundException, which lands in the
                                                // catch and shows a toast.
                                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
                                                sendIntent.putExtra("sms_body", smsMessage);
                                                startActivity(sendIntent);
                                            } catch (Exception ex) {
                                                Toast.makeText(PendingPayment.this, getString(StringIds.smsAppNotFound), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(PendingPayment.this, getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }).setSecondOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(LoadingDialog dialog) {
                                        // Same flow as the first option, with the text from
                                        // getWhatsappMessage as the body.
                                        if (whatsappMessage.trim().length() != 0) {
                                            String phones = "";
                                            for (int i = 0; i < mobileNo.length; i++) {
                                                if (i == mobileNo.length - 1) {
                                                    phones = phones + mobileNo[i];
                                                } else {
                                                    phones = phones + mobileNo[i] + ",";
                                                }
                                            }
                                            try {
                                                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
                                                sendIntent.putExtra("sms_body", whatsappMessage);
                                                startActivity(sendIntent);
                                            } catch (Exception ex) {
                                                Toast.makeText(PendingPayment.this, getString(StringIds.smsAppNotFound), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(PendingPayment.this, getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }).setThirdOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(LoadingDialog dialog) {
                                        // No blank check here because the body is empty by design.
                                        String phones = "";
                                        for (int i = 0; i < mobileNo.length; i++) {
                                            if (i == mobileNo.length - 1) {
                                                phones = phones + mobileNo[i];
                                            } else {
                                                phones = phones + mobileNo[i] + ",";
                                            }
                                        }
                                        try {
                                            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones));
                                            sendIntent.putExtra("sms_body", "");
                                            startActivity(sendIntent);
                                        } catch (Exception ex) {
                                            Toast.makeText(PendingPayment.this, getString(StringIds.smsAppNotFound), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).show();
                            }
                        }).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(PendingPayment.this, getString(StringIds.noMobileNumber), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onThirdAction(int position) {
                HashMap map = (HashMap) resultList.get(position);
                final String mobileNo[] = ((String) map.get("mos")).split(",");
                if (mobileNo.length > 0 && !((String) map.get("mos")).equals("no")) {
                    try {
                        final LoadingDialog d = new LoadingDialog(PendingPayment.this, LoadingDialog.NORMAL_TYPE);
                        d.setCancelable(false);
                        // Each of the two choices dismisses this dialog and opens a three-option
                        // message dialog for its app.
                        d.setTitleText(getString(StringIds.whatsappChooserTitle)).hideConfirmButton().setContentText(getString(StringIds.whatsappChooserMessage)).setCancelText(getString(StringIds.cancel)).setFirstOptionText("Whatsapp").setSecondOptionText("Whatsapp Business").setFirstOptionClickListener(new LoadingDialog.ButtonClickListener() {
                            @Override
                            public void onClick(LoadingDialog dialog) {
                                dialog.dismiss();
                                final LoadingDialog d = new LoadingDialog(PendingPayment.this, LoadingDialog.NORMAL_TYPE);
                                d.setCancelable(false);
                                d.setTitleText("Whatsapp").hideConfirmButton().setCancelText(getString(StringIds.cancel)).setFirstOptionText(getString(StringIds.firstMessageOption)).setSecondOptionText(getString(StringIds.secondMessageOption)).setThirdOptionText(getString(StringIds.emptyMessageOption)).setFirstOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(LoadingDialog dialog) {
                                        if (smsMessage.trim().length() == 0) {
                                            Toast.makeText(PendingPayment.this, getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
                                        } else {
                                            // Uri.encode makes the text safe for the query string,
                                            // so spaces and "&" in it do not break the link, e.g.
                                            // "Pay now" becomes "Pay%20now".
                                            String url = "https://api.whatsapp.com/send?phone=" + mobileNo[0] + "&text=" + Uri.encode(smsMessage);
                                            try {
                                                PackageManager pm = getPackageManager();
                                                // getPackageInfo throws NameNotFoundException when
                                                // the app is not installed, which jumps to the catch
                                                // and its toast; setPackage then sends the link to
                                                // that app rather than to a browser.
                                                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(url));
                                                i.setPackage("com.whatsapp");
                                                startActivity(i);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(PendingPayment.this, getString(StringIds.whatsappNotInstalled), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }).setSecondOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(LoadingDialog dialog) {
                                        if (whatsappMessage.trim().length() == 0) {
                                            Toast.makeText(PendingPayment.this, getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
                                        } else {
                                            String url = "https://api.whatsapp.com/send?phone=" + mobileNo[0] + "&text=" + Uri.encode(whatsappMessage);
                                            try {
                                                PackageManager pm = getPackageManager();
                                                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(url));
                                                i.setPackage("com.whatsapp");
                                                startActivity(i);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(PendingPayment.this, getString(StringIds.whatsappNotInstalled), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }).setThirdOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(LoadingDialog dialog) {
                                        // Opens a chat with the number only, leaving out the text
                                        // parameter.
                                        String url = "https://api.whatsapp.com/send?phone=" + mobileNo[0];
                                        try {
                                            PackageManager pm = getPackageManager();
                                            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(url));
                                            i.setPackage("com.whatsapp");
                                            startActivity(i);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(PendingPayment.this, getString(StringIds.whatsappNotInstalled), Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }).show();
                            }
                        }).setSecondOptionClickListener(new LoadingDialog.ButtonClickListener() {
                            @Override
                            public void onClick(LoadingDialog dialog) {
                                // Same three options as above, but every intent is checked against
                                // and pinned to the Business package.
                                dialog.dismiss();
                                final LoadingDialog d = new LoadingDialog(PendingPayment.this, LoadingDialog.NORMAL_TYPE);
                                d.setCancelable(false);
                                d.setTitleText("Whatsapp Business").hideConfirmButton().setCancelText(getString(StringIds.cancel)).setFirstOptionText(getString(StringIds.firstMessageOption)).setSecondOptionText(getString(StringIds.secondMessageOption)).setThirdOptionText(getString(StringIds.emptyMessageOption)).setFirstOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(LoadingDialog dialog) {
                                        // Uses the text from getSmsMessage; blank text shows the
                                        // not-set toast.
                                        if (smsMessage.trim().length() == 0) {
                                            Toast.makeText(PendingPayment.this, getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
                                        } else {
                                            String url = "https://api.whatsapp.com/send?phone=" + mobileNo[0] + "&text=" + Uri.encode(smsMessage);
                                            try {
                                                //Check if package exists or not. If not then code
                                                //in catch block will be called
                                                PackageManager pm = getPackageManager();
                                                pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(url));
                                                i.setPackage("com.whatsapp.w4b");
                                                startActivity(i);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(PendingPayment.this, getString(StringIds.whatsappBusinessNotInstalled), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }).setSecondOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(LoadingDialog dialog) {
                                        // Uses the text from getWhatsappMessage; blank text shows
                                        // the not-set toast.
                                        if (whatsappMessage.trim().length() == 0) {
                                            Toast.makeText(PendingPayment.this, getString(StringIds.messageNotSet), Toast.LENGTH_LONG).show();
                                        } else {
                                            String url = "https://api.whatsapp.com/send?phone=" + mobileNo[0] + "&text=" + Uri.encode(whatsappMessage);
                                            try {
                                                PackageManager pm = getPackageManager();
                                                pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(url));
                                                i.setPackage("com.whatsapp.w4b");
                                                startActivity(i);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(PendingPayment.this, getString(StringIds.whatsappBusinessNotInstalled), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }).setThirdOptionClickListener(new LoadingDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(LoadingDialog dialog) {
                                        // Opens a chat in the Business app without any text.
                                        String url = "https://api.whatsapp.com/send?phone=" + mobileNo[0];
                                        try {
                                            PackageManager pm = getPackageManager();
                                            pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(url));
                                            i.setPackage("com.whatsapp.w4b");
                                            startActivity(i);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(PendingPayment.this, getString(StringIds.whatsappBusinessNotInstalled), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).show();
                            }
                        }).show();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    Toast.makeText(PendingPayment.this, getString(StringIds.noMobileNumber), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onRowClick(int position) {
                HashMap map = new HashMap();

                map = (HashMap) resultList.get(position);

                Intent intent = new Intent(PendingPayment.this, PendingPaymentReceived.class);
                intent.putExtra("currentmoneyno", currentMoney);
                intent.putExtra("remamt", (String) map.get("remamt"));
                // The row's "ID" value is passed under the key "cid".
                intent.putExtra("cid", (String) map.get("ID"));
                startActivity(intent);
            }
        });

        // Final so the scroll listener can read positions from it.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can ask for another page.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                    // Fires when the last loaded row is on screen, no load is running and rows
                    // remain; e.g. 6 children from position 14 gives 20, equal to 20 loaded rows,
                    // and 20 < 37 starts a load.
                    if (canLoadMore && (firstVisibleItem + visibleItemCount) >= totalItemCount && resultList.size() < totalCount) {
                        Log.e("-----", "Scroll loaded");
                        Log.e("-----", "Scroll " + resultList.size());
                        // Closed at once so further scroll events do not start a second load
                        // before this one is applied.
                        canLoadMore = false;
                        resultList = new ArrayList();
                        // Raises the limit by one page, e.g. offset 20 becomes 40, so the reload
                        // reads offsets 0, 20 and 40.
                        maxOffset = offset = offset + 20;
                        loadPendingPayments();
                    }
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        // The banner is released before the activity is torn down.
        if (adView != null) {
            adView.destroy();//AD
        }

        super.onDestroy();
    }

    @Override
    public void onPause()//AD
    {//AD
        // Pauses the banner while the activity is in the background.
        if (adView != null) {
            adView.pause();//AD
        }

        super.onPause();//AD
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Closes any dialog left over from an earlier load before a new load shows it again; if a
        // load is still running its dialog is closed here and not reopened.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (adView != null) {//AD
            // Resumes the banner paused in onPause.
            adView.resume();//AD
        }

        // Keeps every page already scrolled to and restarts from 0, so the reloaded list is as
        // long as before. On first start both values are 0 and one page is read.
        // A load already running applies its own result, so a second one is not started.
        if (canLoadMore) {
            canLoadMore = false;
            maxOffset = offset;
            offset = 0;
            loadPendingPayments();
        }
    }

    /**
     * Both start empty and are filled by each load; the send handlers that check them show the
     * not-set toast until the first load has read them.
     */
    private String smsMessage = "", whatsappMessage = "";
}
