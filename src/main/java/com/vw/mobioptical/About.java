/*
 * Screen that shows the about layout, using its base activity's localized setup.
 */
package com.vw.mobioptical;

import android.os.Bundle;

import app.ui.BaseLocalizedActivity;
import app.ui.LayoutIds;

public class About extends BaseLocalizedActivity  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.about);
    }
}
