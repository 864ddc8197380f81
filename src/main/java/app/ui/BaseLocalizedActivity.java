/*
 * Base activity that applies a stored language to every subclass and drops a stale folder grant.
 * The language code is read from default shared preferences under "LANG", falling back to "en",
 * and is passed to LocaleHelper both when the base context is attached and after each
 * configuration change. On each resume it checks the first persisted URI permission and releases
 * it if the tree can't be read. applyOverrideConfiguration keeps the override in line with the
 * base context's configuration, apart from uiMode.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import androidx.documentfile.provider.DocumentFile;

public abstract class BaseLocalizedActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before the activity has its own context, so the preferences come from the incoming
        // base context, and the wrapped result becomes the activity's base.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(base);
        String language = preferences.getString("LANG", "en");
        super.attachBaseContext(LocaleHelper.setLocale(base, language));
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("---------","resume");
        // release the persisted folder grant when it can no longer be accessed
        try{
            if(getContentResolver().getPersistedUriPermissions().size()>0) {
                // Only the first persisted grant is checked; any others are left as they are.
                Uri uri=getContentResolver().getPersistedUriPermissions().get(0).getUri();

                DocumentFile checker=DocumentFile.fromTreeUri(this,uri);
                try{
                    Boolean canAccess=checker.canRead();
                    if(canAccess==true){
                        Log.e("------","yesss");
                    }else{
                        Log.e("------","nooo");
                        // An exception thrown by this release, or by the one in the catch below,
                        // falls through to the outer handler and is only logged.
                        getContentResolver().releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }catch (Exception e){
                    // An exception while checking access is treated like unreadable access, so the
                    // grant is released here as well.
                    e.printStackTrace();
                    Log.e("------","exception nooo");
                    getContentResolver().releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }else{
                Log.e("------","nooo 3");
            }
        }catch (Exception es){
            es.printStackTrace();
            Log.e("------","nooo 2");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String language = prefs.getString("LANG", "en");
        // The context returned by setLocale is discarded here, unlike in attachBaseContext.
        LocaleHelper.setLocale(this, language);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // take the base context's configuration but keep the requested uiMode
        if (overrideConfiguration != null) {
            // Saved first because setTo overwrites every field, uiMode included.
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }
}
