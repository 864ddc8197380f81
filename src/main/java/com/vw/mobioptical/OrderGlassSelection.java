/*
 * Offers eight lens-order choices and opens the matching order screen only after a connectivity
 * check passes. Each button stores its number in choice and launches a fresh NetworkCheckTask. The
 * task shows a blocking loading dialog, checks both the system's active network and a real HTTP
 * request off the main thread, then dismisses the dialog. Back on the main thread it either routes
 * by choice, logging an analytics selection and starting the right activity with its "whichway"
 * extra, or shows an error dialog.
 */
package com.vw.mobioptical;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.HttpURLConnection;
import java.net.URL;

import app.ui.BaseLocalizedActivity;
import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.IdRes;

import dialog.LoadingDialog;

/**
 * The buttons are numbered in the order the selection screens are routed in onPostExecute. b1 maps
 * to single vision, through to b8, which maps to cosmetic lens box.
 */
public class OrderGlassSelection extends BaseLocalizedActivity {

    private Button b1, b2, b3, b4, b5, b6, b7, b8;
    /**
     * Set at the end of onCreate. Clicks, and so logSelection calls, can only happen after
     * onCreate returns, so it is never null when used.
     */
    private FirebaseAnalytics firebaseAnalytics;

    Toolbar l;

    /**
     * Written by each button just before its task starts and read only in onPostExecute. A second
     * tap while a check is running changes which screen the first check opens.
     */
    int choice = 0;

    /**
     * Builds and shows a one-button error dialog. The button gets no listener, so pressing it only
     * closes the dialog.
     */
    void showNetworkError() {
        new LoadingDialog(OrderGlassSelection.this,LoadingDialog.ERROR_TYPE)
                .setTitleText(getString(StringIds.networkErrorTitle))
                .setContentText(getString(StringIds.networkErrorMessage))
                .setConfirmButton(getString(StringIds.buttonOk),null)
                .show();
    }

    /**
     * One instance is created per tap and executed once. The inner class reads the outer
     * activity's choice and services directly.
     */
    class NetworkCheckTask extends AsyncTask<String, Void, String> {

        /**
         * Built when the task object is created, on the main thread, so the same dialog is shown
         * in onPreExecute and dismissed in onPostExecute.
         */
        LoadingDialog loadingDialog = new LoadingDialog(OrderGlassSelection.this,LoadingDialog.PROGRESS_TYPE);

        @Override
        protected String doInBackground(String... urls) {
            // The result is "1" only when the system reports an active connected network and the
            // HTTP request below returns 200. Anything else, including a thrown exception, gives
            // "0".
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            boolean connected = false;
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(PreferenceManager.getDefaultSharedPreferences(OrderGlassSelection.this).getString("online_check_url", "https://amazon.com/"));
                urlConnection = (HttpURLConnection) url.openConnection();
                // Caps the connection phase and each read at 5000 ms. On a failure the catch leaves
                // connected false.
                urlConnection.setConnectTimeout(5000); // 5 seconds
                urlConnection.setReadTimeout(5000); // 5 seconds
                urlConnection.connect();
                connected = urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // A null network info also yields "0". Both checks must pass, so a reachable network
            // that returns a non-200 code still fails.
            if (networkInfo != null && networkInfo.isConnected() && connected) {
                return "1";
            } else {
                return "0";
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Colors the progress bar, sets the loading title and makes the dialog non-cancelable,
            // so the user waits until the check finishes.
            loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            loadingDialog.setTitle(getString(StringIds.loadingTitle));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(String e) {
            // The dialog is dismissed before routing, on both the success and the error path.
            if(loadingDialog!=null){loadingDialog.dismiss();}
            if(e.equals("1")) {
                // The logged code differs from the choice number. For example, choice 1 logs code
                // 6 ("svision"), and choice 2 logs code 1 ("plano").
                if (choice == 1) {
                    logSelection(6);
                    final Intent i = new Intent(OrderGlassSelection.this, OrderContactLens.class);
                    // The contact lens and cosmetic screens get int "whichway" extras (3, 1, 2,
                    // and 1, 2). The bifocal screen gets String extras "1" and "2". Each receiver
                    // must read the extra with the matching type.
                    i.putExtra("whichway", 3);
                    startActivity(i);
                } else if (choice == 2) {
                    logSelection(1);
                    // The plano screen is started without any "whichway" extra.
                    final Intent i = new Intent(OrderGlassSelection.this, OrderPlano.class);
                    startActivity(i);
                } else if (choice == 3) {
                    logSelection(2);
                    final Intent i = new Intent(OrderGlassSelection.this, OrderBiFocal.class);
                    i.putExtra("whichway", "1");
                    startActivity(i);
                } else if (choice == 4) {
                    logSelection(3);
                    final Intent i = new Intent(OrderGlassSelection.this, OrderBiFocal.class);
                    i.putExtra("whichway", "2");
                    startActivity(i);
                } else if (choice == 5) {
                    logSelection(4);
                    final Intent i = new Intent(OrderGlassSelection.this, OrderContactLens.class);
                    i.putExtra("whichway", 1);
                    startActivity(i);
                } else if (choice == 6) {
                    logSelection(5);
                    final Intent i = new Intent(OrderGlassSelection.this, OrderContactLens.class);
                    i.putExtra("whichway", 2);
                    startActivity(i);
                } else if (choice == 7) {
                    logSelection(7);
                    final Intent i = new Intent(OrderGlassSelection.this, OrderCosmeticLens.class);
                    i.putExtra("whichway", 1);
                    startActivity(i);
                } else if (choice == 8) {
                    logSelection(8);
                    final Intent i = new Intent(OrderGlassSelection.this, OrderCosmeticLens.class);
                    i.putExtra("whichway", 2);
                    startActivity(i);
                }

            } else {
                // Shown when either check fails. The user stays on this screen and can tap again.
                showNetworkError();
            }
        }
    }

    @Override
    protected void onCreate(Bundle s)
    {
        super.onCreate(s);

        setContentView(LayoutIds.activityOrderGlassSelection);

        l = findViewById(IdRes.toolbarOrderGlassSelection);
        // Hands the toolbar to the base activity before getSupportActionBar() sets the localized title.
        setSupportActionBar(l);

        getSupportActionBar().setTitle(getString(StringIds.titleOrderGlassSelection));

        b1 = findViewById(IdRes.buttonSingleVision);
        b2 = findViewById(IdRes.buttonPlano);
        b3 = findViewById(IdRes.buttonBifocal);
        b4 = findViewById(IdRes.buttonProgressive);
        b5 = findViewById(IdRes.buttonContactLensPair);
        b6 = findViewById(IdRes.buttonContactLensBox);
        b7 = findViewById(IdRes.buttonCosmeticLensPair);
        b8 = findViewById(IdRes.buttonCosmeticLensBox);

        // All eight listeners follow the same two steps: record the button number in choice, then
        // start a new NetworkCheckTask. Routing happens only when the task finishes.
        b1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choice = 1;
                        OrderGlassSelection.NetworkCheckTask task = new OrderGlassSelection.NetworkCheckTask();
                        task.execute();
                }
        });

