/*
 * Shows frame, glass and total amounts for the period in the "yearmonth" extra, one row per month
 * or day followed by a total row, and exports the same figures as an A4 PDF. onResume clears rows
 * and runs LoadReportTask, which fills them from DatabaseHelper off the UI thread and binds them
 * to the list. Tapping a row reopens this activity or SearchResult for a narrower period. The PDF
 * menu item first checks storage access. PdfExportTask then builds HTML from the same rows and
 * loads it into webView, and PrintPageClient and PdfSaveCallback write the PDF and, on Android 11
 * and later, copy it to the persisted tree Uri.
 */
package com.vw.mobioptical;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.ImageResources;
import app.ui.LayoutIds;
import app.ui.MonthlySummaryAdapter;
import app.ui.StringIds;

import androidx.documentfile.provider.DocumentFile;

import pdf.PdfPrinter;

import dialog.LoadingDialog;

/**
 * Activity state below is shared by the UI thread and both AsyncTasks: rows is rebuilt in
 * onResume, filled in LoadReportTask.doInBackground, and read by the adapter, the click listener
 * and PdfExportTask.
 */
public class SearchResultReport extends BaseLocalizedActivity
{
    ListView listView;
    /**
     * Each element is a HashMap of strings read by the keys month, ym, frame, glass, subtotal and
     * discount. The click handler treats the last element as the total row, and the PDF treats a
     * month of 99 as the summary.
     */
    ArrayList rows;
    MonthlySummaryAdapter adapter;
    Bundle extras;
    /**
     * Period key: length 4, 6 or 8 is used as a single value, and any other length is split on a
     * hyphen into two eight-character dates.
     */
    String yearMonth;
    /**
     * 0 and the default 99 load through loadReport, and 1 to 4 through loadReportByType; the value
     * also picks the column heading and where a tapped row leads.
     */
    int searchType = 99;
    Toolbar toolbar;
    /**
     * Shown in LoadReportTask.onPreExecute and dismissed in its onPostExecute; PdfExportTask keeps
     * its own instance.
     */
    LoadingDialog progressDialog;
    LoadReportTask loadTask;
    WebView webView;
    TextView messageView;
    /**
     * Scroll position saved just before a drill-down starts, then reapplied when the list is
     * rebuilt on the next resume, so coming back keeps the list where it was.
     */
    Parcelable listState;
    boolean permissionGranted = false;
    boolean copyFailed = false;
    /**
     * Missing permissions gathered by ensureStoragePermission for one requestPermissions call.
     */
    List<String> permissionsList = new ArrayList<>();


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( LayoutIds.activitySearchResultReport );

        toolbar = (Toolbar)findViewById( IdRes.toolbar );
        setSupportActionBar( toolbar );

        // Precondition: the launching intent carries a yearmonth string. twhich is optional and
        // falls back to 99.
        extras = getIntent().getExtras();
        yearMonth = extras.getString( "yearmonth" );
        searchType = extras.getInt( "twhich", 99 );

        messageView = (TextView)findViewById( IdRes.headerText );
        listView = (ListView)findViewById( IdRes.reportList );

        // Builds the title suffix: 2024 stays 2024, 202403 becomes 03/2024, 20240315 becomes
        // 15/03/2024, and 20240115-20240320 becomes 15/01/2024-20/03/2024.
        String header = "";
        if ( (yearMonth.length() == 4) || (yearMonth.length() == 6) )
        {
            if (yearMonth.length() == 4)
                header = yearMonth; else
                header = yearMonth.substring( 4, 6 ) + "/" + yearMonth.substring( 0, 4 );
        } else if ( yearMonth.length() == 8 )
            header = yearMonth.substring( 6, 8 ) + "/" + yearMonth.substring( 4, 6 ) + "/" + yearMonth.substring( 0, 4 );
        else
        {
            // Range form: each half must be at least eight characters long, or substring throws.
            String[] twhich = yearMonth.split( "-" );
            header = twhich[0].substring( 6, 8 ) + "/" + twhich[0].substring( 4, 6 ) + "/" + twhich[0].substring( 0, 4 ) +
                    "-" + twhich[1].substring( 6, 8 ) + "/" + twhich[1].substring( 4, 6 ) + "/" + twhich[1].substring( 0, 4 );
        }

        // getSupportActionBar is non-null here because setSupportActionBar ran above.
        getSupportActionBar().setTitle( getString( StringIds.reportTitle ) + ": " + header );

