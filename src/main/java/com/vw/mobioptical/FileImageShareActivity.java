/*
 * Shows one image named by the launching intent and lets the user share it. onCreate reads the
 * name and uri extras, puts the name in the toolbar, loads the image into the view and starts an
 * animation on the container. onAnimationEnd restarts that animation, so it loops for the
 * activity's life. The share menu item builds an ACTION_SEND chooser whose stream URI depends on
 * the Android version.
 */
package com.vw.mobioptical;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.File;

import app.ui.BaseLocalizedActivity;
import app.ui.IdRes;
import app.ui.ImageResources;
import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.ThemeResources;

public class FileImageShareActivity extends BaseLocalizedActivity implements Animation.AnimationListener {
    /**
     * Both values come from intent extras; imageUri stays a string and is parsed only where it is
     * needed.
     */
    String fileName;
    String imageUri="";
    Toolbar toolbar;
    TouchImageView imageView;
    LinearLayout container;
    Animation loopAnimation;
    
    @Override
    public void onAnimationEnd(Animation p1)
    {
        // Restarting on end makes the animation run continuously.
        if(p1==loopAnimation) {
            container.startAnimation(loopAnimation);
        }
    }
    
    @Override
    public void onAnimationRepeat(Animation p1)
    {
    }
    
    @Override
    public void onAnimationStart(Animation p1)
    {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.shareLayout);
        toolbar=(Toolbar)findViewById(IdRes.shareToolbarId);
        setSupportActionBar(toolbar);
        imageView=(TouchImageView)findViewById(IdRes.imageViewId);
        container=(LinearLayout)findViewById(IdRes.containerId);
        try {
            // With no extras, getExtras returns null and this line throws; finish() then closes
            // the activity, but it does not return, so the setup below still runs.
            Bundle bu=getIntent().getExtras();
            fileName=bu.getString("name");
            imageUri=bu.getString("uri");
        }
        catch(Exception e) {
            finish();
        }
        getSupportActionBar().setTitle(fileName);
        loopAnimation=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink);
        loopAnimation.setAnimationListener(this);
        container.startAnimation(loopAnimation);
        imageView.setImageURI(Uri.parse(imageUri));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ImageResources.imageIdI, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.shareItemId) {
            try {
                Uri imageUri;
                // From API 30 the stored string is used directly as a URI; below that it is
                // treated as a file path and wrapped by FileProvider, using the authority from a
                // string resource.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                    imageUri=Uri.parse(this.imageUri);
                    Intent imageShareIntent=new Intent();
                    imageShareIntent.setAction(Intent.ACTION_SEND);
                    imageShareIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
                    imageShareIntent.setType("image/jpg");
                    // The read grant lets the receiving app open the shared URI.
                    imageShareIntent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(
                        Intent.createChooser(imageShareIntent,getString(StringIds.shareChooserTitle)));
                }
                else {
                    File tempFile=new File(this.imageUri);
                    imageUri=FileProvider.getUriForFile(this,getString(StringIds.fileProviderAuthority),tempFile);
                    Intent imageShareIntent=new Intent();
                    imageShareIntent.setAction(Intent.ACTION_SEND);
                    imageShareIntent.putExtra(Intent.EXTRA_STREAM,imageUri);
                    imageShareIntent.setType("image/jpg");
                    imageShareIntent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(
                        Intent.createChooser(imageShareIntent,getString(StringIds.shareChooserTitle)));
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
