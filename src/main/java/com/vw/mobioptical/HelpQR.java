/*
 * Shows the QR help layout with its toolbar installed as the action bar and titled from the
 * localized help string.
 */
package com.vw.mobioptical;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.ui.BaseLocalizedActivity;
import app.ui.IdRes;
import app.ui.LayoutIds;
import app.ui.StringIds;

public class HelpQR extends BaseLocalizedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.helpQr);
        Toolbar toolbar = (Toolbar) findViewById(IdRes.helpToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(StringIds.helpTitle));
    }

}