        try
        {
            // mTitleTextView is a private Toolbar field reached by reflection so that a long title
            // can scroll. If the field is absent or still null, the exception is swallowed and the
            // title keeps its default look.
            Field titleField = toolbar.getClass().getDeclaredField( "mTitleTextView" );
            titleField.setAccessible( true );
            TextView barTitleView = (TextView)titleField.get( toolbar );

            // A marquee only runs on a single-line, selected view; a repeat limit of -1 makes it
            // repeat without end.
            barTitleView.setEllipsize( TextUtils.TruncateAt.MARQUEE );
            barTitleView.setFocusable( true );
            barTitleView.setFocusableInTouchMode( true );
            barTitleView.requestFocus();
            barTitleView.setSingleLine( true );
            barTitleView.setSelected( true );
            barTitleView.setMarqueeRepeatLimit( -1 );
        } catch (Exception e) {}

        // Receives the report HTML only when an export runs.
        webView = (WebView)findViewById( IdRes.pdfWebView );
    }


    @Override
    protected void onResume() {
        super.onResume();

        // A load still in progress binds its own rows, so no second load is started over it.
        if ( (loadTask != null) && (loadTask.getStatus() != AsyncTask.Status.FINISHED) )
            return;

        // A fresh empty list is handed to DatabaseHelper on every other resume, so each return
        // from a drill-down reloads the report from scratch.
        rows = new ArrayList();

        // The Day heading is used for the by-type views 1 to 4 and for a single month or single
        // date; every other period gets the Month heading.
        if ((searchType == 1) || (searchType == 2) || (searchType == 3) || (searchType == 4) ||
            (yearMonth.length() == 6) || (yearMonth.length() == 8))
            messageView.setText( getString( StringIds.dayColumn ) );
        else
            messageView.setText( getString( StringIds.monthColumn ) );

        // Loading runs after every resume with no load in progress, including a return from a
        // drill-down or from the settings screen.
        loadTask = new LoadReportTask();
        loadTask.execute();
    }


    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // ImageResources.reportMenu supplies the item matched as actionPdf below.
        getMenuInflater().inflate( ImageResources.reportMenu, menu );

        return super.onCreateOptionsMenu( menu );
    }


    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        int id = item.getItemId();

        // Export starts at once only when access is already in place. Otherwise
        // ensureStoragePermission opens a help screen or a permission request, and
        // onRequestPermissionsResult starts the export after a full grant.
        if ( id == IdRes.actionPdf )
            if ( ensureStoragePermission() )
                new PdfExportTask().execute();

        return super.onOptionsItemSelected( item );
    }


    /**
     * Returns true only when the PDF can be written now. From Android 11 (R) any persisted Uri
     * permission counts, and the first one becomes the copy target in PdfSaveCallback.onSuccess;
     * with none, StorageHelp opens instead. Below R, missing runtime permissions are collected and
     * requested together.
     */
    boolean ensureStoragePermission()
    {
        // Storage access
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R )
        {
            if ( getContentResolver().getPersistedUriPermissions().size() > 0 )
                return true;
            else
                startActivity( new Intent( SearchResultReport.this, StorageHelp.class ) );
        } else
        {
            // Must match the code tested in onRequestPermissionsResult.
            final int PERMISSION_REQUEST_CODE = 10;

            permissionsList.clear();
            if ( (checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) )
            {
                permissionsList.add( Manifest.permission.WRITE_EXTERNAL_STORAGE );
            }

            if ( (checkSelfPermission( Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED) )
            {
                permissionsList.add( Manifest.permission.READ_EXTERNAL_STORAGE );
            }

            if ( (checkSelfPermission( Manifest.permission.ACCESS_NETWORK_STATE ) != PackageManager.PERMISSION_GRANTED) )
            {
                permissionsList.add( Manifest.permission.ACCESS_NETWORK_STATE );
            }

            // Empty means all three are granted. After a request, the method falls through to
            // return false, and the result callback resumes the export.
            if ( permissionsList.isEmpty() )
            {
                return true;
            } else
            {
                requestPermissions( permissionsList.toArray( new String[permissionsList.size()] ), PERMISSION_REQUEST_CODE );
            }
        }

        return false;
    }


    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
    {
        // Result for code 10 from ensureStoragePermission: the export starts only when every
        // requested permission was granted, as counted below.
        final int PERMISSION_REQUEST_CODE = 10;

        if ( requestCode == PERMISSION_REQUEST_CODE )
        {
            int granted = 0;

            for ( int ii = 0; ii < grantResults.length; ii++ )
            {
                if ( grantResults[ii] == PackageManager.PERMISSION_GRANTED )
                    granted++;
            }

            // An empty grantResults (a cancelled request) does not start the export.
            if ( (grantResults.length > 0) && (granted == grantResults.length) )
            {
                permissionGranted = true;
                new PdfExportTask().execute();
            } else
                permissionGranted = false;

            // For each denial where shouldShowRequestPermissionRationale is false, a toast is
            // shown and this app's details page in Settings is opened.
            for ( int ii = 0; ii < permissions.length; ii++ )
            {
                String permission = permissions[ii];
                if ( grantResults[ii] == PackageManager.PERMISSION_DENIED )
                    if ( ! shouldShowRequestPermissionRationale( permission ) )
                    {
                        Toast.makeText( SearchResultReport.this, "Please Allow the Permission to Store PDF File", Toast.LENGTH_SHORT ).show();

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package: Uri with this app's package name points the settings screen
                        // at this app.
                        Uri uri = Uri.fromParts( "package", getPackageName(), null );
                        intent.setData( uri );
                        startActivityForResult( intent, PERMISSION_REQUEST_CODE );
                    }
            }
        }
        else
        {
            // Other request codes clear the gathered list and go to the superclass.
            permissionsList = new ArrayList<>();
            super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        }
    }


    // Copy the created PDF into the 'Financial Report' folder of the persisted tree Uri
    final void copyFileToUri( String sourceFile, String fileName, Uri destinationUri )
    {
        // A null from e("Financial Report") selects a("Financial Report") instead, so sca is set
        // in both branches; the name matches the folder used on devices below R.
        DocumentFile dfsrc = DocumentFile.fromTreeUri( SearchResultReport.this, destinationUri );
        DocumentFile sca;

        if ( dfsrc.findFile( "Financial Report" ) == null )
            sca = dfsrc.createDirectory( "Financial Report" );
        else
            sca = dfsrc.findFile( "Financial Report" );

        File inputFile;
        OutputStream out = null;
        InputStream in = null;
        copyFailed = false;
        try
        {
            // Any non-null result of e(fileName) has c() called on it before b(...) is asked for
            // an application/pdf entry with that name, whose i() Uri is opened for output.
            DocumentFile delf = sca.findFile( fileName );
            if ( delf != null )
                delf.delete();

            DocumentFile palf = sca.createFile( "application/pdf", fileName );
            out = getContentResolver().openOutputStream( palf.getUri() );

            // sourceFile is the directory PrintPageClient passed to PdfExporter, and fileName is
            // the same name it wrote there.
            inputFile = new File( sourceFile + "/" + fileName );
            in = new FileInputStream( inputFile );
            // Copied in 1 KB chunks; only the count actually read is written, so a short last
            // chunk is not padded.
            byte[] buffer = new byte[1024];
            int read;
            while ( (read = in.read( buffer )) != -1 )
            {
                out.write( buffer, 0, read );
            }
            in.close();

            out.flush();
            out.close();
        } catch (Exception e) {
            // Failures are printed and flagged in copyFailed for the caller.
            copyFailed = true;
            e.printStackTrace();
        } finally {
            try { if ( in != null ) in.close(); } catch (Exception e) {}
            try { if ( out != null ) out.close(); } catch (Exception e) {}
        }
    }


    /**
     * Loads rows off the UI thread. onPreExecute shows the l_2 in progressDialog, and
     * doInBackground queries the database. onPostExecute binds rows, restores the scroll position,
     * wires drill-down clicks and dismisses the l_2.
     */
    class LoadReportTask extends AsyncTask<String,Void,String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Configured the same way as in PdfExportTask.onPreExecute.
            progressDialog = new LoadingDialog(SearchResultReport.this, 5 );
            progressDialog.getProgressHelper().setBarColor( Color.parseColor( "#A5DC86" ) );
            progressDialog.setTitleText( getString( StringIds.loadingMessage ) );
            progressDialog.setCancelable( false );
            progressDialog.show();
        }


        @Override
        protected String doInBackground( String... aurl )
        {
            try
            {
                // The database is opened and closed within this one background call. On an
                // exception, rows keeps its last assigned value and the list shows that.
                DatabaseHelper myDbHelper = new DatabaseHelper(SearchResultReport.this);
                myDbHelper.openDatabase();

                // 0 and 99 pass only yearMonth to loadReport, while 1 to 4 also pass the type; the
                // returned list replaces rows.
                if ((searchType == 0) || (searchType == 99))
                    rows = myDbHelper.loadReport( yearMonth, rows );
                else
                    rows = myDbHelper.loadReportByType( searchType, yearMonth, rows );

                myDbHelper.closeDatabase();
            }catch( Exception e )
            {
                e.printStackTrace();
            }

            // onPostExecute does not read the result.
            return null;
        }


        @Override
        protected void onPostExecute( String unused )
        {
            try
            {
                // A new adapter on every load, since rows is a new list each time.
                adapter = new MonthlySummaryAdapter( SearchResultReport.this, rows );
                listView.setAdapter( adapter );

                // listState is set only when leaving through a row tap, so the first load starts
                // at the top. Restoring after setAdapter brings back the earlier scroll position.
                if ( listState != null )
                {
                    listView.deferNotifyDataSetChanged();
                    listView.onRestoreInstanceState( listState );
                }

                listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
                    {
                        // The last row is Total
                        if (position != rows.size() - 1)
                        {
                            Intent resultsHeader;
                            HashMap map = new HashMap();
                            // The tapped row's map; its month or ym value selects the narrower
                            // period.
                            map = (HashMap)rows.get( position );

                            // List of Months for the Year
                            if (searchType == 99)
                            {
                                // Year based, List of Months
                                if ( yearMonth.length() == 4 )
                                {
                                    // Saved before leaving so the reload in the next onResume can
                                    // restore the scroll position.
                                    listState = listView.onSaveInstanceState();

                                    resultsHeader = new Intent( SearchResultReport.this, SearchResultReport.class );
                                    // Appends the tapped month padded to two digits, and this same
                                    // activity opens for that month. For example, yearMonth 2024
                                    // with month 3 gives 202403, and month 11 gives 202411.
                                    resultsHeader.putExtra( "yearmonth", yearMonth +
                                            (((String)map.get( "month" )).toString().length() == 1 ? "0" + ((String)map.get( "month" )).toString() : ((String)map.get( "month" )).toString()) );
                                    startActivity( resultsHeader );
                                } else if ( yearMonth.length() == 6 )
                                {
                                    // Year Months based, List of Days
                                    listState = listView.onSaveInstanceState();

                                    // With a month open, the row's month value is a day. Padding
                                    // it the same way gives a date, e.g. 202403 and 5 give
                                    // 20240305, which SearchResult opens with whichwaysearch 6.
                                    resultsHeader = new Intent( SearchResultReport.this, SearchResult.class );
                                    resultsHeader.putExtra( "yearmonth", yearMonth + (((String)map.get( "month" )).toString().length() == 1 ? "0" + ((String)map.get( "month" )).toString() : ((String)map.get( "month" )).toString()) );
                                    resultsHeader.putExtra( "whichwaysearch", 6 );
                                    startActivity( resultsHeader );
                                } else if ( yearMonth.length() == 8 )
                                {
                                    // Single Date
                                    listState = listView.onSaveInstanceState();

                                    resultsHeader = new Intent( SearchResultReport.this, SearchResult.class );
                                    // A single date is passed on unchanged.
                                    resultsHeader.putExtra( "yearmonth", yearMonth );
                                    resultsHeader.putExtra( "whichwaysearch", 6 );
                                    startActivity( resultsHeader );
                                }
                            } else if (searchType == 0)
                            {
                                // Date Range. View Month's Report. Drill down
                                listState = listView.onSaveInstanceState();

                                // Range rows drill into this activity again. The tapped row's ym
                                // is tested against each end of the range to decide how much of
                                // the range to keep.
                                resultsHeader = new Intent( SearchResultReport.this, SearchResultReport.class );

                                String[] twhich = yearMonth.split( "-" );
                                // Example with range 20240115-20240320: a ym of 202401 occurs only
                                // in the From date, giving yearmonth 20240115 and twhich 2. 202403
                                // gives 20240320 and twhich 3. 202402 matches neither, so it is
                                // passed alone with twhich 4. When both dates contain ym, the full
                                // range goes on with twhich 1.
                                if ( (twhich[0].contains( (CharSequence)map.get( "ym" ) )) && (twhich[1].contains( (CharSequence)map.get( "ym" ) )))
                                {
                                    resultsHeader.putExtra( "twhich", 1 ); // All year range
                                    resultsHeader.putExtra( "yearmonth", yearMonth );
                                } else if (twhich[0].contains( (CharSequence)map.get( "ym" ) ))
                                {
                                    resultsHeader.putExtra( "yearmonth", twhich[0] );
                                    resultsHeader.putExtra( "twhich", 2 ); // From partial year
                                } else if (twhich[1].contains( (CharSequence)map.get( "ym" ) ))
                                {
                                    resultsHeader.putExtra( "yearmonth", twhich[1] );
                                    resultsHeader.putExtra( "twhich", 3 ); // To partial year
                                }
                                else
                                {
                                    resultsHeader.putExtra( "yearmonth", (String)map.get( "ym" ) );
                                    resultsHeader.putExtra( "twhich", 4 );
                                }

                                startActivity( resultsHeader );
                            }else if ( (searchType == 1) || (searchType == 2) || (searchType == 3) || (searchType == 4))
                            {
                                // Month, Date, Single date,
                                listState = listView.onSaveInstanceState();

                                // Types 1 to 4 list days, so the row's ym goes straight to
                                // SearchResult.
                                resultsHeader = new Intent( SearchResultReport.this, SearchResult.class );

                                resultsHeader.putExtra( "yearmonth", ((String)map.get( "ym" )).toString() );
                                resultsHeader.putExtra( "whichwaysearch", 6 );
                                startActivity( resultsHeader );
                            }
                        }
                    }
                } );
            }catch( Exception e )
            {
                e.printStackTrace();
            }

            // Dismissed outside the try, so an exception while binding still clears it.
            progressDialog.dismiss();
        }
    }


    /**
     * Renders rows to a PDF in steps. onPreExecute reads the language and builds the period label
     * and column heading on the UI thread, and doInBackground concatenates the HTML. onPostExecute
     * picks the output folder and loads the HTML into webView, and PrintPageClient prints it once
     * the page has loaded.
     */
    class PdfExportTask extends AsyncTask<String, Void, String>
    {
        /**
         * Separate from the activity's field. It is made in the constructor so that
         * PdfSaveCallback can reach and dismiss it through printClient.task.
         */
        LoadingDialog progressDialog;
        /**
         * Replaced by an rtl version in onPreExecute when the stored LANG is ar.
         */
        private String htmlHead = "<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>";
        private String printStyle = "";
        /**
         * Shared styling: every cell gets a one-pixel bottom border, tables collapse their
         * borders, and text is black on white.
         */
        private String cssStyle = "<style>*{margin:0;padding:0;box-sizing:border-box;}" +
            ".clearfix:after{content:\"\";display:table;clear:both;}" +
            "th,td {border-bottom-style: solid;border-bottom-width: 1px;}" +
            "th,p {text-align: center;}" +
            "th,p,td {background-color: white;color: black;font-family: Arial, Helvetica, sans-serif;}" +
            "td,th {padding-top: 3px;padding-bottom: 3px;}" +
            "table {border-collapse:collapse;}" +
            "</style></head>";
        private String htmlBody = "";
        /**
         * Both are set in onPreExecute and read while the HTML is built; periodLabel also names
         * the PDF file.
         */
        private String periodLabel = "", columnHeader = "";


        PdfExportTask(){
            progressDialog = new LoadingDialog(SearchResultReport.this, 5 );
        }


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog.getProgressHelper().setBarColor( Color.parseColor( "#A5DC86" ) );
            progressDialog.setTitleText( getString( StringIds.loadingMessage ) );
            progressDialog.setCancelable( false );
            progressDialog.show();

            // RTL for Arabic
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SearchResultReport.this);
            // LANG defaults to en; only ar switches the document direction.
            String langA = prefs.getString("LANG", "en");
            if (langA.equals("ar"))
                htmlHead = "<!DOCTYPE html><html dir=\"rtl\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>";

            // Same formatting as the title in onCreate: 202403 becomes 03/2024, and 20240315
            // becomes 15/03/2024.
            periodLabel = "";
            if (yearMonth.length() == 8)
                periodLabel = yearMonth.substring( 6, 8 ) + "/" + yearMonth.substring( 4, 6 ) + "/" + yearMonth.substring( 0, 4 );
            else
            if ( (yearMonth.length() == 4) || (yearMonth.length() == 6) )
            {
                if (yearMonth.length() == 4)
                    periodLabel = yearMonth; else
                    periodLabel = yearMonth.substring( 4, 6 ) + "/" + yearMonth.substring( 0, 4 );
            } else
            {
                // Date range: From-To
                String[] twhich = yearMonth.split( "-" );
                periodLabel = twhich[0].substring( 6, 8 ) + "/" + twhich[0].substring( 4, 6 ) + "/" + twhich[0].substring( 0, 4 ) +
                        "-" + twhich[1].substring( 6, 8 ) + "/" + twhich[1].substring( 4, 6 ) + "/" + twhich[1].substring( 0, 4 );
            }

            // Day heading for types 1 to 4 or a six- or eight-character period, otherwise Month.
            columnHeader = "";
            if ((searchType == 1) || (searchType == 2) || (searchType == 3) || (searchType == 4) || (yearMonth.length() == 6) || (yearMonth.length() == 8))
                columnHeader = getString( StringIds.dayColumn );
            else
                columnHeader = getString( StringIds.monthColumn );
        }


        /**
         * Runs on a background thread but only reads rows and the labels prepared in onPreExecute.
         * Any exception returns 0, which onPostExecute reports with a toast.
         */
        @Override
        protected String doInBackground( String... aurl )
        {
            try {
                // The print rules remove page margins so the A4 page uses its full width.
                printStyle = printStyle + "<title>Page Title</title><style type=\"text/css\" media=\"print\">@page{margin: 0px;padding:0px;}html{background-color: #FFFFFF;margin: 0px;}body{margin: 0mm;}</style>";
                htmlBody = htmlBody + "<body><p style='font-size:25px'><b>";
                htmlBody = htmlBody + getString(StringIds.reportTitle);
                htmlBody = htmlBody + ": ";
                htmlBody = htmlBody + periodLabel;
                htmlBody = htmlBody + "</b></p><table style='width:100%'><tr><th style='width:10%'>";
                htmlBody = htmlBody + columnHeader;
                htmlBody = htmlBody + "</th><th style='width:30%'>";
                // Line breaks in the column titles become spaces so each heading stays on one
                // line.
                htmlBody = htmlBody + getString( StringIds.frameColumn ).replaceAll( "\n", " " );
                htmlBody = htmlBody + "</th><th style='width:30%'>";
                htmlBody = htmlBody + getString( StringIds.glassColumn ).replaceAll( "\n", " " );
                htmlBody = htmlBody + "</th><th style='width:30%'>";
                htmlBody = htmlBody + getString( StringIds.totalColumn ).replaceAll( "\n", " " );
                // The heading table is closed here, and the data rows go into a second full-width
                // table filled by the loop.
                htmlBody = htmlBody + "</th></tr></table><table style='width:100%'>";

                // Rows are written in list order. A row whose month is 99 adds the subtotal,
                // discount and net total block instead of a data row.
                for (int m = 0; m <= (rows.size() - 1); m++) {
                    HashMap map = new HashMap();
                    map = (HashMap) rows.get(m);

                    if (((String)map.get( "month" )).equals( "99" ))
                    {
                        // Summary
                        String[] s = ("" + (String)map.get( "subtotal" )).replaceAll( ",", "\\.").split( "\\." );
                        // Each amount has its commas turned into points and is then split at the
                        // point. So 1234,50 becomes 1234 and 50, written as a right-aligned whole
                        // part and a separate .50 cell.
                        String[] s2 = ("" + (String)map.get( "discount" )).replaceAll( ",", "\\.").split( "\\." );
                        // Net total is computed rather than read: subtotal 120.5 minus discount
                        // 20.25 gives 100.25, split into 100 and 25.
                        BigDecimal netTotal = new BigDecimal( ((String)map.get( "subtotal" )).trim() ).subtract( new BigDecimal( ((String)map.get( "discount" )).trim() ) );
                        String[] s3 = netTotal.setScale( Math.max( netTotal.scale(), 1 ) ).toPlainString().replaceAll( ",", "\\." ).split( "\\." );

                        // Closes the data table and starts a borderless three-row summary table.
                        htmlBody = htmlBody + "</table><table style='width:100%'>" +
                                "<tr><td style='width:20%; text-align:center;border-bottom-style:none;'> </td><td style='width:40%; text-align:right;border-bottom-style:none;'><b>";
                        htmlBody = htmlBody + getString( StringIds.subtotalLabel );
                        htmlBody = htmlBody + ":</b></td><td style='width:20%; text-align:right;border-bottom-style:none;'><b>";
                        htmlBody = htmlBody + s[0];
                        htmlBody = htmlBody + "</b></td><td style='width:20%; border-bottom-style:none;'><b>." + s[1];

                        htmlBody = htmlBody + "</b></td></tr><tr><td style='width:20%; text-align:center;border-bottom-style:none;'> </td><td style='width:40%; text-align:right;border-bottom-style:none;'><b>";
                        htmlBody = htmlBody + getString( StringIds.discountLabel );
                        htmlBody = htmlBody + ":</b></td><td style='width:20%; text-align:right;border-bottom-style:none;'><b>";
                        htmlBody = htmlBody + (s2[0]);
                        htmlBody = htmlBody + "</b></td><td style='width:20%; border-bottom-style:none;'><b>." + s2[1];

                        htmlBody = htmlBody + "</b></td></tr><tr><td style='width:20%; text-align:center;border-bottom-style:none;'> </td><td style='width:40%; text-align:right;border-bottom-style:none;'><b>";
                        htmlBody = htmlBody + getString( StringIds.netTotalLabel );
                        htmlBody = htmlBody + ":</b></td><td style='width:20%; text-align:right;border-bottom-style:none;'><b>";
                        htmlBody = htmlBody + (s3[0]);
                        htmlBody = htmlBody + "</b></td><td style='width:20%; border-bottom-style:none;'><b>." + s3[1];
                        htmlBody = htmlBody + "</b></td></tr></table>";
                    }
                    else
                    {
                        String[] s = ("" + (String)map.get( "frame" )).replaceAll( ",", "\\.").split( "\\." );
                        String[] s2 = ("" + (String)map.get( "glass" )).replaceAll( ",", "\\.").split( "\\." );
                        // The row total is frame plus glass, e.g. 10.5 and 4.25 give 14.75, shown
                        // as 14 and .75.
                        BigDecimal rowTotal = new BigDecimal( ((String)map.get( "frame" )).trim() ).add( new BigDecimal( ((String)map.get( "glass" )).trim() ) );
                        String[] s3 = rowTotal.setScale( Math.max( rowTotal.scale(), 1 ) ).toPlainString().replaceAll( ",", "\\." ).split( "\\." );

                        // The month cell comes first, followed by whole-part and fraction cells
                        // for frame, glass and total, lining up under the four headings.
                        htmlBody = htmlBody + "<tr><td style='width:10%; text-align: center;'>";
                        htmlBody = htmlBody + map.get("month");
                        htmlBody = htmlBody + "</td><td style='width:15%; text-align: right;'>";
                        htmlBody = htmlBody + s[0];
                        htmlBody = htmlBody + "</td><td style='width:15%'>." + s[1];
                        htmlBody = htmlBody + "</td><td style='width:15%; text-align: right;'>";
                        htmlBody = htmlBody + s2[0];
                        htmlBody = htmlBody + "</td><td style='width:15%'>." + s2[1];
                        htmlBody = htmlBody + "</td><td style='width:15%; text-align: right;'>";
                        htmlBody = htmlBody + s3[0];
                        htmlBody = htmlBody + "</td><td style='width:15%'>." + s3[1];
                        htmlBody = htmlBody + "</td></tr>";
                    }
                }

                // onPostExecute prepends htmlHead, printStyle and cssStyle to this body.
                htmlBody = htmlBody + "</body></html>";

                // 1 signals success to onPostExecute.
                return "1";
            }catch( Exception e )
            {
                e.printStackTrace();
            }

            return "0";
        }


        @Override
        protected void onPostExecute( final String imgPath )
        {
            // imgPath carries the 1 or 0 from doInBackground. On 0, the dialog is dismissed and a
            // toast shown, and nothing is loaded.
            if ( imgPath.equals("1") )
            {
                // Android 11 and above: write into a temp folder of the app first
                String directoryName = "";
                File mediaStorageDir;

                // From Android 11 the PDF goes first to a Temp folder under the app's external
                // files directory, which PdfSaveCallback copies to the persisted Uri and then
                // deletes. Earlier versions write straight into MobiOptical/Financial Report on
                // external storage.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R )
                {
                    directoryName = getExternalFilesDir( null ) + File.separator + "Temp";
                    mediaStorageDir = new File(directoryName);

                    if (!mediaStorageDir.exists())
                        mediaStorageDir.mkdirs();
                } else
                {
                    mediaStorageDir = new File( Environment.getExternalStorageDirectory() + File.separator + "MobiOptical" + File.separator + "Financial Report");

                    // Create the storage directory if it does not exist
                    if (!mediaStorageDir.exists())
                        mediaStorageDir.mkdirs();
                }

                // Slashes are not allowed in a file name, so 03/2024 becomes 03.2024.pdf, and a
                // range gives 15.01.2024-20.03.2024.pdf.
                String pdfFileName = periodLabel.replaceAll( "/", "." ) + ".pdf";

                File myPDFFile = new File( mediaStorageDir, pdfFileName );

                webView.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
                // The client is set before loadDataWithBaseURL so that onPageFinished, which
                // starts printing, fires for this load.
                webView.setWebViewClient( new PrintPageClient( this, pdfFileName, mediaStorageDir ) );
                // The parts are joined in document order: head, print style, css, then body.
                webView.loadDataWithBaseURL( "file:///android_asset/", htmlHead + printStyle + cssStyle + htmlBody, "text/html", "UTF-8", null );
            }
            else
            {
                if ( progressDialog != null )
                    progressDialog.dismiss();

                Toast.makeText( getApplicationContext(), "PDF Failed", Toast.LENGTH_LONG ).show();
            }
        }


        /**
         * Bridges the WebView load to PdfExporter. task lets PdfSaveCallback reach the export's
         * l_2, and dir and fileName say where the PDF is written.
         */
        class PrintPageClient extends WebViewClient
        {
            PdfExportTask task;
            String fileName;
            File dir;

            PrintPageClient(PdfExportTask task, String fileName, File dir) {
                super();
                this.task = task;
                this.fileName = fileName;
                this.dir = dir;
            }

            @Override
            public void onPageFinished(WebView view, final String url){
                // A4 at 300 by 300 dpi with no minimum margins, in line with the zero @page margin
                // in printStyle.
                PrintAttributes attributes = new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(new PrintAttributes.Resolution("pdf", Context.PRINT_SERVICE, 300, 300))
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

                // The adapter prints the page just loaded, which is why it is created here in
                // onPageFinished.
                PrintDocumentAdapter adapter = view.createPrintDocumentAdapter();

                // Write the rendered page as PDF into dir/fileName
                new PdfPrinter( attributes ).print( adapter, this.dir, this.fileName, new PdfSaveCallback( this ) );
            }
        }
    }


    /**
     * Final step of the export, called by PdfExporter. Both outcomes dismiss the export's l_2, and
     * success also copies the file on Android 11 and later and shows a confirmation.
     */
    class PdfSaveCallback implements PdfPrinter.Callback
    {
        PdfExportTask.PrintPageClient printClient;

        PdfSaveCallback( PdfExportTask.PrintPageClient printClient )
        {
            this.printClient = printClient;
        }


        @Override
        public void onFailure( Exception e )
        {
            printClient.task.progressDialog.dismiss();
            Toast.makeText( getApplicationContext(), "Failed", Toast.LENGTH_LONG ).show();
        }


        @Override
        public void onSuccess( String result )
        {
            printClient.task.progressDialog.dismiss();

            File fileCreatePath;
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R )
            {
                // get(0) relies on ensureStoragePermission having found at least one persisted
                // permission; the first one is taken as the destination tree.
                copyFileToUri( printClient.dir.getPath(), printClient.fileName, getContentResolver().getPersistedUriPermissions().get( 0 ).getUri() );
                if ( copyFailed )
                {
                    Toast.makeText( getApplicationContext(), "Failed", Toast.LENGTH_LONG ).show();
                    return;
                }

                // Delete the temp folder
                fileCreatePath = new File( getExternalFilesDir( null ) + File.separator + "Temp" );
                // The whole Temp folder is removed, this PDF included, once copyFileToUri succeeds.
                deleteRecursively( fileCreatePath );
            }

            // A second l_2, built with 2, carries the saved title, message and OK text;
            // DismissClickListener calls dismiss on it.
            LoadingDialog confirmDialog = new LoadingDialog( SearchResultReport.this, 2 );
            confirmDialog.setCancelable(false);
            confirmDialog.setTitleText(getString(StringIds.savedTitle)).setContentText(
                    getString(StringIds.savedMessage)).setConfirmText(
                    getString(StringIds.okButton)).setConfirmClickListener(
                    new DismissClickListener(this)).show();
        }
    }


    // Delete all files and folder passed
    void deleteRecursively(File fileOrDirectory) {
        // Children are deleted before their parent because File.delete fails on a directory that
        // still has entries. A plain file goes straight to delete.
        if (fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list())
                deleteRecursively(new File(fileOrDirectory, child));

        fileOrDirectory.delete();
    }
}
