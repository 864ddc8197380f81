/*
 * Opens Pilot at once and finishes itself, so pressing back from Pilot does not return to this
 * screen.
 */
package com.vw.mobioptical;

import android.content.Intent;
import android.os.Bundle;

import app.ui.BaseLocalizedActivity;

public class SplashScreen extends BaseLocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pilot = new Intent(this, Pilot.class);
        startActivity(pilot);
        finish();
    }
}
