/*
 * Lists directory contacts and lets the user open one, or send an SMS to many numbers at once.
 * onCreate starts three AsyncTasks that read contacts, phone numbers and groups from
 * DatabaseHelper into shared fields. On the UI thread, the code swaps SectionIndexAdapter
 * instances on one IndexableListView to show either contacts or checkable groups. The send menu
 * item runs a dialog flow in sendMessage that either messages every loaded number or switches the
 * list into group-selection mode. If the user picks an option before its data has loaded, a
 * pending flag is set and the matching loader's onPostExecute finishes the action.
 */
package com.vw.mobioptical;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.BaseLocalizedActivity;
import app.ui.ConfigValues;
import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.ImageResources;
import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.StringMatcher;

import dialog.LoadingDialog;

public class Directory1 extends BaseLocalizedActivity
{
    Toolbar toolbar;
    EditText searchField;
    /**
     * One list view serves both the contact list and the group selection list; only its adapter
     * and choice mode change.
     */
    private IndexableListView listView;
    
    /**
     * Replaced whenever the list switches mode; the search watcher filters whichever instance is
     * current.
     */
    Directory1.SectionIndexAdapter adapter;
    /**
     * contactNames and contactCodes are parallel lists filled on the background thread by
     * ContactListLoader; a name's index gives the code passed to Directory2.
     */
    private ArrayList contactNames;
    private ArrayList contactCodes;
    /**
     * Starts empty so the send flow can test its size before RecipientLoader replaces it; after
     * loading it holds each number once.
     */
    private List phoneNumbers=new ArrayList();
    /**
     * groupNames and groupDetails are parallel lists from GroupListLoader; a group's detail record
     * holds its numbers in its third field.
     */
    private ArrayList groupNames;
    private ArrayList groupDetails;
    
    AdView adView;
    private FirebaseAnalytics analytics;
    /**
     * Shared wait dialog, shown when the user asks for recipients or groups before their loader
     * has finished; the loaders dismiss it.
     */
    LoadingDialog progressDialog;
    RecipientLoader recipientLoader;
    GroupListLoader groupLoader;
    
    MenuItem clearItem;
    /**
     * True while the list shows checkable groups; selectedCount totals the phone numbers in the
     * checked groups, not the number of checked rows.
     */
    boolean selectionMode=false;
    int selectedCount=0;
    
    /**
     * Kept so that a newly set adapter can be filtered with the text already typed.
     */
    CharSequence searchQuery="";
    /**
     * The loading flags are cleared in the loaders' onPostExecute; the pending flags record a
     * choice made during loading so the loader can complete it.
     */
    boolean recipientsLoading=true;
    boolean groupsLoading=true;
    boolean sendPending=false;
    boolean resultsPending=false;