        b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choice = 2;
                        OrderGlassSelection.NetworkCheckTask task = new OrderGlassSelection.NetworkCheckTask();
                        task.execute();
                }
        });

        b3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choice = 3;
                        OrderGlassSelection.NetworkCheckTask task = new OrderGlassSelection.NetworkCheckTask();
                        task.execute();
                }
        });

        b4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choice = 4;
                        OrderGlassSelection.NetworkCheckTask task = new OrderGlassSelection.NetworkCheckTask();
                        task.execute();
                }
        });

        b5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choice = 5;
                        OrderGlassSelection.NetworkCheckTask task = new OrderGlassSelection.NetworkCheckTask();
                        task.execute();
                }
        });

        b6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choice = 6;
                        OrderGlassSelection.NetworkCheckTask task = new OrderGlassSelection.NetworkCheckTask();
                        task.execute();
                }
        });

        b7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choice = 7;
                        OrderGlassSelection.NetworkCheckTask task = new OrderGlassSelection.NetworkCheckTask();
                        task.execute();
                }
        });

        b8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choice = 8;
                        OrderGlassSelection.NetworkCheckTask task = new OrderGlassSelection.NetworkCheckTask();
                        task.execute();
                }
        });

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    /**
     * Maps a code to a fixed item name and logs it as an "order" button selection. A code outside
     * 1 to 9 leaves the name empty but still logs the event.
     */
    void logSelection(int i) {
        String v = "";
        switch (i) {
            case 1: {
                v = "plano";
                break;
            }
            case 2: {
                v = "bifocal";
                break;
            }
            case 3: {
                v = "progressive";
                break;
            }
            case 4: {
                v = "clpair";
                break;
            }
            case 5: {
                v = "clbox";
                break;
            }
            case 6: {
                v = "svision";
                break;
            }
            case 7: {
                v = "cclpair";
                break;
            }
            case 8: {
                v = "cclbox";
                break;
            }
            case 9: {
                v = "settingo";
                break;
            }
        }
        Bundle bundle =
                new Bundle();
        bundle.putString(
                FirebaseAnalytics.Param.ITEM_ID, "order");
        bundle.putString(
                FirebaseAnalytics.Param.ITEM_NAME, v);
        bundle.putString(
                FirebaseAnalytics.Param.CONTENT_TYPE, "button");
        // Sent as the standard select-content event, with item id "order" and content type
        // "button".
        this.firebaseAnalytics.logEvent(
                FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

}
