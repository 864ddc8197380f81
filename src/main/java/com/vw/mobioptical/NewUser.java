package com.vw.mobioptical;

import app.ui.BaseLocalizedActivity;

/** Placeholder until the screen lands from its branch (lets callers' X.class references compile). */
public class NewUser extends BaseLocalizedActivity {
}