    /**
     * Called from the send menu item. In selection mode it confirms and then sends to the checked
     * groups; otherwise it asks whether to message every number (positive button) or to pick
     * groups (neutral button).
     */
    private void sendMessage(){
        if(selectionMode) {
            // selectedCount counts numbers, so checking only groups marked no leaves it at zero
            // and lands here.
            if(selectedCount==0) {
                Toast.makeText(this,getString(StringIds.noRecipients),Toast.LENGTH_LONG).show();
            }
            else {
                new LoadingDialog(this,LoadingDialog.WARNING_TYPE)
                .setTitleText(getString(StringIds.sendTitle))
                .setContentText(getString(StringIds.sendConfirmMessage))
                .setConfirmText(getString(StringIds.sendButton))
                .setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
                    @Override
                    public void onClick(LoadingDialog progressDialog) {
                        progressDialog.dismiss();
                        logSelectContent();
                        int pos;
                        int key;
                        String numbers="";
                        String[] groupNumbers;
                        // The sparse array may also hold positions whose value is false, so
                        // valueAt decides whether each entry is still checked.
                        SparseBooleanArray checked=listView.getCheckedItemPositions();
                        for(pos=0;pos<checked.size();pos++) {
                            // keyAt gives the list position; adapter.getItem reads the visible,
                            // possibly filtered, row, and indexOf maps its name into groupNames,
                            // so a duplicate name resolves to the first group.
                            key=checked.keyAt(pos);
                            if(checked.valueAt(pos)) {
                                // the phone numbers are the third field of the group record
                                groupNumbers=((String) groupDetails.get(groupNames.indexOf(adapter.getItem(key)))).split("\\|.\\|")[2].split(".\\*.\\*");
                                // A group whose first number entry is the literal no contributes
                                // nothing.
                                if(!groupNumbers[0].equals("no")){
                                    for(int gri=0;gri<groupNumbers.length;gri++) {
                                        numbers+=groupNumbers[gri]+",";
                                    }
                                }
                            }
                        }
                        // Drops the trailing comma: numbers 111 and 222 build "111,222," which
                        // becomes "111,222".
                        numbers=numbers.substring(0,numbers.length()-1);
                        try {
                            // The comma-joined list goes into one smsto: URI so the messaging app
                            // opens with all recipients; if no activity can be started, a toast is
                            // shown instead.
                            Intent sending = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:" + numbers));
                            sending.putExtra("sms_body", "");
                            startActivity(sending);
                        }
                        catch(Exception ex) {
                            Toast.makeText(Directory1.this,getString(StringIds.sendErrorMessage),Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
            }
        }
        else {
            new LoadingDialog(this,LoadingDialog.NORMAL_TYPE)
            .setTitleText(getString(StringIds.smsTitle))
            .setConfirmText(getString(StringIds.yesButton))
            .setCancelText(getString(StringIds.cancelButton))
            .setNeutralText(getString(StringIds.neutralLabel))
            .setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
                @Override
                public void onClick(LoadingDialog progressDialog) {
                    progressDialog.dismiss();
                    // Set before the loading check so that RecipientLoader's onPostExecute
                    // continues this send once the numbers arrive.
                    sendPending=true;
                    if(recipientsLoading) {
                        // Numbers are not loaded yet: show the wait dialog and let RecipientLoader
                        // open the confirm dialog.
                        Directory1.this.progressDialog.show();
                    }
                    else {
                        sendPending=false;
                        if(phoneNumbers.size()>0) {
                            new LoadingDialog(Directory1.this,LoadingDialog.WARNING_TYPE)
                            .setTitleText(getString(StringIds.sendTitle))                     .setContentText(getString(StringIds.sendConfirmMessage))
                            .setConfirmText(getString(StringIds.sendButton))
                            .setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
                                @Override
                                public void onClick(LoadingDialog progressDialog) {
                                    progressDialog.dismiss();
                                    logSelectContent();
                                    String nl="";
                                    // A comma follows every element except the last, so no trim is
                                    // needed here.
                                    for(int nli=0;nli<phoneNumbers.size();nli++) {
                                        if(nli==phoneNumbers.size()-1) {
                                            nl=nl+(String)phoneNumbers.get(nli);
                                        }
                                        else {
                                            nl=nl+(String)phoneNumbers.get(nli)+",";
                                        }
                                    }
                                    try {
                                        Intent sending = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:" + nl));
                                        sending.putExtra("sms_body", "");
                                        startActivity(sending);
                                    }
                                    catch(Exception ex) {
                                        Toast.makeText(Directory1.this,getString(StringIds.sendErrorMessage),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .show();
                        }
                        else {
                            Toast.makeText(Directory1.this,getString(StringIds.noRecipients),Toast.LENGTH_LONG).show();
                        }
                    }
                }
            })
            .setNeutralClickListener(new LoadingDialog.ButtonClickListener() {
                @Override
                public void onClick(LoadingDialog progressDialog) {
                    progressDialog.dismiss();
                    // Both flags are set even when groups are ready; resultsPending lets
                    // GroupListLoader switch the list if it finishes later.
                    selectionMode=true;
                    resultsPending=true;
                    if(groupsLoading) {
                        Directory1.this.progressDialog.show();
                    }
                    else {
                        // Enters group selection: search is hidden, the title shows a zero count,
                        // rows become checkable and the saved query is reapplied.
                        searchField.setVisibility(View.GONE);
                        getSupportActionBar().setTitle(getString(StringIds.selectedCountLabel)+": (0)");
                        adapter = new SectionIndexAdapter(Directory1.this,LayoutIds.checkedListItemLayout,groupNames);
                        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        listView.setAdapter(adapter);
                        adapter.getFilter().filter(searchQuery);
                        // The clear item is the only way back to contact mode.
                        clearItem.setVisible(true);
                    }
                }
            })
            .show();
        }
    }
    
    /**
     * Cancels the recipient and group loaders if they have not finished. cancel(true) may
     * interrupt their background threads and stops onPostExecute from running, so their dialogs do
     * not appear after leaving.
     */
    @Override
    public void onBackPressed() {
        if(recipientLoader!=null) {
            if(recipientLoader.getStatus()==AsyncTask.Status.PENDING || recipientLoader.getStatus()==AsyncTask.Status.RUNNING) {
                recipientLoader.cancel(true);
            }
        }
        if(groupLoader!=null) {
            if(groupLoader.getStatus()==AsyncTask.Status.PENDING || groupLoader.getStatus()==AsyncTask.Status.RUNNING) {
                groupLoader.cancel(true);
            }
        }
        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.directoryLayout);
        toolbar=(Toolbar)findViewById(IdRes.toolbarId);
        setSupportActionBar(toolbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        groupNames=new ArrayList();
        // Until contacts arrive, the list shows a single placeholder row with the all label.
        groupNames.add(getString(StringIds.allLabel));
        Collections.sort(groupNames);
        adapter=new SectionIndexAdapter(Directory1.this,android.R.layout.simple_list_item_1,groupNames);
        listView=(IndexableListView)findViewById(IdRes.listViewId);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        searchField = findViewById(IdRes.searchFieldId);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
    
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the query so later adapter swaps keep the same filter.
                searchQuery=s;
                adapter.getFilter().filter(s);
            }
    
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Created here but shown only while the user waits on a loader; it is not cancelable, so
        // it stays up until a loader dismisses it.
        progressDialog=new LoadingDialog(this,LoadingDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper()
        .setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitle(getString(StringIds.allLabel));
        progressDialog.setCancelable(false);
        // ContactListLoader shows its own dialog while loading. The three tasks start in this
        // order, and AsyncTask's default executor runs them one after another.
        ContactListLoader cl=new ContactListLoader();
        cl.execute();
        recipientLoader=new RecipientLoader();
        groupLoader=new GroupListLoader();
        analytics=FirebaseAnalytics.getInstance(this);
        recipientLoader.execute();
        groupLoader.execute();
        adView=findViewById(IdRes.adViewId);
        // ads are loaded only for one specific combination of the configured values
        if(ConfigValues.value161-ConfigValues.value6==ConfigValues.value149+ConfigValues.value1+ConfigValues.value5) {
            adView.setVisibility(View.GONE);
        }
        else if(ConfigValues.value150+ConfigValues.value6==ConfigValues.value149+ConfigValues.value1+ConfigValues.value5) {
            AdRequest adRequest=new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else {
            adView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps a reference to the clear item so the selection flows can show it; it starts hidden
        // because the list opens in contact mode.
        getMenuInflater().inflate(ImageResources.imageIdF, menu);
        clearItem=menu.findItem(IdRes.clearItemId);
        clearItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.sendItemId) {
            sendMessage();
        }
        else if (item.getItemId() == IdRes.clearItemId) {
            // Leaves selection mode: resets the flags and count, restores search and an empty
            // title, and shows contacts again with single choice and the saved query.
            selectionMode=false;
            resultsPending=false;
            selectedCount=0;
            searchField.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle("");
            adapter=new SectionIndexAdapter(Directory1.this,LayoutIds.listItemLayout,contactNames);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(adapter);
            adapter.getFilter().filter(searchQuery);
            item.setVisible(false);
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onDestroy(){
        // The ad view follows the activity lifecycle: paused before onPause, resumed after
        // onResume, destroyed before onDestroy.
        if(adView!=null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    
    @Override
    public void onPause()
    {
        if(adView!=null) {
            adView.pause();
        }
        super.onPause();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        if(adView!=null) {
            adView.resume();
        }
    }
    
    /**
     * Logs a Firebase select_content event each time a confirmed send begins.
     */
    void logSelectContent () {
        Bundle ecd=new Bundle();
        ecd.putString("item_id","directory");
        ecd.putString("item_name","bulksms");
        ecd.putString("content_type","button");
        analytics.logEvent("select_content",ecd);
    }
    
    /**
     * Adapter that also supplies a section index of # and A to Z to the list's fast scroller.
     */
    private class SectionIndexAdapter extends ArrayAdapter implements SectionIndexer
    {
        /**
         * Index 0 is the digit section; index n from 1 to 26 is the nth letter.
         */
        private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        public SectionIndexAdapter(Context c, int res, List ol)
        {
            super(c, res, ol);
        }
        
        /**
         * Returns the first row that matches section i, falling back to earlier sections when none
         * does. For example, i=3 (C) with no C rows tries B, then A, then #, and returns row 0 if
         * nothing matches. Section 0 matches rows whose first character matches any digit 0-9
         * under StringMatcher.isSubsequence. Each attempt scans every row.
         */
        public int getPositionForSection(int i)
        {
            for(int section = i; section >= 0; section--)
                for(int i1 = 0; i1 < getCount(); i1++)
                    if(section == 0)
                    {
                        for(int digit = 0; digit <= 9; digit++)
                            if(StringMatcher.isSubsequence(String.valueOf(((String)getItem(i1)).charAt(0)), String.valueOf(digit)))
                                return i1;
                    } else
                        if(StringMatcher.isSubsequence(String.valueOf(((String)getItem(i1)).charAt(0)), String.valueOf(sectionLetters.charAt(section))))
                            return i1;
            
            return 0;
        }
        
        /**
         * Always section 0; no row is mapped to its own section.
         */
        public int getSectionForPosition(int i)
        {
            return 0;
        }
        
        /**
         * Twenty-seven one-character labels in the order of sectionLetters, so their indexes line
         * up with getPositionForSection.
         */
        public Object[] getSections()
        {
            String sections[] = new String[sectionLetters.length()];
            for(int section = 0; section < sectionLetters.length(); section++)
                sections[section] = String.valueOf(sectionLetters.charAt(section));
            
            return sections;
        }
    }
    
    class ContactListLoader extends AsyncTask<String, Void, String> {
        /**
         * Its own wait dialog, separate from the activity's, visible only while contacts load.
         */
        LoadingDialog progressDialog=new LoadingDialog(Directory1.this,LoadingDialog.PROGRESS_TYPE);
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.getProgressHelper()
            .setBarColor(Color.parseColor("#A5DC86"));
            progressDialog.setTitle(getString(StringIds.allLabel));
            progressDialog.setCancelable(false);
            // No dialog is shown once the activity is finishing.
            if(!isFinishing()) {
                progressDialog.show();
            }
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            onContactsLoaded(result);
        }
        
        @Override
        protected String doInBackground(String... params) {
            return loadContacts(params);
        }
        
        /**
         * Runs on the background thread and only fills the fields; its result is always null. A
         * database failure is printed, and lists that were never loaded are set empty.
         */
        protected String loadContacts(String... params) {
            try {
                DatabaseHelper db=new DatabaseHelper(Directory1.this);
                db.open();
                Pair cp=db.loadContactPairs();
                contactNames=(ArrayList) cp.first;
                contactCodes=(ArrayList) cp.second;
                db.close();
            }
            catch(Exception ex) {
                ex.printStackTrace();
                if(contactNames==null) {
                    contactNames=new ArrayList();
                    contactCodes=new ArrayList();
                }
            }
            return null;
        }
        
        /**
         * UI thread: sets the contact adapter and one click listener that serves both modes,
         * because later mode switches change only the adapter.
         */
        protected void onContactsLoaded(String params) {
            try {
                adapter=new SectionIndexAdapter(Directory1.this,LayoutIds.listItemLayout,contactNames);
                listView.setAdapter(adapter);
                listView.setFastScrollEnabled(true);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView adapter, View view, int position, long id)
                        {
                            try {
                                // In selection mode a tap adds or subtracts the tapped group's
                                // number count according to the row's checked state. A group of 3
                                // numbers adds 3 when checked and removes 3 when unchecked, and
                                // the title shows the running total.
                                if(selectionMode) {
                                    String[] groupNumbers=((String) groupDetails.get(groupNames.indexOf(adapter.getItemAtPosition(position)))).split("\\|.\\|")[2].split(".\\*.\\*");
                                    if(!groupNumbers[0].equals("no")) {
                                        if(((CheckedTextView)view).isChecked()) {
                                            selectedCount+=groupNumbers.length;
                                        }
                                        else {
                                            selectedCount-=groupNumbers.length;
                                        }
                                        getSupportActionBar().setTitle(getString(StringIds.selectedCountLabel)+": ("+selectedCount+")");
                                    }
                                }
                                else {
                                    // In contact mode, indexOf maps the displayed name to its
                                    // code, so duplicate names open the first one's entry;
                                    // Directory2 receives the code as the cname extra.
                                    Intent toDirectory = new Intent(Directory1.this, Directory2.class);
                                    toDirectory.putExtra("cname", (String) contactCodes.get(contactNames.indexOf(adapter.getItemAtPosition(position))));
                                    startActivity(toDirectory);
                                }
                            }
                            catch(Exception ex) {
                            }
                        }
                    });
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            // The contact dialog is dismissed whether or not building the list failed.
            if(progressDialog!=null) {
                progressDialog.dismiss();
            }
        }
    }

    class RecipientLoader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            onPhoneNumbersLoaded(result);
        }
        
        @Override
        protected String doInBackground(String... params) {
            return loadPhoneNumbers(params);
        }
        
        /**
         * Background thread; replaces phoneNumbers with the database list, or keeps the empty one
         * if loading fails.
         */
        protected String loadPhoneNumbers(String... params) {
            try {
                DatabaseHelper db=new DatabaseHelper(Directory1.this);
                db.open();
                phoneNumbers=db.loadPhoneNumberList();
                db.close();
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
        
        protected void onPhoneNumbersLoaded(String params) {
            try {
                // Removes duplicate numbers through a HashSet; the resulting order is the set's
                // iteration order, not the database order.
                Set phs=new HashSet();
                phs.addAll(phoneNumbers);
                phoneNumbers.clear();
                phoneNumbers.addAll(phs);
                // Cleared before the pending check, so a later send goes straight to the confirm
                // dialog.
                recipientsLoading=false;
                // The user chose to send to everyone while loading was still running: close the
                // wait dialog and continue with the confirm step.
                if(sendPending) {
                    sendPending=false;
                    if(progressDialog!=null) {
                        progressDialog.dismiss();
                    }
                    if(phoneNumbers.size()>0) {
                        new LoadingDialog(Directory1.this,LoadingDialog.WARNING_TYPE)
                        .setTitleText(getString(StringIds.sendTitle))
                        .setContentText(getString(StringIds.sendConfirmMessage))
                        .setConfirmText(getString(StringIds.sendButton))
                        .setConfirmClickListener(new LoadingDialog.ButtonClickListener() {
                            @Override
                            public void onClick(LoadingDialog progressDialog) {
                                progressDialog.dismiss();
                                logSelectContent();
                                // Here the numbers are joined into an sms: URI, for example
                                // sms:111,222, and opened with ACTION_VIEW, unlike the smsto:
                                // SENDTO path in sendMessage.
                                String nl="sms:";
                                for(int nli=0;nli<phoneNumbers.size();nli++) {
                                    if(nli==phoneNumbers.size()-1) {
                                        nl=nl+(String)phoneNumbers.get(nli);
                                    }
                                    else {
                                        nl=nl+(String)phoneNumbers.get(nli)+",";
                                    }
                                }
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(nl));
                                    startActivity(i);
                                }
                                catch(Exception ex) {
                                    Toast.makeText(Directory1.this,getString(StringIds.sendErrorMessage),Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .show();
                    }
                    else {
                        Toast.makeText(Directory1.this,getString(StringIds.noRecipients),Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    class GroupListLoader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            onGroupsLoaded(result);
        }
        
        @Override
        protected String doInBackground(String... params) {
            return loadGroups(params);
        }
        
        /**
         * Background thread; replaces groupNames, and with it the placeholder list from onCreate,
         * with the database groups.
         */
        protected String loadGroups(String... params) {
            try {
                DatabaseHelper db=new DatabaseHelper(Directory1.this);
                db.open();
                Pair gp=db.loadGroupPairs();
                groupNames=(ArrayList) gp.first;
                groupDetails=(ArrayList) gp.second;
                db.close();
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
        
        protected void onGroupsLoaded(String params) {
            try {
                // If the user already chose group selection, this dismisses the wait dialog and
                // builds the checkable list here, the same way the neutral button does.
                groupsLoading=false;
                if(resultsPending) {
                    if(progressDialog!=null) {
                        progressDialog.dismiss();
                    }
                    searchField.setVisibility(View.GONE);
                    getSupportActionBar().setTitle(getString(StringIds.selectedCountLabel)+": (0)");
                    adapter=new SectionIndexAdapter(Directory1.this,LayoutIds.checkedListItemLayout,groupNames);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(adapter);
                    adapter.getFilter().filter(searchQuery);
                    clearItem.setVisible(true);
                }
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
