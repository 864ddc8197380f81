/*
 * Drives one search screen offering two dozen lookups: customers by name, city, mobile, invoice,
 * order, date or eye-checkup source; frame and lens sales; and financial, stock and daily reports.
 * Each lookup has a radio button that reveals its own input panel. onCreate binds every view,
 * makes the radios exclusive, chains dependent spinners that AsyncTasks refill from
 * DatabaseHelper, and seeds the date-range labels with today. The toolbar search action validates
 * the visible panel, logs an analytics event and starts the matching result activity with the
 * query packed into Intent extras. The frame, lens and stockL1 lookups go through a year-picker
 * dialog first.
 */
package com.vw.mobioptical;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

import app.ui.ArrayResources;
import app.ui.BaseLocalizedActivity;
import app.ui.DatabaseHelper;
import app.ui.DatePickerFragment;
import app.ui.IdRes;
import app.ui.ImageResources;
import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.StyleIds;

import dialog.LoadingDialog;

/**
 * Every view sits in a package-private field so the anonymous listeners and inner loader tasks can
 * reach it through Search.this. No field is usable until onCreate has run its findViewById calls,
 * and those calls must come before any listener that touches the field can fire.
 */
public class Search
  extends BaseLocalizedActivity
{
  /**
   * Wrappers that show error text under the inputs. The menu handler clears a group's errors
   * before each check and sets one only for the field that failed, so an error from an earlier tap
   * never outlives a new search attempt.
   */
  TextInputLayout firstNameLayout;
  TextInputLayout lastNameLayout;
  TextInputLayout cityLayout;
  TextInputLayout mobileLayout;
  TextInputLayout invoiceLayout;
  TextInputLayout orderLayout;
  /**
   * Day, month and year wrappers come as a triple for each date-based search. Year is checked
   * first, then month, then day, so at most one of the three shows an error after a tap.
   */
  TextInputLayout dateDayLayout;
  TextInputLayout dateMonthLayout;
  TextInputLayout dateYearLayout;
  TextInputLayout frameSellingDayLayout;
  TextInputLayout frameSellingMonthLayout;
  TextInputLayout frameSellingYearLayout;
  TextInputLayout lensSellingDayLayout;
  TextInputLayout lensSellingMonthLayout;
  TextInputLayout lensSellingYearLayout;
  TextInputLayout financialDayLayout;
  TextInputLayout financialMonthLayout;
  TextInputLayout financialYearLayout;
  TextInputLayout stockReportDayLayout;
  TextInputLayout stockReportMonthLayout;
  TextInputLayout stockReportYearLayout;
  TextInputLayout dailyAccountDayLayout;
  TextInputLayout dailyAccountMonthLayout;
  TextInputLayout dailyAccountYearLayout;
  TextInputLayout dailyItemDayLayout;
  TextInputLayout dailyItemMonthLayout;
  TextInputLayout dailyItemYearLayout;
  TextInputLayout stockStatementDayLayout;
  TextInputLayout stockStatementMonthLayout;
  TextInputLayout stockStatementYearLayout;
  TextInputLayout stockL2DayLayout;
  TextInputLayout stockL2MonthLayout;
  TextInputLayout stockL2YearLayout;
  TextInputLayout stockL4DayLayout;
  TextInputLayout stockL4MonthLayout;
  TextInputLayout stockL4YearLayout;
  /**
   * Inputs are read at the moment the search action is tapped and never cached, so the text sent
   * is whatever the field holds then.
   */
  TextInputEditText firstNameInput;
  TextInputEditText lastNameInput;
  TextInputEditText cityInput;
  TextInputEditText mobileInput;
  TextInputEditText invoiceInput;
  TextInputEditText orderInput;
  /**
   * Each day/month/year triple is typed as free text. The menu handler joins it into a compact
   * year-month-day key, padding one-digit month and day with a leading zero.
   */
  TextInputEditText dateDayInput;
  TextInputEditText dateMonthInput;
  TextInputEditText dateYearInput;
  TextInputEditText frameSellingDayInput;
  TextInputEditText frameSellingMonthInput;
  TextInputEditText frameSellingYearInput;
  TextInputEditText lensSellingDayInput;
  TextInputEditText lensSellingMonthInput;
  TextInputEditText lensSellingYearInput;
  TextInputEditText financialDayInput;
  TextInputEditText financialMonthInput;
  TextInputEditText financialYearInput;
  TextInputEditText stockReportDayInput;
  TextInputEditText stockReportMonthInput;
  TextInputEditText stockReportYearInput;
  TextInputEditText dailyAccountDayInput;
  TextInputEditText dailyAccountMonthInput;
  TextInputEditText dailyAccountYearInput;
  TextInputEditText dailyItemDayInput;
  TextInputEditText dailyItemMonthInput;
  TextInputEditText dailyItemYearInput;
  TextInputEditText stockStatementDayInput;
  TextInputEditText stockStatementMonthInput;
  TextInputEditText stockStatementYearInput;
  TextInputEditText stockL2DayInput;
  TextInputEditText stockL2MonthInput;
  TextInputEditText stockL2YearInput;
  TextInputEditText stockL4DayInput;
  TextInputEditText stockL4MonthInput;
  TextInputEditText stockL4YearInput;
  /**
   * One radio per search kind. The listeners set in onCreate keep them exclusive by unchecking the
   * others, and the menu handler tests each with isChecked to decide which block runs.
   */
  RadioButton nameRadio;
  RadioButton cityRadio;
  RadioButton mobileRadio;
  RadioButton doctorRadio;
  RadioButton invoiceRadio;
  RadioButton orderRadio;
  RadioButton frameRadio;
  RadioButton lensRadio;
  RadioButton lensCppRadio;
  RadioButton lensPpRadio;
  RadioButton dateRadio;
  RadioButton frameSellingRadio;
  RadioButton lensSellingRadio;
  RadioButton financialRadio;
  RadioButton stockCompanyRadio;
  RadioButton stockStatementRadio;
  RadioButton stockTrademarkRadio;
  RadioButton stockReportRadio;
  RadioButton dailyAccountRadio;
  RadioButton dailyItemRadio;
  RadioButton stockL1Radio;
  RadioButton stockL2Radio;
  RadioButton stockL3Radio;
  RadioButton stockL4Radio;
  /**
   * One panel per radio. A radio's listener makes its panel visible when checked and gone when
   * unchecked, so the visible panel always matches the checked radio once a radio has been
   * toggled.
   */
  LinearLayout namePanel;
  LinearLayout cityPanel;
  LinearLayout mobilePanel;
  LinearLayout invoicePanel;
  LinearLayout orderPanel;
  LinearLayout doctorPanel;
  LinearLayout framePanel;
  LinearLayout lensPanel;
  LinearLayout lensCppPanel;
  LinearLayout lensPpPanel;
  LinearLayout datePanel;
  LinearLayout frameSellingPanel;
  LinearLayout lensSellingPanel;
  LinearLayout financialPanel;
  LinearLayout stockCompanyPanel;
  LinearLayout stockStatementPanel;
  LinearLayout stockTrademarkPanel;
  LinearLayout stockReportPanel;
  LinearLayout dailyAccountPanel;
  LinearLayout dailyItemPanel;
  LinearLayout stockL1Panel;
  LinearLayout stockL2Panel;
  LinearLayout stockL3Panel;
  LinearLayout stockL4Panel;
  /**
   * In every spinner, position 0 is a prompt entry meaning nothing chosen. Several spinners are
   * hidden and reset to a one-entry prompt adapter when the spinner before them goes back to 0.
   */
  Spinner doctorSpinner;
  Spinner frameTypeSpinner;
  Spinner frameNameSpinner;
  Spinner lensForSpinner;
  Spinner lensTypeSpinner;
  /**
   * The lens row cascades: a lens-for choice enables lens type, a lens type loads companies, and a
   * company loads products. Each step is driven by the listener of the spinner before it.
   */
  Spinner lensCompanySpinner;
  Spinner lensProductSpinner;
  Spinner lensCppForSpinner;
  Spinner lensCppTypeSpinner;
  Spinner lensPpForSpinner;
  Spinner lensPpTypeSpinner;
  Spinner lensCppCompanySpinner;
  Spinner stockCompanySpinner;
  Spinner stockFrameTypeSpinner;
  Spinner stockFrameNameSpinner;
  Spinner stockL1SupplierSpinner;
  Spinner stockL3LensForSpinner;
  Spinner stockL3LensTypeSpinner;
  Spinner stockL3CompanySpinner;
  /**
   * Range toggles for the seven searches that accept either one typed date or a from/to pair. Each
   * toggle's listener swaps its two sub-panels, and the menu handler reads isChecked, not panel
   * visibility, to choose the parsing path.
   */
  CheckBox frameSellingRangeCheck;
  CheckBox lensSellingRangeCheck;
  CheckBox dailyAccountRangeCheck;
  CheckBox dailyItemRangeCheck;
  CheckBox financialRangeCheck;
  CheckBox stockStatementRangeCheck;
  CheckBox stockL2RangeCheck;
  /**
   * Sub-panels in pairs, one pair per range checkbox. The checkbox listener keeps exactly one
   * panel of each pair visible.
   */
  LinearLayout frameSellingSinglePanel;
  LinearLayout frameSellingRangePanel;
  LinearLayout lensSellingSinglePanel;
  LinearLayout lensSellingRangePanel;
  LinearLayout dailyAccountSinglePanel;
  LinearLayout dailyAccountRangePanel;
  LinearLayout dailyItemSinglePanel;
  LinearLayout dailyItemRangePanel;
  LinearLayout financialSinglePanel;
  LinearLayout financialRangePanel;
  LinearLayout stockStatementSinglePanel;
  LinearLayout stockStatementRangePanel;
  LinearLayout stockL2SinglePanel;
  LinearLayout stockL2RangePanel;
  /**
   * Labels holding picked dates as day/month/year text without zero padding. onCreate seeds them
   * with today, the date pickers overwrite them, and the menu handler splits them on '/' to build
   * comparable numbers. That text form is the contract between writer and reader.
   */
  TextView frameSellingFromText;
  TextView frameSellingToText;
  TextView lensSellingFromText;
  TextView lensSellingToText;
  TextView dailyAccountFromText;
  TextView dailyAccountToText;
  TextView dailyItemFromText;
  TextView dailyItemToText;
  TextView financialFromText;
  TextView financialToText;
  TextView stockStatementFromText;
  TextView stockStatementToText;
  TextView stockL2FromText;
  TextView stockL2ToText;
  /**
   * Each button opens a DatePickerFragment aimed at the label of the same name, so a picked date
   * lands in that label.
   */
  Button frameSellingFromButton;
  Button frameSellingToButton;
  Button lensSellingFromButton;
  Button lensSellingToButton;
  Button dailyAccountFromButton;
  Button dailyAccountToButton;
  Button dailyItemFromButton;
  Button dailyItemToButton;
  Button financialFromButton;
  Button financialToButton;
  Button stockStatementFromButton;
  Button stockStatementToButton;
  Button stockL2FromButton;
  Button stockL2ToButton;
  Toolbar toolbar;
  /**
   * Frame type position last chosen in frameTypeSpinner. LoadFrameNamesTask reads it on its worker
   * thread, so the listener sets it before executing the task.
   */
  int frameType;
  /**
   * Lens type position shared by the lens and lensCpp type spinners, so whichever listener fired
   * last wins. LoadLensCompaniesTask and LoadLensProductsTask both read it while their query runs.
   */
  int lensType;
  int lensCompanyPosition;
  /**
   * Frame type position from stockFrameTypeSpinner, read by LoadFrameModelsTask when it queries
   * model names.
   */
  int stockFrameType;
  /**
   * Lens type code sent as the ltype extra of the stockL3 search. It is not always the spinner
   * position, because the lens-for and lens-type listeners assign and shift values.
   */
  int stockLensType;
  /**
   * Arrays that the loader tasks fill on a worker thread and turn into adapters in onPostExecute.
   * Each run of a task overwrites its array, and a run whose query throws leaves the previous
   * contents in place.
   */
  String[] frameNames;
  String[] lensCompanies;
  String[] lensProducts;
  String[] supplierCompanies;
  String[] stockL1Suppliers;
  String[] stockFrameNames;
  /**
   * Adapters are replaced wholesale whenever their spinner is reset or reloaded, never mutated.
   * Each field therefore refers to the adapter last set on its spinner by this class.
   */
  ArrayAdapter frameNameAdapter;
  ArrayAdapter lensCompanyAdapter;
  ArrayAdapter lensProductAdapter;
  ArrayAdapter lensCppCompanyAdapter;
  ArrayAdapter supplierCompanyAdapter;
  ArrayAdapter stockL1SupplierAdapter;
  ArrayAdapter stockFrameNameAdapter;
  ArrayAdapter stockL3CompanyAdapter;
  /**
   * Loading dialog shared by all loader tasks. Each onPreExecute stores a new dialog here, and
   * each showResult dismisses whichever dialog the field holds when it runs.
   */
  LoadingDialog progressDialog;
  /**
   * Assigned as the last step of onCreate. logSearchEvent dereferences it, and that method is only
   * called from the menu handler, which runs after creation.
   */
  private FirebaseAnalytics analytics;
  
  /**
   * Shows a year-only picker; tapping OK starts the result screen for the given type: 1 frame, 2
   * lens, 3 and 4 the two SearchGlassNoResult variants, 5 stockL1. Any other type closes the
   * dialog without starting anything. The spinners are read when OK is tapped, not when the dialog
   * opens, so they must still hold the choice the menu handler validated.
   */
  void showYearPicker(final int type)
  {
    // Calendar field 1 is YEAR, so the picker's upper bound and starting value are the current
    // year.
    int year = Calendar.getInstance().get(1);
    // Inflated with a null parent because the view is handed straight to the dialog through
    // setView.
    View view = getLayoutInflater().inflate(LayoutIds.yearPickerDialog, null);
    final NumberPicker yearPicker = (NumberPicker)view.findViewById(IdRes.yearPicker);
    // The maximum is set before the minimum and the value. The value must fall inside the range,
    // so setting it last keeps it from being clamped by a bound that is not yet set.
    yearPicker.setMaxValue(year);
    yearPicker.setMinValue(1900);
    yearPicker.setValue(year);
    // Without this, scrolling past 1900 would wrap around to the current year and back.
    yearPicker.setWrapSelectorWheel(false);
    // Uses the app's dialog theme. There is no negative button, so the user cancels only through
    // the dialog's default back-key and outside-tap handling.
    AlertDialog.Builder builder = new AlertDialog.Builder(this, StyleIds.dialogTheme).setView(view);
    builder.setPositiveButton(getString(StringIds.ok), new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // Type 1, the frame search. Frame type goes as its position and the frame name and type
        // name as displayed text. Every extra is a String, hence the "" + prefix even on int
        // positions.
        if (type == 1)
        {
          Intent intent = new Intent(Search.this, SearchFrameResult.class);
          intent.putExtra("frametype", "" + Search.this.frameTypeSpinner.getSelectedItemPosition());
          intent.putExtra("framename", "" + Search.this.frameNameSpinner.getSelectedItem().toString());
          intent.putExtra("frametypename", "" + Search.this.frameTypeSpinner.getSelectedItem().toString());
          intent.putExtra("year", "" + yearPicker.getValue());
          Search.this.startActivity(intent);
        }
        else if (type == 2)
        {
          // Type 2, the lens search. Lens-for and lens type go as positions; company and product
          // go as the displayed text of their spinners.
          Intent intent = new Intent(Search.this, SearchGlassResult.class);
          intent.putExtra("lensfor", "" + Search.this.lensForSpinner.getSelectedItemPosition());
          intent.putExtra("lenstype", "" + Search.this.lensTypeSpinner.getSelectedItemPosition());
          intent.putExtra("lenscompany", "" + Search.this.lensCompanySpinner.getSelectedItem().toString());
          intent.putExtra("lensproduct", "" + Search.this.lensProductSpinner.getSelectedItem().toString());
          intent.putExtra("year", "" + yearPicker.getValue());
          Search.this.startActivity(intent);
        }
        else if (type == 3)
        {
          // Types 3 and 4 both open SearchGlassNoResult and are told apart by whichway "1" or "2".
          // Type 3 also sends a company, and type 4 does not.
          Intent intent = new Intent(Search.this, SearchGlassNoResult.class);
          intent.putExtra("whichway", "1");
          intent.putExtra("lensfor", "" + Search.this.lensCppForSpinner.getSelectedItemPosition());
          intent.putExtra("lenstype", "" + Search.this.lensCppTypeSpinner.getSelectedItemPosition());
          intent.putExtra("lenscompany", "" + Search.this.lensCppCompanySpinner.getSelectedItem().toString());
          intent.putExtra("year", "" + yearPicker.getValue());
          Search.this.startActivity(intent);
        }
        else if (type == 4)
        {
          // Type 4 reads only the Pp spinners' lens-for and lens-type positions, plus the chosen
          // year.
          Intent intent = new Intent(Search.this, SearchGlassNoResult.class);
          intent.putExtra("whichway", "2");
          intent.putExtra("lensfor", "" + Search.this.lensPpForSpinner.getSelectedItemPosition());
          intent.putExtra("lenstype", "" + Search.this.lensPpTypeSpinner.getSelectedItemPosition());
          intent.putExtra("year", "" + yearPicker.getValue());
          Search.this.startActivity(intent);
        }
        else if (type == 5)
        {
          // Type 5, the stockL1 search, keyed by the supplier text. toString already yields a
          // String here, so this extra needs no "" + prefix.
          Intent intent = new Intent(Search.this, SearchStockL11.class);
          intent.putExtra("suppliercompany", Search.this.stockL1SupplierSpinner.getSelectedItem().toString());
          intent.putExtra("year", "" + yearPicker.getValue());
          Search.this.startActivity(intent);
        }
      }
    });
    // show returns at once. The search starts later, from the OK listener, so the menu handler has
    // already returned before any result screen opens.
    builder.show();
  }
  
  /**
   * Maps the numeric search code used by the menu handler to a short label and logs it as a
   * select_content event. Codes 1 to 24 each have a label. Any other code logs an empty item_name
   * rather than failing.
   */
  void logSearchEvent(int searchType)
  {
    String itemName;
    // Switch matching is by value, so the descending case order changes nothing. Case 1 comes last
    // and needs no break.
    switch (searchType)
    {
    // Codes outside 1 to 24 land here, and the event is still logged with an empty name.
    default: 
      itemName = "";
      break;
    case 24: 
      itemName = "stockl4";
      break;
    case 23: 
      itemName = "stockl3";
      break;
    case 22: 
      itemName = "stockl2";
      break;
    case 21: 
      itemName = "stockl1";
      break;
    case 20: 
      itemName = "stockfstatement";
      break;
    case 19: 
      // Code 19 is the daily item search and 17 the daily account search. Both send a "date" extra
      // rather than "yearmonth".
      itemName = "daitem";
      break;
    case 18: 
      // Code 18 doubles as the order search's whichwaysearch value. Codes 16 and 18 are the only
      // ones where the analytics code and the extra value match.
      itemName = "order";
      break;
    case 17: 
      itemName = "daccount";
      break;
    case 16: 
      itemName = "invoice";
      break;
    case 15: 
      itemName = "financial";
      break;
    case 14: 
      itemName = "stockreport";
      break;
    case 13: 
      itemName = "stocktm";
      break;
    case 12: 
      itemName = "stockcompany";
      break;
    case 11: 
      itemName = "lensselling";
      break;
    case 10: 
      itemName = "lenspp";
      break;
    case 9: 
      itemName = "lenscpp";
      break;
    case 8: 
      itemName = "lens";
      break;
    case 7: 
      itemName = "frameselling";
      break;
    case 6: 
      itemName = "frame";
      break;
    case 5: 
      // Code 5 is the doctor search; it is logged before SearchDrResult starts.
      itemName = "dr";
      break;
    case 4: 
      itemName = "date";
      break;
    case 3: 
      itemName = "phone";
      break;
    case 2: 
      itemName = "city";
      break;
    case 1: 
      itemName = "name";
    }
    // item_id is "search" for every code, so logged searches are told apart only by item_name.
    Bundle bundle = new Bundle();
    bundle.putString("item_id", "search");
    bundle.putString("item_name", itemName);
    bundle.putString("content_type", "button");
    // Uses the standard select_content event name with its standard item_id, item_name and
    // content_type parameters.
    analytics.logEvent("select_content", bundle);
  }
  
  /**
   * Binds views, installs every listener and seeds defaults. Order matters: every field a listener
   * touches is assigned before nameRadio.setChecked(true) near the end fires the first listener.
   * analytics is assigned after that, because the name listener never logs.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.activitySearch);
    this.toolbar = ((Toolbar)findViewById(IdRes.toolbar));
    setSupportActionBar(this.toolbar);
    // Set after setSupportActionBar, so the title goes onto the toolbar bound just above.
    getSupportActionBar().setTitle(getString(StringIds.searchTitle));
    // Mode 2 is SOFT_INPUT_STATE_HIDDEN. The keyboard stays down when the screen opens, even
    // though a text panel is the first one shown.
    getWindow().setSoftInputMode(2);
    // Inputs come first, then their wrappers, radios, checkboxes and range widgets. Each id must
    // exist in activitySearch with a matching view type, or the cast fails or the field stays
    // null.
    this.firstNameInput = ((TextInputEditText)findViewById(IdRes.firstNameInput));
    this.lastNameInput = ((TextInputEditText)findViewById(IdRes.lastNameInput));
    this.cityInput = ((TextInputEditText)findViewById(IdRes.cityInput));
    this.mobileInput = ((TextInputEditText)findViewById(IdRes.mobileInput));
    this.invoiceInput = ((TextInputEditText)findViewById(IdRes.invoiceInput));
    this.orderInput = ((TextInputEditText)findViewById(IdRes.orderInput));
    this.dateDayInput = ((TextInputEditText)findViewById(IdRes.dateDayInput));
    this.dateMonthInput = ((TextInputEditText)findViewById(IdRes.dateMonthInput));
    this.dateYearInput = ((TextInputEditText)findViewById(IdRes.dateYearInput));
    this.frameSellingDayInput = ((TextInputEditText)findViewById(IdRes.frameSellingDayInput));
    this.frameSellingMonthInput = ((TextInputEditText)findViewById(IdRes.frameSellingMonthInput));
    this.frameSellingYearInput = ((TextInputEditText)findViewById(IdRes.frameSellingYearInput));
    this.lensSellingDayInput = ((TextInputEditText)findViewById(IdRes.lensSellingDayInput));
    this.lensSellingMonthInput = ((TextInputEditText)findViewById(IdRes.lensSellingMonthInput));
    this.lensSellingYearInput = ((TextInputEditText)findViewById(IdRes.lensSellingYearInput));
    this.financialDayInput = ((TextInputEditText)findViewById(IdRes.financialDayInput));
    this.financialMonthInput = ((TextInputEditText)findViewById(IdRes.financialMonthInput));
    this.financialYearInput = ((TextInputEditText)findViewById(IdRes.financialYearInput));
    this.stockReportDayInput = ((TextInputEditText)findViewById(IdRes.stockReportDayInput));
    this.stockReportMonthInput = ((TextInputEditText)findViewById(IdRes.stockReportMonthInput));
    this.stockReportYearInput = ((TextInputEditText)findViewById(IdRes.stockReportYearInput));
    this.dailyAccountDayInput = ((TextInputEditText)findViewById(IdRes.dailyAccountDayInput));
    this.dailyAccountMonthInput = ((TextInputEditText)findViewById(IdRes.dailyAccountMonthInput));
    this.dailyAccountYearInput = ((TextInputEditText)findViewById(IdRes.dailyAccountYearInput));
    this.dailyItemDayInput = ((TextInputEditText)findViewById(IdRes.dailyItemDayInput));
    this.dailyItemMonthInput = ((TextInputEditText)findViewById(IdRes.dailyItemMonthInput));
    this.dailyItemYearInput = ((TextInputEditText)findViewById(IdRes.dailyItemYearInput));
    this.stockStatementDayInput = ((TextInputEditText)findViewById(IdRes.stockStatementDayInput));
    this.stockStatementMonthInput = ((TextInputEditText)findViewById(IdRes.stockStatementMonthInput));
    this.stockStatementYearInput = ((TextInputEditText)findViewById(IdRes.stockStatementYearInput));
    this.stockL2DayInput = ((TextInputEditText)findViewById(IdRes.stockL2DayInput));
    this.stockL2MonthInput = ((TextInputEditText)findViewById(IdRes.stockL2MonthInput));
    this.stockL2YearInput = ((TextInputEditText)findViewById(IdRes.stockL2YearInput));
    this.stockL4DayInput = ((TextInputEditText)findViewById(IdRes.stockL4DayInput));
    this.stockL4MonthInput = ((TextInputEditText)findViewById(IdRes.stockL4MonthInput));
    this.stockL4YearInput = ((TextInputEditText)findViewById(IdRes.stockL4YearInput));
    // Error wrappers paired one-to-one with the inputs above. The menu handler always sets errors
    // on the wrapper, never on the input itself.
    this.firstNameLayout = ((TextInputLayout)findViewById(IdRes.firstNameLayout));
    this.lastNameLayout = ((TextInputLayout)findViewById(IdRes.lastNameLayout));
    this.cityLayout = ((TextInputLayout)findViewById(IdRes.cityLayout));
    this.mobileLayout = ((TextInputLayout)findViewById(IdRes.mobileLayout));
    this.invoiceLayout = ((TextInputLayout)findViewById(IdRes.invoiceLayout));
    this.orderLayout = ((TextInputLayout)findViewById(IdRes.orderLayout));
    this.dateDayLayout = ((TextInputLayout)findViewById(IdRes.dateDayLayout));
    this.dateMonthLayout = ((TextInputLayout)findViewById(IdRes.dateMonthLayout));
    this.dateYearLayout = ((TextInputLayout)findViewById(IdRes.dateYearLayout));
    this.frameSellingDayLayout = ((TextInputLayout)findViewById(IdRes.frameSellingDayLayout));
    this.frameSellingMonthLayout = ((TextInputLayout)findViewById(IdRes.frameSellingMonthLayout));
    this.frameSellingYearLayout = ((TextInputLayout)findViewById(IdRes.frameSellingYearLayout));
    this.lensSellingDayLayout = ((TextInputLayout)findViewById(IdRes.lensSellingDayLayout));
    this.lensSellingMonthLayout = ((TextInputLayout)findViewById(IdRes.lensSellingMonthLayout));
    this.lensSellingYearLayout = ((TextInputLayout)findViewById(IdRes.lensSellingYearLayout));
    this.financialDayLayout = ((TextInputLayout)findViewById(IdRes.financialDayLayout));
    this.financialMonthLayout = ((TextInputLayout)findViewById(IdRes.financialMonthLayout));
    this.financialYearLayout = ((TextInputLayout)findViewById(IdRes.financialYearLayout));
    this.stockReportDayLayout = ((TextInputLayout)findViewById(IdRes.stockReportDayLayout));
    this.stockReportMonthLayout = ((TextInputLayout)findViewById(IdRes.stockReportMonthLayout));
    this.stockReportYearLayout = ((TextInputLayout)findViewById(IdRes.stockReportYearLayout));
    this.dailyAccountDayLayout = ((TextInputLayout)findViewById(IdRes.dailyAccountDayLayout));
    this.dailyAccountMonthLayout = ((TextInputLayout)findViewById(IdRes.dailyAccountMonthLayout));
    this.dailyAccountYearLayout = ((TextInputLayout)findViewById(IdRes.dailyAccountYearLayout));
    this.dailyItemDayLayout = ((TextInputLayout)findViewById(IdRes.dailyItemDayLayout));
    this.dailyItemMonthLayout = ((TextInputLayout)findViewById(IdRes.dailyItemMonthLayout));
    this.dailyItemYearLayout = ((TextInputLayout)findViewById(IdRes.dailyItemYearLayout));
    this.stockStatementDayLayout = ((TextInputLayout)findViewById(IdRes.stockStatementDayLayout));
    this.stockStatementMonthLayout = ((TextInputLayout)findViewById(IdRes.stockStatementMonthLayout));
    this.stockStatementYearLayout = ((TextInputLayout)findViewById(IdRes.stockStatementYearLayout));
    this.stockL2DayLayout = ((TextInputLayout)findViewById(IdRes.stockL2DayLayout));
    this.stockL2MonthLayout = ((TextInputLayout)findViewById(IdRes.stockL2MonthLayout));
    this.stockL2YearLayout = ((TextInputLayout)findViewById(IdRes.stockL2YearLayout));
    this.stockL4DayLayout = ((TextInputLayout)findViewById(IdRes.stockL4DayLayout));
    this.stockL4MonthLayout = ((TextInputLayout)findViewById(IdRes.stockL4MonthLayout));
    this.stockL4YearLayout = ((TextInputLayout)findViewById(IdRes.stockL4YearLayout));
    // Radios are only looked up here. Their listeners are installed further down, after the panels
    // they toggle have been bound.
    this.nameRadio = ((RadioButton)findViewById(IdRes.nameRadio));
    this.cityRadio = ((RadioButton)findViewById(IdRes.cityRadio));
    this.mobileRadio = ((RadioButton)findViewById(IdRes.mobileRadio));
    this.invoiceRadio = ((RadioButton)findViewById(IdRes.invoiceRadio));
    this.orderRadio = ((RadioButton)findViewById(IdRes.orderRadio));
    this.doctorRadio = ((RadioButton)findViewById(IdRes.doctorRadio));
    this.frameRadio = ((RadioButton)findViewById(IdRes.frameRadio));
    this.lensRadio = ((RadioButton)findViewById(IdRes.lensRadio));
    this.lensCppRadio = ((RadioButton)findViewById(IdRes.lensCppRadio));
    this.lensPpRadio = ((RadioButton)findViewById(IdRes.lensPpRadio));
    this.dateRadio = ((RadioButton)findViewById(IdRes.dateRadio));
    this.frameSellingRadio = ((RadioButton)findViewById(IdRes.frameSellingRadio));
    this.lensSellingRadio = ((RadioButton)findViewById(IdRes.lensSellingRadio));
    this.financialRadio = ((RadioButton)findViewById(IdRes.financialRadio));
    this.stockCompanyRadio = ((RadioButton)findViewById(IdRes.stockCompanyRadio));
    this.stockStatementRadio = ((RadioButton)findViewById(IdRes.stockStatementRadio));
    this.stockTrademarkRadio = ((RadioButton)findViewById(IdRes.stockTrademarkRadio));
    this.stockReportRadio = ((RadioButton)findViewById(IdRes.stockReportRadio));
    this.dailyAccountRadio = ((RadioButton)findViewById(IdRes.dailyAccountRadio));
    this.dailyItemRadio = ((RadioButton)findViewById(IdRes.dailyItemRadio));
    this.stockL1Radio = ((RadioButton)findViewById(IdRes.stockL1Radio));
    this.stockL2Radio = ((RadioButton)findViewById(IdRes.stockL2Radio));
    this.stockL3Radio = ((RadioButton)findViewById(IdRes.stockL3Radio));
    this.stockL4Radio = ((RadioButton)findViewById(IdRes.stockL4Radio));
    // Range checkboxes are bound before their listeners below, which then swap the single and
    // range sub-panels.
    this.frameSellingRangeCheck = ((CheckBox)findViewById(IdRes.frameSellingRangeCheck));
    this.lensSellingRangeCheck = ((CheckBox)findViewById(IdRes.lensSellingRangeCheck));
    this.dailyAccountRangeCheck = ((CheckBox)findViewById(IdRes.dailyAccountRangeCheck));
    this.dailyItemRangeCheck = ((CheckBox)findViewById(IdRes.dailyItemRangeCheck));
    this.financialRangeCheck = ((CheckBox)findViewById(IdRes.financialRangeCheck));
    this.stockStatementRangeCheck = ((CheckBox)findViewById(IdRes.stockStatementRangeCheck));
    this.stockL2RangeCheck = ((CheckBox)findViewById(IdRes.stockL2RangeCheck));
    // One pair of single/range sub-panels for each of the seven searches that can take a date
    // range.
    this.frameSellingSinglePanel = ((LinearLayout)findViewById(IdRes.frameSellingSinglePanel));
    this.frameSellingRangePanel = ((LinearLayout)findViewById(IdRes.frameSellingRangePanel));
    this.lensSellingSinglePanel = ((LinearLayout)findViewById(IdRes.lensSellingSinglePanel));
    this.lensSellingRangePanel = ((LinearLayout)findViewById(IdRes.lensSellingRangePanel));
    this.dailyAccountSinglePanel = ((LinearLayout)findViewById(IdRes.dailyAccountSinglePanel));
    this.dailyAccountRangePanel = ((LinearLayout)findViewById(IdRes.dailyAccountRangePanel));
    this.dailyItemSinglePanel = ((LinearLayout)findViewById(IdRes.dailyItemSinglePanel));
    this.dailyItemRangePanel = ((LinearLayout)findViewById(IdRes.dailyItemRangePanel));
    this.financialSinglePanel = ((LinearLayout)findViewById(IdRes.financialSinglePanel));
    this.financialRangePanel = ((LinearLayout)findViewById(IdRes.financialRangePanel));
    this.stockStatementSinglePanel = ((LinearLayout)findViewById(IdRes.stockStatementSinglePanel));
    this.stockStatementRangePanel = ((LinearLayout)findViewById(IdRes.stockStatementRangePanel));
    this.stockL2SinglePanel = ((LinearLayout)findViewById(IdRes.stockL2SinglePanel));
    this.stockL2RangePanel = ((LinearLayout)findViewById(IdRes.stockL2RangePanel));
    // These labels are written by the date pickers and read back by the menu handler.
    this.frameSellingFromText = ((TextView)findViewById(IdRes.frameSellingFromText));
    this.frameSellingToText = ((TextView)findViewById(IdRes.frameSellingToText));
    this.lensSellingFromText = ((TextView)findViewById(IdRes.lensSellingFromText));
    this.lensSellingToText = ((TextView)findViewById(IdRes.lensSellingToText));
    this.dailyAccountFromText = ((TextView)findViewById(IdRes.dailyAccountFromText));
    this.dailyAccountToText = ((TextView)findViewById(IdRes.dailyAccountToText));
    this.dailyItemFromText = ((TextView)findViewById(IdRes.dailyItemFromText));
    this.dailyItemToText = ((TextView)findViewById(IdRes.dailyItemToText));
    this.financialFromText = ((TextView)findViewById(IdRes.financialFromText));
    this.financialToText = ((TextView)findViewById(IdRes.financialToText));
    this.stockStatementFromText = ((TextView)findViewById(IdRes.stockStatementFromText));
    this.stockStatementToText = ((TextView)findViewById(IdRes.stockStatementToText));
    this.stockL2FromText = ((TextView)findViewById(IdRes.stockL2FromText));
    this.stockL2ToText = ((TextView)findViewById(IdRes.stockL2ToText));
    // Range buttons, one pair per range search; each only opens a picker and never searches by
    // itself.
    this.frameSellingFromButton = ((Button)findViewById(IdRes.frameSellingFromButton));
    this.frameSellingToButton = ((Button)findViewById(IdRes.frameSellingToButton));
    this.lensSellingFromButton = ((Button)findViewById(IdRes.lensSellingFromButton));
    this.lensSellingToButton = ((Button)findViewById(IdRes.lensSellingToButton));
    this.dailyAccountFromButton = ((Button)findViewById(IdRes.dailyAccountFromButton));
    this.dailyAccountToButton = ((Button)findViewById(IdRes.dailyAccountToButton));
    this.dailyItemFromButton = ((Button)findViewById(IdRes.dailyItemFromButton));
    this.dailyItemToButton = ((Button)findViewById(IdRes.dailyItemToButton));
    this.financialFromButton = ((Button)findViewById(IdRes.financialFromButton));
    this.financialToButton = ((Button)findViewById(IdRes.financialToButton));
    this.stockStatementFromButton = ((Button)findViewById(IdRes.stockStatementFromButton));
    this.stockStatementToButton = ((Button)findViewById(IdRes.stockStatementToButton));
    this.stockL2FromButton = ((Button)findViewById(IdRes.stockL2FromButton));
    this.stockL2ToButton = ((Button)findViewById(IdRes.stockL2ToButton));
    // Checking the box hides the single-date inputs and shows the from/to pickers; unchecking
    // reverses this. 8 is GONE and 0 is VISIBLE, so the hidden panel takes no space.
    this.frameSellingRangeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.frameSellingSinglePanel.setVisibility(View.GONE);
          Search.this.frameSellingRangePanel.setVisibility(View.VISIBLE);
          // The return keeps the unchecked branch from undoing the swap just made.
          return;
        }
        Search.this.frameSellingRangePanel.setVisibility(View.GONE);
        Search.this.frameSellingSinglePanel.setVisibility(View.VISIBLE);
      }
    });
    // Lens selling swap. The lens selling block in the menu handler reads lensSellingRangeCheck,
    // not panel visibility, to choose its date path.
    this.lensSellingRangeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.lensSellingSinglePanel.setVisibility(View.GONE);
          Search.this.lensSellingRangePanel.setVisibility(View.VISIBLE);
          return;
        }
        Search.this.lensSellingRangePanel.setVisibility(View.GONE);
        Search.this.lensSellingSinglePanel.setVisibility(View.VISIBLE);
      }
    });
    // Daily account swap. In range mode the search sends "from-to" under the "date" key; in single
    // mode the date is built from the typed fields.
    this.dailyAccountRangeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.dailyAccountSinglePanel.setVisibility(View.GONE);
          Search.this.dailyAccountRangePanel.setVisibility(View.VISIBLE);
          return;
        }
        Search.this.dailyAccountRangePanel.setVisibility(View.GONE);
        Search.this.dailyAccountSinglePanel.setVisibility(View.VISIBLE);
      }
    });
    // Daily item swap, mirroring the daily account one. Both use the "date" extra key rather than
    // "yearmonth".
    this.dailyItemRangeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.dailyItemSinglePanel.setVisibility(View.GONE);
          Search.this.dailyItemRangePanel.setVisibility(View.VISIBLE);
          return;
        }
        Search.this.dailyItemRangePanel.setVisibility(View.GONE);
        Search.this.dailyItemSinglePanel.setVisibility(View.VISIBLE);
      }
    });
    // Financial swap. Only the range path adds the twhich extra, so the report screen gets it for
    // ranges alone.
    this.financialRangeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.financialSinglePanel.setVisibility(View.GONE);
          Search.this.financialRangePanel.setVisibility(View.VISIBLE);
          return;
        }
        Search.this.financialRangePanel.setVisibility(View.GONE);
        Search.this.financialSinglePanel.setVisibility(View.VISIBLE);
      }
    });
    // Stock statement swap. Both of its paths start SearchStockStatement0 with a yearmonth extra.
    this.stockStatementRangeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.stockStatementSinglePanel.setVisibility(View.GONE);
          Search.this.stockStatementRangePanel.setVisibility(View.VISIBLE);
          return;
        }
        Search.this.stockStatementRangePanel.setVisibility(View.GONE);
        Search.this.stockStatementSinglePanel.setVisibility(View.VISIBLE);
      }
    });
    // stockL2 swap. Both of its paths start SearchStockL21 with a yearmonth extra.
    this.stockL2RangeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.stockL2SinglePanel.setVisibility(View.GONE);
          Search.this.stockL2RangePanel.setVisibility(View.VISIBLE);
          return;
        }
        Search.this.stockL2RangePanel.setVisibility(View.GONE);
        Search.this.stockL2SinglePanel.setVisibility(View.VISIBLE);
      }
    });
    // Opens a new DatePickerFragment aimed at the frame selling from-label. The picker writes its
    // date into that label, and the menu handler reads it back on the next search tap.
    this.frameSellingFromButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.frameSellingFromText);
        // show takes the open transaction and commits it. Every button reuses the "DatePicker"
        // tag.
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // Frame selling to-date. The range check later requires this label to fall strictly after the
    // from-label.
    this.frameSellingToButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.frameSellingToText);
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // Lens selling from-date picker. Like the others it only fills the label and triggers no
    // search itself.
    this.lensSellingFromButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.lensSellingFromText);
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // Lens selling to-date. It must end up later than the from-date, or the search shows the
    // invalid-range toast.
    this.lensSellingToButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.lensSellingToText);
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // Daily account from-date picker. The chosen date becomes the first half of the "from-to" date
    // extra.
    this.dailyAccountFromButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.dailyAccountFromText);
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // Daily account to-date picker, the second half of that extra.
    this.dailyAccountToButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.dailyAccountToText);
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // Daily item from-date picker, feeding SearchResultItemReport in range mode.
    this.dailyItemFromButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.dailyItemFromText);
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // Daily item to-date picker; equal from and to dates are refused.
    this.dailyItemToButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.dailyItemToText);
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // Financial from-date picker. Its range path is the only one that adds twhich.
    this.financialFromButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.financialFromText);
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // Financial to-date picker, the end of the range sent to SearchResultReport.
    this.financialToButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.financialToText);
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // Stock statement from-date picker.
    this.stockStatementFromButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.stockStatementFromText);
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // Stock statement to-date picker. It shares the strict from-before-to rule of all range
    // searches.
    this.stockStatementToButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.stockStatementToText);
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // stockL2 from-date picker.
    this.stockL2FromButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.stockL2FromText);
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // stockL2 to-date picker, the last of the fourteen; all are wired the same way.
    this.stockL2ToButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setTargetView(Search.this.stockL2ToText);
        datePicker.show(Search.this.getFragmentManager().beginTransaction(), "DatePicker");
      }
    });
    // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, hence the
    // month + 1 below.
    Calendar calendar = Calendar.getInstance();
    int year = calendar.get(1);
    int month = calendar.get(2);
    int day = calendar.get(5);
    // Seeds every label with today as d/m/yyyy without padding, so day 7 of March gives "7/3/"
    // followed by the year. From and to start equal, so a range search tapped before changing
    // either date converts both to the same number and is refused as an invalid range.
    this.frameSellingFromText.setText(day + "/" + (month + 1) + "/" + year);
    this.frameSellingToText.setText(day + "/" + (month + 1) + "/" + year);
    this.lensSellingFromText.setText(day + "/" + (month + 1) + "/" + year);
    this.lensSellingToText.setText(day + "/" + (month + 1) + "/" + year);
    this.dailyAccountFromText.setText(day + "/" + (month + 1) + "/" + year);
    this.dailyAccountToText.setText(day + "/" + (month + 1) + "/" + year);
    this.dailyItemFromText.setText(day + "/" + (month + 1) + "/" + year);
    this.dailyItemToText.setText(day + "/" + (month + 1) + "/" + year);
    this.financialFromText.setText(day + "/" + (month + 1) + "/" + year);
    this.financialToText.setText(day + "/" + (month + 1) + "/" + year);
    this.stockStatementFromText.setText(day + "/" + (month + 1) + "/" + year);
    this.stockStatementToText.setText(day + "/" + (month + 1) + "/" + year);
    this.stockL2FromText.setText(day + "/" + (month + 1) + "/" + year);
    this.stockL2ToText.setText(day + "/" + (month + 1) + "/" + year);
    // Top-level panels are bound after the range widgets but before any radio listener, since the
    // radio listeners show and hide them.
    this.namePanel = ((LinearLayout)findViewById(IdRes.namePanel));
    this.cityPanel = ((LinearLayout)findViewById(IdRes.cityPanel));
    this.mobilePanel = ((LinearLayout)findViewById(IdRes.mobilePanel));
    this.invoicePanel = ((LinearLayout)findViewById(IdRes.invoicePanel));
    this.orderPanel = ((LinearLayout)findViewById(IdRes.orderPanel));
    this.doctorPanel = ((LinearLayout)findViewById(IdRes.doctorPanel));
    this.framePanel = ((LinearLayout)findViewById(IdRes.framePanel));
    this.lensPanel = ((LinearLayout)findViewById(IdRes.lensPanel));
    this.lensCppPanel = ((LinearLayout)findViewById(IdRes.lensCppPanel));
    this.lensPpPanel = ((LinearLayout)findViewById(IdRes.lensPpPanel));
    this.datePanel = ((LinearLayout)findViewById(IdRes.datePanel));
    this.frameSellingPanel = ((LinearLayout)findViewById(IdRes.frameSellingPanel));
    this.lensSellingPanel = ((LinearLayout)findViewById(IdRes.lensSellingPanel));
    this.financialPanel = ((LinearLayout)findViewById(IdRes.financialPanel));
    this.stockCompanyPanel = ((LinearLayout)findViewById(IdRes.stockCompanyPanel));
    this.stockStatementPanel = ((LinearLayout)findViewById(IdRes.stockStatementPanel));
    this.stockTrademarkPanel = ((LinearLayout)findViewById(IdRes.stockTrademarkPanel));
    this.stockReportPanel = ((LinearLayout)findViewById(IdRes.stockReportPanel));
    this.dailyAccountPanel = ((LinearLayout)findViewById(IdRes.dailyAccountPanel));
    this.dailyItemPanel = ((LinearLayout)findViewById(IdRes.dailyItemPanel));
    this.stockL1Panel = ((LinearLayout)findViewById(IdRes.stockL1Panel));
    this.stockL2Panel = ((LinearLayout)findViewById(IdRes.stockL2Panel));
    this.stockL3Panel = ((LinearLayout)findViewById(IdRes.stockL3Panel));
    this.stockL4Panel = ((LinearLayout)findViewById(IdRes.stockL4Panel));
    // These two supplier spinners get no adapter here. LoadStockL1SuppliersTask and
    // LoadSupplierCompaniesTask attach one when their radio is checked.
    this.stockL1SupplierSpinner = ((Spinner)findViewById(IdRes.stockL1SupplierSpinner));
    this.stockCompanySpinner = ((Spinner)findViewById(IdRes.stockCompanySpinner));
    this.doctorSpinner = ((Spinner)findViewById(IdRes.doctorSpinner));
    // Index 0 is the prompt and 1 and 2 are the two checkup sources. The selected index itself, as
    // text, is what SearchDrResult receives.
    String[] doctorOptions = new String[] { getString(StringIds.selectEyeCheckupBy), getString(StringIds.eyeCheckupByDoctor), getString(StringIds.eyeCheckupByOptometrist) };
    ArrayAdapter doctorAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, doctorOptions);
    this.doctorSpinner.setAdapter(doctorAdapter);
    this.frameTypeSpinner = ((Spinner)findViewById(IdRes.frameTypeSpinner));
    // Frame types come from a resource array. The selected position, not its text, is passed to
    // DatabaseHelper.getFrameNames and in the frametype extra, so reordering the array changes
    // what is queried.
    ArrayAdapter<CharSequence> frameTypeAdapter = ArrayAdapter.createFromResource(this, ArrayResources.frameTypes, LayoutIds.spinnerItem);
    this.frameTypeSpinner.setAdapter(frameTypeAdapter);
    this.frameNameSpinner = ((Spinner)findViewById(IdRes.frameNameSpinner));
    // Frame names start as one prompt entry; LoadFrameNamesTask replaces this adapter once a type
    // is chosen.
    this.frameNameAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectFrameName) });
    this.frameNameSpinner.setAdapter(this.frameNameAdapter);
    // A real frame type is stored and its names load in the background. Going back to the prompt
    // restores a one-entry prompt adapter and hides the name spinner. 4 is INVISIBLE, so the row
    // keeps its space.
    this.frameTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        // frameType is written before execute, so the worker thread's query sees the new value.
        if (position != 0)
        {
          Search.this.frameType = position;
          // The task is given no parameters; it reads frameType from the activity instead.
          new LoadFrameNamesTask().execute(new String[0]);
          Search.this.frameNameSpinner.setVisibility(View.VISIBLE);
        }
        // Written as two ifs rather than if/else. position is either zero or not, so exactly one
        // of them runs.
        if (position == 0)
        {
          Search.this.frameNameAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, new String[] { Search.this.getString(StringIds.selectFrameName) });
          Search.this.frameNameSpinner.setAdapter(Search.this.frameNameAdapter);
          Search.this.frameNameSpinner.setVisibility(View.INVISIBLE);
        }
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    // Prompt plus three lens-for choices, so the values passed on as lensfor are the positions 1
    // to 3.
    this.lensForSpinner = ((Spinner)findViewById(IdRes.lensForSpinner));
    ArrayAdapter lensForAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectLensFor), getString(StringIds.singleVision), getString(StringIds.bifocal), getString(StringIds.progressive) });
    this.lensForSpinner.setAdapter(lensForAdapter);
    this.lensTypeSpinner = ((Spinner)findViewById(IdRes.lensTypeSpinner));
    // Lens type starts with only a prompt; the full list appears once a lens-for is chosen.
    ArrayAdapter lensTypeAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectLensType) });
    this.lensTypeSpinner.setAdapter(lensTypeAdapter);
    // A real lens-for choice loads the lensTypes list and shows the type spinner. The prompt
    // restores a one-entry type adapter and hides the spinner. Setting a new adapter drops any
    // earlier type choice.
    this.lensForSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        if (position != 0)
        {
          ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Search.this, ArrayResources.lensTypes, LayoutIds.spinnerItem);
          Search.this.lensTypeSpinner.setAdapter(adapter);
          Search.this.lensTypeSpinner.setVisibility(View.VISIBLE);
        }
        if (position == 0)
        {
          ArrayAdapter adapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, new String[] { Search.this.getString(StringIds.selectLensType) });
          Search.this.lensTypeSpinner.setAdapter(adapter);
          Search.this.lensTypeSpinner.setVisibility(View.INVISIBLE);
        }
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    // Company and product spinners start as prompts and are later filled by LoadLensCompaniesTask
    // and LoadLensProductsTask.
    this.lensCompanySpinner = ((Spinner)findViewById(IdRes.lensCompanySpinner));
    this.lensProductSpinner = ((Spinner)findViewById(IdRes.lensProductSpinner));
    this.lensCompanyAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectCompany) });
    this.lensCompanySpinner.setAdapter(this.lensCompanyAdapter);
    this.lensProductAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectProduct) });
    this.lensProductSpinner.setAdapter(this.lensProductAdapter);
    // A real lens type stores lensType and loads companies for the lens-for of whichever lens
    // radio is checked. The prompt resets both company and product to one-entry prompts and hides
    // the company spinner.
    this.lensTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        if (position != 0)
        {
          Search.this.lensType = position;
          // The lens-for source is the Cpp spinner when lensCppRadio is checked, else the lens
          // spinner when lensRadio is checked, else an empty string. An empty string makes the
          // task's Integer.parseInt throw inside its try, so lensCompanies keeps its old contents.
          String lensFor = Search.this.lensRadio.isChecked() ? "" + Search.this.lensForSpinner.getSelectedItemPosition() : "";
          String selectedLensFor = Search.this.lensCppRadio.isChecked() ? "" + Search.this.lensCppForSpinner.getSelectedItemPosition() : lensFor;
          new LoadLensCompaniesTask().execute(new String[] { selectedLensFor });
          Search.this.lensCompanySpinner.setVisibility(View.VISIBLE);
        }
        if (position == 0)
        {
          Search.this.lensCompanyAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, new String[] { Search.this.getString(StringIds.selectCompany) });
          Search.this.lensCompanySpinner.setAdapter(Search.this.lensCompanyAdapter);
          Search.this.lensProductAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, new String[] { Search.this.getString(StringIds.selectProduct) });
          Search.this.lensProductSpinner.setAdapter(Search.this.lensProductAdapter);
          Search.this.lensCompanySpinner.setVisibility(View.INVISIBLE);
        }
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    // A real company loads products for the lens-for position and the company's text. The task
    // reads the third filter, lensType, from the activity when its query runs.
    this.lensCompanySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        if (position != 0)
        {
          Search.this.lensCompanyPosition = position;
          new LoadLensProductsTask().execute(new String[] { "" + Search.this.lensForSpinner.getSelectedItemPosition(), Search.this.lensCompanySpinner.getSelectedItem().toString() });
          Search.this.lensProductSpinner.setVisibility(View.VISIBLE);
        }
        if (position == 0)
        {
          // Going back to the company prompt resets and hides products, but the company spinner
          // stays visible so another company can be picked.
          Search.this.lensProductAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, new String[] { Search.this.getString(StringIds.selectProduct) });
          Search.this.lensProductSpinner.setAdapter(Search.this.lensProductAdapter);
          Search.this.lensProductSpinner.setVisibility(View.INVISIBLE);
        }
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    // The Cpp row mirrors the lens row but stops at company; there is no product spinner in it.
    this.lensCppForSpinner = ((Spinner)findViewById(IdRes.lensCppForSpinner));
    ArrayAdapter lensCppForAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectLensFor), getString(StringIds.singleVision), getString(StringIds.bifocal), getString(StringIds.progressive) });
    this.lensCppForSpinner.setAdapter(lensCppForAdapter);
    this.lensCppTypeSpinner = ((Spinner)findViewById(IdRes.lensCppTypeSpinner));
    ArrayAdapter lensCppTypeAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectLensType) });
    this.lensCppTypeSpinner.setAdapter(lensCppTypeAdapter);
    this.lensCppForSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        if (position != 0)
        {
          ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Search.this, ArrayResources.lensTypes, LayoutIds.spinnerItem);
          Search.this.lensCppTypeSpinner.setAdapter(adapter);
          Search.this.lensCppTypeSpinner.setVisibility(View.VISIBLE);
        }
        if (position == 0)
        {
          ArrayAdapter adapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, new String[] { Search.this.getString(StringIds.selectLensType) });
          Search.this.lensCppTypeSpinner.setAdapter(adapter);
          Search.this.lensCppTypeSpinner.setVisibility(View.INVISIBLE);
        }
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    this.lensCppCompanySpinner = ((Spinner)findViewById(IdRes.lensCppCompanySpinner));
    this.lensCppCompanyAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectCompany) });
    this.lensCppCompanySpinner.setAdapter(this.lensCppCompanyAdapter);
    // Same type handling as the lens row, writing the shared lensType field. Companies land in
    // lensCppCompanySpinner because LoadLensCompaniesTask checks, when it finishes, which lens
    // radio is checked.
    this.lensCppTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        if (position != 0)
        {
          Search.this.lensType = position;
          String lensFor = Search.this.lensRadio.isChecked() ? "" + Search.this.lensForSpinner.getSelectedItemPosition() : "";
          String selectedLensFor = Search.this.lensCppRadio.isChecked() ? "" + Search.this.lensCppForSpinner.getSelectedItemPosition() : lensFor;
          new LoadLensCompaniesTask().execute(new String[] { selectedLensFor });
          Search.this.lensCppCompanySpinner.setVisibility(View.VISIBLE);
        }
        if (position == 0)
        {
          // Going back to the type prompt empties and hides only the Cpp company spinner; the lens
          // row's spinners are untouched.
          Search.this.lensCppCompanyAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, new String[] { Search.this.getString(StringIds.selectCompany) });
          Search.this.lensCppCompanySpinner.setAdapter(Search.this.lensCppCompanyAdapter);
          Search.this.lensCppCompanySpinner.setVisibility(View.INVISIBLE);
        }
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    // The Pp row stops at lens type, so nothing is loaded from the database for it.
    this.lensPpForSpinner = ((Spinner)findViewById(IdRes.lensPpForSpinner));
    ArrayAdapter lensPpForAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectLensFor), getString(StringIds.singleVision), getString(StringIds.bifocal), getString(StringIds.progressive) });
    this.lensPpForSpinner.setAdapter(lensPpForAdapter);
    this.lensPpTypeSpinner = ((Spinner)findViewById(IdRes.lensPpTypeSpinner));
    ArrayAdapter lensPpTypeAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectLensType) });
    this.lensPpTypeSpinner.setAdapter(lensPpTypeAdapter);
    // Same lens-for behaviour as the other two rows. The Pp type spinner has no listener, so a
    // type choice here triggers nothing until search.
    this.lensPpForSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        if (position != 0)
        {
          ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Search.this, ArrayResources.lensTypes, LayoutIds.spinnerItem);
          Search.this.lensPpTypeSpinner.setAdapter(adapter);
          Search.this.lensPpTypeSpinner.setVisibility(View.VISIBLE);
        }
        if (position == 0)
        {
          ArrayAdapter adapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, new String[] { Search.this.getString(StringIds.selectLensType) });
          Search.this.lensPpTypeSpinner.setAdapter(adapter);
          Search.this.lensPpTypeSpinner.setVisibility(View.INVISIBLE);
        }
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    // Repeats the frame type/name chain with its own spinners and fields, so the stock and sales
    // frame choices stay independent.
    this.stockFrameTypeSpinner = ((Spinner)findViewById(IdRes.stockFrameTypeSpinner));
    ArrayAdapter<CharSequence> stockFrameTypeAdapter = ArrayAdapter.createFromResource(this, ArrayResources.frameTypes, LayoutIds.spinnerItem);
    this.stockFrameTypeSpinner.setAdapter(stockFrameTypeAdapter);
    this.stockFrameNameSpinner = ((Spinner)findViewById(IdRes.stockFrameNameSpinner));
    this.stockFrameNameAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectFrameName) });
    this.stockFrameNameSpinner.setAdapter(this.stockFrameNameAdapter);
    // A real stock frame type stores stockFrameType and loads model names into
    // stockFrameNameSpinner through LoadFrameModelsTask.
    this.stockFrameTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        if (position != 0)
        {
          Search.this.stockFrameType = position;
          new LoadFrameModelsTask().execute(new String[0]);
          Search.this.stockFrameNameSpinner.setVisibility(View.VISIBLE);
        }
        if (position == 0)
        {
          Search.this.stockFrameNameAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, new String[] { Search.this.getString(StringIds.selectFrameName) });
          Search.this.stockFrameNameSpinner.setAdapter(Search.this.stockFrameNameAdapter);
          Search.this.stockFrameNameSpinner.setVisibility(View.INVISIBLE);
        }
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    // Stock L3 lens-for has a fifth entry at position 4 that the lens rows lack; the listener
    // below handles it separately.
    this.stockL3LensForSpinner = ((Spinner)findViewById(IdRes.stockL3LensForSpinner));
    ArrayAdapter stockL3LensForAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectLensFor), getString(StringIds.singleVision), getString(StringIds.bifocal), getString(StringIds.progressive), getString(StringIds.contactLens) });
    this.stockL3LensForSpinner.setAdapter(stockL3LensForAdapter);
    this.stockL3LensTypeSpinner = ((Spinner)findViewById(IdRes.stockL3LensTypeSpinner));
    ArrayAdapter stockL3LensTypeAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectLensType) });
    this.stockL3LensTypeSpinner.setAdapter(stockL3LensTypeAdapter);
    // Positions 1 to 3 show the stockLensTypes list; position 4 goes straight to loading
    // companies. The prompt restores a one-entry type adapter.
    this.stockL3LensForSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        if (position != 0)
        {
          // Only positions 1 to 3 reach this branch.
          if (position != 4)
          {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(Search.this, ArrayResources.stockLensTypes, LayoutIds.spinnerItem);
            Search.this.stockL3LensTypeSpinner.setAdapter(adapter);
            Search.this.stockL3LensTypeSpinner.setVisibility(View.VISIBLE);
          }
          else
          {
            // the fifth option has no lens type choice; companies are loaded directly
            Search.this.stockLensType = 3;
            // Uses GONE rather than INVISIBLE, so the type row collapses. The menu handler's L3
            // check accepts an unselected type exactly when lens-for is 4.
            Search.this.stockL3LensTypeSpinner.setVisibility(View.GONE);
            Search.this.stockL3CompanySpinner.setVisibility(View.VISIBLE);
            // Sends the lens-for position itself as the parameter. stockLensType was set just
            // above, before execute, so the worker thread reads it.
            new LoadStockL3CompaniesTask().execute(new String[] { "" + position });
          }
        }
        if (position == 0)
        {
          // Going back to the prompt hides the type spinner but leaves the company spinner and its
          // list as they were.
          ArrayAdapter adapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, new String[] { Search.this.getString(StringIds.selectLensType) });
          Search.this.stockL3LensTypeSpinner.setAdapter(adapter);
          Search.this.stockL3LensTypeSpinner.setVisibility(View.INVISIBLE);
        }
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    // Companies start as a prompt; LoadStockL3CompaniesTask refills them.
    this.stockL3CompanySpinner = ((Spinner)findViewById(IdRes.stockL3CompanySpinner));
    this.stockL3CompanyAdapter = new ArrayAdapter<>(this, LayoutIds.spinnerItem, new String[] { getString(StringIds.selectCompany) });
    this.stockL3CompanySpinner.setAdapter(this.stockL3CompanyAdapter);
    // A real type records stockLensType with the shift, then loads companies for the current
    // lens-for. Positions 1 and 2 stay 1 and 2, while positions 3 and 4 become 4 and 5, leaving 3
    // for the lens-for-4 path.
    this.stockL3LensTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        if (position != 0)
        {
          Search.this.stockLensType = position;
          // lens type value 3 is reserved, so later positions shift by one
          if (position >= 3) {
            Search.this.stockLensType = position + 1;
          }
          // Lens-for is read now and passed as the task parameter; the type travels through
          // stockLensType.
          String[] lensFor = new String[] { "" + Search.this.stockL3LensForSpinner.getSelectedItemPosition() };
          new LoadStockL3CompaniesTask().execute(lensFor);
          Search.this.stockL3CompanySpinner.setVisibility(View.VISIBLE);
        }
        if (position == 0)
        {
          // The type prompt resets companies to a one-entry prompt and hides them.
          Search.this.stockL3CompanyAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, new String[] { Search.this.getString(StringIds.selectCompany) });
          Search.this.stockL3CompanySpinner.setAdapter(Search.this.stockL3CompanyAdapter);
          Search.this.stockL3CompanySpinner.setVisibility(View.INVISIBLE);
        }
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    // Checking a radio shows its panel and unchecks the other 23. Each uncheck fires that radio's
    // own listener, which only hides its panel, so the chain never loops back here.
    this.nameRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          // The panel is shown before the others are cleared. Order does not matter, because the
          // unchecked listeners touch only their own panels.
          Search.this.namePanel.setVisibility(View.VISIBLE);
          Search.this.cityRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          // The return skips the hide below, which is meant for the unchecked case.
          return;
        }
        Search.this.namePanel.setVisibility(View.GONE);
      }
    });
    // City radio: same exclusivity pattern. Its panel holds the single city field.
    this.cityRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.cityPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.cityPanel.setVisibility(View.GONE);
      }
    });
    // Mobile radio: same pattern. Its panel holds the number field sent under "mob".
    this.mobileRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.mobilePanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.mobilePanel.setVisibility(View.GONE);
      }
    });
    // Invoice radio: same pattern, showing the invoice number field.
    this.invoiceRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.invoicePanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.invoicePanel.setVisibility(View.GONE);
      }
    });
    // Doctor radio: its panel holds doctorSpinner, whose choice is checked only when search is
    // tapped.
    this.doctorRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.doctorPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.doctorPanel.setVisibility(View.GONE);
      }
    });
    // Frame radio: shows the frame type/name chain. The spinners keep their selections when the
    // radio is unchecked and checked again.
    this.frameRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.framePanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.framePanel.setVisibility(View.GONE);
      }
    });
    // Lens radio. While it is checked, LoadLensCompaniesTask delivers companies to
    // lensCompanySpinner; if it is unchecked before the task finishes, the list goes to the Cpp
    // row or is dropped.
    this.lensRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.lensPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.lensPanel.setVisibility(View.GONE);
      }
    });
    // lensCpp radio. While it is checked, the shared lens type and company loaders target the Cpp
    // row instead of the lens row.
    this.lensCppRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.lensCppPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.lensCppPanel.setVisibility(View.GONE);
      }
    });
    // lensPp radio: shows the two Pp spinners, which need no database load.
    this.lensPpRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.lensPpPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.lensPpPanel.setVisibility(View.GONE);
      }
    });
    // Date radio: its panel takes a typed year with optional month and day.
    this.dateRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.datePanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.datePanel.setVisibility(View.GONE);
      }
    });
    // Frame selling radio: the panel holds both the single-date fields and the range pickers,
    // toggled by frameSellingRangeCheck.
    this.frameSellingRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.frameSellingPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.frameSellingPanel.setVisibility(View.GONE);
      }
    });
    // Lens selling radio: same layout as frame selling, using the lensSelling widgets.
    this.lensSellingRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.lensSellingPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.lensSellingPanel.setVisibility(View.GONE);
      }
    });
    // Financial radio: shows the single/range pair used for SearchResultReport.
    this.financialRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.financialPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.financialPanel.setVisibility(View.GONE);
      }
    });
    // Unlike most radios, this one also starts LoadSupplierCompaniesTask, so supplier companies
    // are read from the database again every time it is checked.
    this.stockCompanyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.stockCompanyPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          // Started after the other radios are cleared, so the loading dialog covers the stock
          // company panel just shown.
          new LoadSupplierCompaniesTask().execute(new String[0]);
          return;
        }
        Search.this.stockCompanyPanel.setVisibility(View.GONE);
      }
    });
    // Stock statement radio: single/range date panel feeding SearchStockStatement0.
    this.stockStatementRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.stockStatementPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.stockStatementPanel.setVisibility(View.GONE);
      }
    });
    // Stock trademark radio: shows the stock frame type/model chain.
    this.stockTrademarkRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.stockTrademarkPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.stockTrademarkPanel.setVisibility(View.GONE);
      }
    });
    // Stock report radio: single date only, with no range option.
    this.stockReportRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.stockReportPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.stockReportPanel.setVisibility(View.GONE);
      }
    });
    // Daily account radio: single/range date panel feeding SearchDailyAccount.
    this.dailyAccountRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.dailyAccountPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.dailyAccountPanel.setVisibility(View.GONE);
      }
    });
    // Daily item radio: single/range date panel feeding SearchResultItemReport.
    this.dailyItemRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.dailyItemPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.dailyItemPanel.setVisibility(View.GONE);
      }
    });
    // Order radio: same pattern, showing the order number field.
    this.orderRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.orderPanel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.orderPanel.setVisibility(View.GONE);
      }
    });
    // Like the stock company radio, this one reloads its supplier list through
    // LoadStockL1SuppliersTask every time it is checked.
    this.stockL1Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.stockL1Panel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          new LoadStockL1SuppliersTask().execute(new String[0]);
          return;
        }
        Search.this.stockL1Panel.setVisibility(View.GONE);
      }
    });
    // stockL2 radio: single/range date panel feeding SearchStockL21.
    this.stockL2Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.stockL2Panel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.stockL2Panel.setVisibility(View.GONE);
      }
    });
    // Checking stockL3 loads nothing. Its companies come only from the lens-for and type
    // listeners, and LoadStockL3CompaniesTask drops its result if this radio is unchecked by the
    // time it finishes.
    this.stockL3Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.stockL3Panel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL4Radio.setChecked(false);
          return;
        }
        Search.this.stockL3Panel.setVisibility(View.GONE);
      }
    });
    // stockL4 radio: single date only, feeding SearchStockL41.
    this.stockL4Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked)
      {
        if (checked)
        {
          Search.this.stockL4Panel.setVisibility(View.VISIBLE);
          Search.this.nameRadio.setChecked(false);
          Search.this.cityRadio.setChecked(false);
          Search.this.lensPpRadio.setChecked(false);
          Search.this.mobileRadio.setChecked(false);
          Search.this.dailyAccountRadio.setChecked(false);
          Search.this.invoiceRadio.setChecked(false);
          Search.this.doctorRadio.setChecked(false);
          Search.this.frameRadio.setChecked(false);
          Search.this.lensRadio.setChecked(false);
          Search.this.lensCppRadio.setChecked(false);
          Search.this.dateRadio.setChecked(false);
          Search.this.frameSellingRadio.setChecked(false);
          Search.this.lensSellingRadio.setChecked(false);
          Search.this.financialRadio.setChecked(false);
          Search.this.stockCompanyRadio.setChecked(false);
          Search.this.stockStatementRadio.setChecked(false);
          Search.this.stockTrademarkRadio.setChecked(false);
          Search.this.stockReportRadio.setChecked(false);
          Search.this.dailyItemRadio.setChecked(false);
          Search.this.orderRadio.setChecked(false);
          Search.this.stockL1Radio.setChecked(false);
          Search.this.stockL2Radio.setChecked(false);
          Search.this.stockL3Radio.setChecked(false);
          return;
        }
        Search.this.stockL4Panel.setVisibility(View.GONE);
      }
    });
    // Fires the name listener, so the name panel is showing on first display. Other panels keep
    // whatever visibility the layout gives them, because setChecked(false) on an already unchecked
    // radio fires no listener.
    this.nameRadio.setChecked(true);
    // Assigned last; nothing earlier in onCreate logs an event.
    this.analytics = FirebaseAnalytics.getInstance(this);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Puts the search action into the toolbar; onOptionsItemSelected reacts to its id.
    getMenuInflater().inflate(ImageResources.searchMenu, menu);
    return super.onCreateOptionsMenu(menu);
  }
  
  /**
   * Handles only the search action. Each radio has its own if block rather than else-if, but at
   * most one radio is checked, so at most one block runs per tap. A block either validates, logs
   * its code and starts a result activity, or flags a field or shows a toast and stops.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == IdRes.searchAction)
    {
      if (this.nameRadio.isChecked())
      {
        // Errors are cleared and enabled up front, so the messages set below can appear.
        this.firstNameLayout.setError(null);
        this.lastNameLayout.setError(null);
        this.firstNameLayout.setErrorEnabled(true);
        this.lastNameLayout.setErrorEnabled(true);
        // A name search needs at least one of the two names; errors appear only when both are
        // empty.
        if ((this.firstNameInput.getText().toString().length() == 0) && (this.lastNameInput.getText().toString().length() == 0))
        {
          // Both fields are empty here, so each gets its required-field message.
          if (this.firstNameInput.getText().toString().length() == 0)
          {
            this.firstNameLayout.setError(getString(StringIds.firstNameRequired));
          }
          else
          {
            this.firstNameLayout.setError(null);
            this.firstNameLayout.setErrorEnabled(false);
          }
          if (this.lastNameInput.getText().toString().length() == 0)
          {
            this.lastNameLayout.setError(getString(StringIds.lastNameRequired));
          }
          else
          {
            this.lastNameLayout.setError(null);
            this.lastNameLayout.setErrorEnabled(false);
          }
        }
        else
        {
          // Code 1 is logged as "name" before the result screen starts.
          logSearchEvent(1);
          this.firstNameLayout.setError(null);
          this.lastNameLayout.setError(null);
          this.firstNameLayout.setErrorEnabled(false);
          this.lastNameLayout.setErrorEnabled(false);
          Intent intent = new Intent(this, SearchResult.class);
          // whichwaysearch is 12 when both names are given, 13 for first name only and 11 for last
          // name only. The three conditions cannot overlap, and at least one name is present here,
          // so exactly one sets the extras.
          if ((this.firstNameInput.getText().toString().length() != 0) && (this.lastNameInput.getText().toString().length() != 0))
          {
            intent.putExtra("fn", this.firstNameInput.getText().toString());
            intent.putExtra("ln", this.lastNameInput.getText().toString());
            intent.putExtra("whichwaysearch", 12);
          }
          if ((this.firstNameInput.getText().toString().length() != 0) && (this.lastNameInput.getText().toString().length() == 0))
          {
            intent.putExtra("fn", this.firstNameInput.getText().toString());
            intent.putExtra("whichwaysearch", 13);
          }
          if ((this.firstNameInput.getText().toString().length() == 0) && (this.lastNameInput.getText().toString().length() != 0))
          {
            intent.putExtra("ln", this.lastNameInput.getText().toString());
            intent.putExtra("whichwaysearch", 11);
          }
          startActivity(intent);
        }
      }
      // City: the error is enabled only while shown. A filled field sends the text under "city"
      // with whichwaysearch 10.
      if (this.cityRadio.isChecked())
      {
        this.cityLayout.setError(null);
        this.cityLayout.setErrorEnabled(false);
        if (this.cityInput.getText().toString().length() == 0)
        {
          this.cityLayout.setError(getString(StringIds.cityRequired));
          this.cityLayout.setErrorEnabled(true);
        }
        else
        {
          logSearchEvent(2);
          Intent intent = new Intent(this, SearchResult.class);
          intent.putExtra("city", this.cityInput.getText().toString());
          intent.putExtra("whichwaysearch", 10);
          startActivity(intent);
        }
      }
      // Mobile: the number is sent as typed under "mob" with whichwaysearch 2; only emptiness is
      // checked.
      if (this.mobileRadio.isChecked())
      {
        this.mobileLayout.setError(null);
        this.mobileLayout.setErrorEnabled(true);
        if (this.mobileInput.getText().toString().length() == 0)
        {
          this.mobileLayout.setError(getString(StringIds.mobileRequired));
        }
        else
        {
          logSearchEvent(3);
          this.mobileLayout.setError(null);
          this.mobileLayout.setErrorEnabled(false);
          Intent intent = new Intent(this, SearchResult.class);
          intent.putExtra("mob", this.mobileInput.getText().toString());
          intent.putExtra("whichwaysearch", 2);
          startActivity(intent);
        }
      }
      // Invoice: 16 serves as both the analytics code and the whichwaysearch value; the text goes
      // under "inv".
      if (this.invoiceRadio.isChecked())
      {
        this.invoiceLayout.setError(null);
        this.invoiceLayout.setErrorEnabled(true);
        if (this.invoiceInput.getText().toString().length() == 0)
        {
          this.invoiceLayout.setError(getString(StringIds.invoiceRequired));
        }
        else
        {
          logSearchEvent(16);
          this.invoiceLayout.setError(null);
          this.invoiceLayout.setErrorEnabled(false);
          Intent intent = new Intent(this, SearchResult.class);
          intent.putExtra("inv", this.invoiceInput.getText().toString());
          intent.putExtra("whichwaysearch", 16);
          startActivity(intent);
        }
      }
      // Order: 18 serves as both the analytics code and the whichwaysearch value; the text goes
      // under "ord".
      if (this.orderRadio.isChecked())
      {
        this.orderLayout.setError(null);
        this.orderLayout.setErrorEnabled(true);
        if (this.orderInput.getText().toString().length() == 0)
        {
          this.orderLayout.setError(getString(StringIds.orderRequired));
        }
        else
        {
          logSearchEvent(18);
          this.orderLayout.setError(null);
          this.orderLayout.setErrorEnabled(false);
          Intent intent = new Intent(this, SearchResult.class);
          intent.putExtra("ord", this.orderInput.getText().toString());
          intent.putExtra("whichwaysearch", 18);
          startActivity(intent);
        }
      }
      // Index 0 is the prompt. Otherwise the index, as text, goes to SearchDrResult under
      // eyecheckupby. Toast duration 0 is LENGTH_SHORT.
      if (this.doctorRadio.isChecked())
      {
        if (this.doctorSpinner.getSelectedItemPosition() == 0)
        {
          Toast.makeText(this, getString(StringIds.selectEyeCheckupBy), Toast.LENGTH_SHORT).show();
        }
        else
        {
          logSearchEvent(5);
          Intent intent = new Intent(this, SearchDrResult.class);
          intent.putExtra("eyecheckupby", "" + this.doctorSpinner.getSelectedItemPosition());
          startActivity(intent);
        }
      }
      // Both spinners at the prompt asks for a type first; a type without a name asks for the
      // name. A full choice logs code 6 and opens the year picker, which starts the search itself.
      if (this.frameRadio.isChecked())
      {
        if ((this.frameTypeSpinner.getSelectedItemPosition() == 0) && (this.frameNameSpinner.getSelectedItemPosition() == 0))
        {
          Toast.makeText(this, getString(StringIds.selectFrameType), Toast.LENGTH_SHORT).show();
        }
        else if (this.frameNameSpinner.getSelectedItemPosition() == 0)
        {
          Toast.makeText(this, getString(StringIds.selectFrameName), Toast.LENGTH_SHORT).show();
        }
        else
        {
          logSearchEvent(6);
          showYearPicker(1);
        }
      }
      if (this.lensRadio.isChecked())
      {
        // Checks run in the order lens-for, type, company, product, so the toast names the first
        // missing step. When all four sit at the prompt, the lens-for message shows.
        if ((this.lensForSpinner.getSelectedItemPosition() == 0) && (this.lensTypeSpinner.getSelectedItemPosition() == 0) && (this.lensCompanySpinner.getSelectedItemPosition() == 0) && (this.lensProductSpinner.getSelectedItemPosition() == 0))
        {
          Toast.makeText(this, getString(StringIds.selectLensFor), Toast.LENGTH_SHORT).show();
        }
        else if (this.lensTypeSpinner.getSelectedItemPosition() == 0)
        {
          Toast.makeText(this, getString(StringIds.selectLensType), Toast.LENGTH_SHORT).show();
        }
        else if (this.lensCompanySpinner.getSelectedItemPosition() == 0)
        {
          Toast.makeText(this, getString(StringIds.selectCompany), Toast.LENGTH_SHORT).show();
        }
        else if (this.lensProductSpinner.getSelectedItemPosition() == 0)
        {
          Toast.makeText(this, getString(StringIds.selectProduct), Toast.LENGTH_SHORT).show();
        }
        else
        {
          // Code 8 is logged here, before the year is picked, so cancelling the picker still
          // leaves a logged event.
          logSearchEvent(8);
          showYearPicker(2);
        }
      }
      if (this.lensCppRadio.isChecked())
      {
        // Cpp uses the same ordered checks without a product step, then opens year picker type 3.
        if ((this.lensCppForSpinner.getSelectedItemPosition() == 0) && (this.lensCppTypeSpinner.getSelectedItemPosition() == 0) && (this.lensCppCompanySpinner.getSelectedItemPosition() == 0))
        {
          Toast.makeText(this, getString(StringIds.selectLensFor), Toast.LENGTH_SHORT).show();
        }
        else if (this.lensCppTypeSpinner.getSelectedItemPosition() == 0)
        {
          Toast.makeText(this, getString(StringIds.selectLensType), Toast.LENGTH_SHORT).show();
        }
        else if (this.lensCppCompanySpinner.getSelectedItemPosition() == 0)
        {
          Toast.makeText(this, getString(StringIds.selectCompany), Toast.LENGTH_SHORT).show();
        }
        else
        {
          logSearchEvent(9);
          showYearPicker(3);
        }
      }
      if (this.lensPpRadio.isChecked())
      {
        // Pp checks lens-for and type only, then opens year picker type 4.
        if ((this.lensPpForSpinner.getSelectedItemPosition() == 0) && (this.lensPpTypeSpinner.getSelectedItemPosition() == 0))
        {
          Toast.makeText(this, getString(StringIds.selectLensFor), Toast.LENGTH_SHORT).show();
        }
        else if (this.lensPpTypeSpinner.getSelectedItemPosition() == 0)
        {
          Toast.makeText(this, getString(StringIds.selectLensType), Toast.LENGTH_SHORT).show();
        }
        else
        {
          logSearchEvent(10);
          showYearPicker(4);
        }
      }
      // The year must be exactly four characters; month and day are optional and read only in that
      // order. The key sent is yyyy, yyyymm or yyyymmdd, depending on how many fields are filled.
      if (this.dateRadio.isChecked())
      {
        this.dateDayLayout.setError(null);
        this.dateMonthLayout.setError(null);
        this.dateYearLayout.setError(null);
        this.dateDayLayout.setErrorEnabled(false);
        this.dateMonthLayout.setErrorEnabled(false);
        this.dateYearLayout.setErrorEnabled(false);
        // A year longer than four characters fails this test, so the tap does nothing and no error
        // is shown.
        if (this.dateYearInput.getText().toString().length() <= 4)
        {
          if (this.dateYearInput.getText().toString().length() < 4)
          {
            this.dateYearLayout.setError(getString(StringIds.invalidYear));
            this.dateYearLayout.setErrorEnabled(true);
          }
          if (this.dateYearInput.getText().toString().length() == 4)
          {
            if (this.dateMonthInput.getText().toString().length() != 0)
            {
              // Month is accepted in the range 0 to 12 inclusive.
              if ((Integer.parseInt(this.dateMonthInput.getText().toString()) >= 0) && (Integer.parseInt(this.dateMonthInput.getText().toString()) <= 12))
              {
                if (this.dateDayInput.getText().toString().length() != 0)
                {
                  // Day is accepted in the range 0 to 31 inclusive, without regard to the month.
                  if ((Integer.parseInt(this.dateDayInput.getText().toString()) >= 0) && (Integer.parseInt(this.dateDayInput.getText().toString()) <= 31))
                  {
                    logSearchEvent(4);
                    Intent intent = new Intent(this, SearchResult.class);
                    // One-digit month and day get a leading zero. With year Y, month "3" and day
                    // "7", the key is Y followed by "03" and "07", eight characters in all. A
                    // two-digit entry is used as typed.
                    intent.putExtra("yearmonth", this.dateYearInput.getText().toString() + (this.dateMonthInput.getText().toString().length() == 1 ? "0" + this.dateMonthInput.getText().toString() : this.dateMonthInput.getText().toString()) + (this.dateDayInput.getText().toString().length() == 1 ? "0" + this.dateDayInput.getText().toString() : this.dateDayInput.getText().toString()));
                    intent.putExtra("whichwaysearch", 6);
                    startActivity(intent);
                  }
                  else
                  {
                    this.dateDayLayout.setError(getString(StringIds.invalidDay));
                    this.dateDayLayout.setErrorEnabled(true);
                  }
                }
                else
                {
                  // Day left empty: the key is the year plus the padded month.
                  logSearchEvent(4);
                  Intent intent = new Intent(this, SearchResult.class);
                  intent.putExtra("yearmonth", this.dateYearInput.getText().toString() + (this.dateMonthInput.getText().toString().length() == 1 ? "0" + this.dateMonthInput.getText().toString() : this.dateMonthInput.getText().toString()));
                  intent.putExtra("whichwaysearch", 6);
                  startActivity(intent);
                }
              }
              else
              {
                this.dateMonthLayout.setError(getString(StringIds.invalidMonth));
                this.dateMonthLayout.setErrorEnabled(true);
              }
            }
            else
            {
              // Month left empty: the key is the year alone, and any day typed is ignored.
              logSearchEvent(4);
              Intent intent = new Intent(this, SearchResult.class);
              intent.putExtra("yearmonth", this.dateYearInput.getText().toString());
              intent.putExtra("whichwaysearch", 6);
              startActivity(intent);
            }
          }
        }
      }
      // In range mode the two labels are turned into yyyymmdd numbers and compared. In single mode
      // the typed fields are checked as in the date search, and the same yyyy, yyyymm or yyyymmdd
      // key is sent.
      if (this.frameSellingRadio.isChecked())
      {
        if (this.frameSellingRangeCheck.isChecked())
        {
          // The labels hold day/month/year, so after the split index 0 is the day, 1 the month and
          // 2 the year; three parts are expected.
          String[] fromParts = this.frameSellingFromText.getText().toString().split("/");
          String[] toParts = this.frameSellingToText.getText().toString().split("/");
          // Reordered to year, month, day with padding, so numeric order matches date order.
          // "7/3/Y" becomes Y plus "0307" and "15/11/Y" becomes Y plus "1115", which is the larger
          // number.
          String fromDate = fromParts[2] + (fromParts[1].length() == 1 ? "0" + fromParts[1] : fromParts[1]) + (fromParts[0].length() == 1 ? "0" + fromParts[0] : fromParts[0]);
          String toDate = toParts[2] + (toParts[1].length() == 1 ? "0" + toParts[1] : toParts[1]) + (toParts[0].length() == 1 ? "0" + toParts[0] : toParts[0]);
          // The from-date must be strictly earlier; equal dates are refused. Toast duration 1 is
          // LENGTH_LONG.
          if (Integer.parseInt(fromDate) >= Integer.parseInt(toDate))
          {
            Toast.makeText(this, getString(StringIds.invalidDateRange), Toast.LENGTH_LONG).show();
          }
          else
          {
            logSearchEvent(7);
            Intent intent = new Intent(this, SearchResultFrameSellingReportMonth.class);
            // A range travels in the same yearmonth extra as a single date, as the two eight-digit
            // keys joined by '-'.
            intent.putExtra("yearmonth", fromDate + "-" + toDate);
            startActivity(intent);
          }
        }
        else
        {
          // Single mode clears all three errors first, so only the current problem is flagged.
          this.frameSellingDayLayout.setError(null);
          this.frameSellingMonthLayout.setError(null);
          this.frameSellingYearLayout.setError(null);
          this.frameSellingDayLayout.setErrorEnabled(false);
          this.frameSellingMonthLayout.setErrorEnabled(false);
          this.frameSellingYearLayout.setErrorEnabled(false);
          if (this.frameSellingYearInput.getText().toString().length() <= 4)
          {
            if (this.frameSellingYearInput.getText().toString().length() < 4)
            {
              this.frameSellingYearLayout.setError(getString(StringIds.invalidYear));
              this.frameSellingYearLayout.setErrorEnabled(true);
            }
            if (this.frameSellingYearInput.getText().toString().length() == 4)
            {
              if (this.frameSellingMonthInput.getText().toString().length() != 0)
              {
                if ((Integer.parseInt(this.frameSellingMonthInput.getText().toString()) >= 0) && (Integer.parseInt(this.frameSellingMonthInput.getText().toString()) <= 12))
                {
                  if (this.frameSellingDayInput.getText().toString().length() != 0)
                  {
                    if ((Integer.parseInt(this.frameSellingDayInput.getText().toString()) >= 0) && (Integer.parseInt(this.frameSellingDayInput.getText().toString()) <= 31))
                    {
                      logSearchEvent(7);
                      Intent intent = new Intent(this, SearchResultFrameSellingReportMonth.class);
                      intent.putExtra("yearmonth", this.frameSellingYearInput.getText().toString() + (this.frameSellingMonthInput.getText().toString().length() == 1 ? "0" + this.frameSellingMonthInput.getText().toString() : this.frameSellingMonthInput.getText().toString()) + (this.frameSellingDayInput.getText().toString().length() == 1 ? "0" + this.frameSellingDayInput.getText().toString() : this.frameSellingDayInput.getText().toString()));
                      startActivity(intent);
                    }
                    else
                    {
                      this.frameSellingDayLayout.setError(getString(StringIds.invalidDay));
                      this.frameSellingDayLayout.setErrorEnabled(true);
                    }
                  }
                  else
                  {
                    logSearchEvent(7);
                    Intent intent = new Intent(this, SearchResultFrameSellingReportMonth.class);
                    intent.putExtra("yearmonth", this.frameSellingYearInput.getText().toString() + (this.frameSellingMonthInput.getText().toString().length() == 1 ? "0" + this.frameSellingMonthInput.getText().toString() : this.frameSellingMonthInput.getText().toString()));
                    startActivity(intent);
                  }
                }
                else
                {
                  this.frameSellingMonthLayout.setError(getString(StringIds.invalidMonth));
                  this.frameSellingMonthLayout.setErrorEnabled(true);
                }
              }
              else
              {
                logSearchEvent(7);
                Intent intent = new Intent(this, SearchResultFrameSellingReportMonth.class);
                intent.putExtra("yearmonth", this.frameSellingYearInput.getText().toString());
                startActivity(intent);
              }
            }
          }
        }
      }
      // Same flow as frame selling, but into SearchResultGlassSellingReportMonth, with whichway
      // "0" added on every path.
      if (this.lensSellingRadio.isChecked())
      {
        if (this.lensSellingRangeCheck.isChecked())
        {
          String[] fromParts = this.lensSellingFromText.getText().toString().split("/");
          String[] toParts = this.lensSellingToText.getText().toString().split("/");
          String fromDate = fromParts[2] + (fromParts[1].length() == 1 ? "0" + fromParts[1] : fromParts[1]) + (fromParts[0].length() == 1 ? "0" + fromParts[0] : fromParts[0]);
          String toDate = toParts[2] + (toParts[1].length() == 1 ? "0" + toParts[1] : toParts[1]) + (toParts[0].length() == 1 ? "0" + toParts[0] : toParts[0]);
          if (Integer.parseInt(fromDate) >= Integer.parseInt(toDate))
          {
            Toast.makeText(this, getString(StringIds.invalidDateRange), Toast.LENGTH_LONG).show();
          }
          else
          {
            logSearchEvent(11);
            Intent intent = new Intent(this, SearchResultGlassSellingReportMonth.class);
            intent.putExtra("yearmonth", fromDate + "-" + toDate);
            intent.putExtra("whichway", "0");
            startActivity(intent);
          }
        }
        else
        {
          this.lensSellingDayLayout.setError(null);
          this.lensSellingMonthLayout.setError(null);
          this.lensSellingYearLayout.setError(null);
          this.lensSellingDayLayout.setErrorEnabled(false);
          this.lensSellingMonthLayout.setErrorEnabled(false);
          this.lensSellingYearLayout.setErrorEnabled(false);
          if (this.lensSellingYearInput.getText().toString().length() <= 4)
          {
            if (this.lensSellingYearInput.getText().toString().length() < 4)
            {
              this.lensSellingYearLayout.setError(getString(StringIds.invalidYear));
              this.lensSellingYearLayout.setErrorEnabled(true);
            }
            if (this.lensSellingYearInput.getText().toString().length() == 4)
            {
              if (this.lensSellingMonthInput.getText().toString().length() != 0)
              {
                if ((Integer.parseInt(this.lensSellingMonthInput.getText().toString()) >= 0) && (Integer.parseInt(this.lensSellingMonthInput.getText().toString()) <= 12))
                {
                  if (this.lensSellingDayInput.getText().toString().length() != 0)
                  {
                    if ((Integer.parseInt(this.lensSellingDayInput.getText().toString()) >= 0) && (Integer.parseInt(this.lensSellingDayInput.getText().toString()) <= 31))
                    {
                      logSearchEvent(11);
                      Intent intent = new Intent(this, SearchResultGlassSellingReportMonth.class);
                      intent.putExtra("yearmonth", this.lensSellingYearInput.getText().toString() + (this.lensSellingMonthInput.getText().toString().length() == 1 ? "0" + this.lensSellingMonthInput.getText().toString() : this.lensSellingMonthInput.getText().toString()) + (this.lensSellingDayInput.getText().toString().length() == 1 ? "0" + this.lensSellingDayInput.getText().toString() : this.lensSellingDayInput.getText().toString()));
                      intent.putExtra("whichway", "0");
                      startActivity(intent);
                    }
                    else
                    {
                      this.lensSellingDayLayout.setError(getString(StringIds.invalidDay));
                      this.lensSellingDayLayout.setErrorEnabled(true);
                    }
                  }
                  else
                  {
                    logSearchEvent(11);
                    Intent intent = new Intent(this, SearchResultGlassSellingReportMonth.class);
                    intent.putExtra("yearmonth", this.lensSellingYearInput.getText().toString() + (this.lensSellingMonthInput.getText().toString().length() == 1 ? "0" + this.lensSellingMonthInput.getText().toString() : this.lensSellingMonthInput.getText().toString()));
                    intent.putExtra("whichway", "0");
                    startActivity(intent);
                  }
                }
                else
                {
                  this.lensSellingMonthLayout.setError(getString(StringIds.invalidMonth));
                  this.lensSellingMonthLayout.setErrorEnabled(true);
                }
              }
              else
              {
                logSearchEvent(11);
                Intent intent = new Intent(this, SearchResultGlassSellingReportMonth.class);
                intent.putExtra("yearmonth", this.lensSellingYearInput.getText().toString());
                intent.putExtra("whichway", "0");
                startActivity(intent);
              }
            }
          }
        }
      }
      // Same flow into SearchResultReport.
      if (this.financialRadio.isChecked())
      {
        if (this.financialRangeCheck.isChecked())
        {
          String[] fromParts = this.financialFromText.getText().toString().split("/");
          String[] toParts = this.financialToText.getText().toString().split("/");
          String fromDate = fromParts[2] + (fromParts[1].length() == 1 ? "0" + fromParts[1] : fromParts[1]) + (fromParts[0].length() == 1 ? "0" + fromParts[0] : fromParts[0]);
          String toDate = toParts[2] + (toParts[1].length() == 1 ? "0" + toParts[1] : toParts[1]) + (toParts[0].length() == 1 ? "0" + toParts[0] : toParts[0]);
          if (Integer.parseInt(fromDate) >= Integer.parseInt(toDate))
          {
            Toast.makeText(this, getString(StringIds.invalidDateRange), Toast.LENGTH_LONG).show();
          }
          else
          {
            logSearchEvent(15);
            Intent intent = new Intent(this, SearchResultReport.class);
            intent.putExtra("yearmonth", fromDate + "-" + toDate);
            // twhich is put as an int, unlike the String whichway extras elsewhere, so the
            // receiver must read it with the int getter.
            intent.putExtra("twhich", 0);
            startActivity(intent);
          }
        }
        else
        {
          this.financialDayLayout.setError(null);
          this.financialMonthLayout.setError(null);
          this.financialYearLayout.setError(null);
          this.financialDayLayout.setErrorEnabled(false);
          this.financialMonthLayout.setErrorEnabled(false);
          this.financialYearLayout.setErrorEnabled(false);
          if (this.financialYearInput.getText().toString().length() <= 4)
          {
            if (this.financialYearInput.getText().toString().length() < 4)
            {
              this.financialYearLayout.setError(getString(StringIds.invalidYear));
              this.financialYearLayout.setErrorEnabled(true);
            }
            if (this.financialYearInput.getText().toString().length() == 4)
            {
              if (this.financialMonthInput.getText().toString().length() != 0)
              {
                if ((Integer.parseInt(this.financialMonthInput.getText().toString()) >= 0) && (Integer.parseInt(this.financialMonthInput.getText().toString()) <= 12))
                {
                  if (this.financialDayInput.getText().toString().length() != 0)
                  {
                    if ((Integer.parseInt(this.financialDayInput.getText().toString()) >= 0) && (Integer.parseInt(this.financialDayInput.getText().toString()) <= 31))
                    {
                      logSearchEvent(15);
                      Intent intent = new Intent(this, SearchResultReport.class);
                      intent.putExtra("yearmonth", this.financialYearInput.getText().toString() + (this.financialMonthInput.getText().toString().length() == 1 ? "0" + this.financialMonthInput.getText().toString() : this.financialMonthInput.getText().toString()) + (this.financialDayInput.getText().toString().length() == 1 ? "0" + this.financialDayInput.getText().toString() : this.financialDayInput.getText().toString()));
                      startActivity(intent);
                    }
                    else
                    {
                      this.financialDayLayout.setError(getString(StringIds.invalidDay));
                      this.financialDayLayout.setErrorEnabled(true);
                    }
                  }
                  else
                  {
                    logSearchEvent(15);
                    Intent intent = new Intent(this, SearchResultReport.class);
                    intent.putExtra("yearmonth", this.financialYearInput.getText().toString() + (this.financialMonthInput.getText().toString().length() == 1 ? "0" + this.financialMonthInput.getText().toString() : this.financialMonthInput.getText().toString()));
                    startActivity(intent);
                  }
                }
                else
                {
                  this.financialMonthLayout.setError(getString(StringIds.invalidMonth));
                  this.financialMonthLayout.setErrorEnabled(true);
                }
              }
              else
              {
                logSearchEvent(15);
                Intent intent = new Intent(this, SearchResultReport.class);
                intent.putExtra("yearmonth", this.financialYearInput.getText().toString());
                startActivity(intent);
              }
            }
          }
        }
      }
      // Index 0 counts as unselected; the selected supplier's text goes to SearchStock1.
      if (this.stockCompanyRadio.isChecked())
      {
        if (this.stockCompanySpinner.getSelectedItemPosition() == 0)
        {
          Toast.makeText(this, getString(StringIds.selectSupplierCompany), Toast.LENGTH_SHORT).show();
        }
        else
        {
          logSearchEvent(12);
          Intent intent = new Intent(this, SearchStock1.class);
          intent.putExtra("suppliercompany", this.stockCompanySpinner.getSelectedItem().toString());
          startActivity(intent);
        }
      }
      // Same range/single flow, into SearchStockStatement0 under yearmonth.
      if (this.stockStatementRadio.isChecked())
      {
        if (this.stockStatementRangeCheck.isChecked())
        {
          String[] fromParts = this.stockStatementFromText.getText().toString().split("/");
          String[] toParts = this.stockStatementToText.getText().toString().split("/");
          String fromDate = fromParts[2] + (fromParts[1].length() == 1 ? "0" + fromParts[1] : fromParts[1]) + (fromParts[0].length() == 1 ? "0" + fromParts[0] : fromParts[0]);
          String toDate = toParts[2] + (toParts[1].length() == 1 ? "0" + toParts[1] : toParts[1]) + (toParts[0].length() == 1 ? "0" + toParts[0] : toParts[0]);
          if (Integer.parseInt(fromDate) >= Integer.parseInt(toDate))
          {
            Toast.makeText(this, getString(StringIds.invalidDateRange), Toast.LENGTH_LONG).show();
          }
          else
          {
            logSearchEvent(20);
            Intent intent = new Intent(this, SearchStockStatement0.class);
            intent.putExtra("yearmonth", fromDate + "-" + toDate);
            startActivity(intent);
          }
        }
        else
        {
          this.stockStatementDayLayout.setError(null);
          this.stockStatementMonthLayout.setError(null);
          this.stockStatementYearLayout.setError(null);
          this.stockStatementDayLayout.setErrorEnabled(false);
          this.stockStatementMonthLayout.setErrorEnabled(false);
          this.stockStatementYearLayout.setErrorEnabled(false);
          if (this.stockStatementYearInput.getText().toString().length() <= 4)
          {
            if (this.stockStatementYearInput.getText().toString().length() < 4)
            {
              this.stockStatementYearLayout.setError(getString(StringIds.invalidYear));
              this.stockStatementYearLayout.setErrorEnabled(true);
            }
            if (this.stockStatementYearInput.getText().toString().length() == 4)
            {
              if (this.stockStatementMonthInput.getText().toString().length() != 0)
              {
                if ((Integer.parseInt(this.stockStatementMonthInput.getText().toString()) >= 0) && (Integer.parseInt(this.stockStatementMonthInput.getText().toString()) <= 12))
                {
                  if (this.stockStatementDayInput.getText().toString().length() != 0)
                  {
                    if ((Integer.parseInt(this.stockStatementDayInput.getText().toString()) >= 0) && (Integer.parseInt(this.stockStatementDayInput.getText().toString()) <= 31))
                    {
                      logSearchEvent(20);
                      Intent intent = new Intent(this, SearchStockStatement0.class);
                      intent.putExtra("yearmonth", this.stockStatementYearInput.getText().toString() + (this.stockStatementMonthInput.getText().toString().length() == 1 ? "0" + this.stockStatementMonthInput.getText().toString() : this.stockStatementMonthInput.getText().toString()) + (this.stockStatementDayInput.getText().toString().length() == 1 ? "0" + this.stockStatementDayInput.getText().toString() : this.stockStatementDayInput.getText().toString()));
                      startActivity(intent);
                    }
                    else
                    {
                      this.stockStatementDayLayout.setError(getString(StringIds.invalidDay));
                      this.stockStatementDayLayout.setErrorEnabled(true);
                    }
                  }
                  else
                  {
                    logSearchEvent(20);
                    Intent intent = new Intent(this, SearchStockStatement0.class);
                    intent.putExtra("yearmonth", this.stockStatementYearInput.getText().toString() + (this.stockStatementMonthInput.getText().toString().length() == 1 ? "0" + this.stockStatementMonthInput.getText().toString() : this.stockStatementMonthInput.getText().toString()));
                    startActivity(intent);
                  }
                }
                else
                {
                  this.stockStatementMonthLayout.setError(getString(StringIds.invalidMonth));
                  this.stockStatementMonthLayout.setErrorEnabled(true);
                }
              }
              else
              {
                logSearchEvent(20);
                Intent intent = new Intent(this, SearchStockStatement0.class);
                intent.putExtra("yearmonth", this.stockStatementYearInput.getText().toString());
                startActivity(intent);
              }
            }
          }
        }
      }
      // A type must be chosen first, then a model. typeno is the type position as text, and mname
      // is the model text.
      if (this.stockTrademarkRadio.isChecked())
      {
        if (this.stockFrameTypeSpinner.getSelectedItemPosition() == 0)
        {
          Toast.makeText(this, getString(StringIds.selectFrameType), Toast.LENGTH_SHORT).show();
        }
        else if (this.stockFrameNameSpinner.getSelectedItemPosition() == 0)
        {
          Toast.makeText(this, getString(StringIds.selectFrameName), Toast.LENGTH_SHORT).show();
        }
        else
        {
          logSearchEvent(13);
          Intent intent = new Intent(this, SearchStockFrame1.class);
          intent.putExtra("typeno", "" + this.stockFrameTypeSpinner.getSelectedItemPosition());
          intent.putExtra("mname", this.stockFrameNameSpinner.getSelectedItem().toString());
          startActivity(intent);
        }
      }
      // No range option here; it always uses the typed year, month and day.
      if (this.stockReportRadio.isChecked())
      {
        this.stockReportDayLayout.setError(null);
        this.stockReportMonthLayout.setError(null);
        this.stockReportYearLayout.setError(null);
        this.stockReportDayLayout.setErrorEnabled(false);
        this.stockReportMonthLayout.setErrorEnabled(false);
        this.stockReportYearLayout.setErrorEnabled(false);
        if (this.stockReportYearInput.getText().toString().length() <= 4)
        {
          if (this.stockReportYearInput.getText().toString().length() < 4)
          {
            this.stockReportYearLayout.setError(getString(StringIds.invalidYear));
            this.stockReportYearLayout.setErrorEnabled(true);
          }
          if (this.stockReportYearInput.getText().toString().length() == 4)
          {
            if (this.stockReportMonthInput.getText().toString().length() != 0)
            {
              if ((Integer.parseInt(this.stockReportMonthInput.getText().toString()) >= 0) && (Integer.parseInt(this.stockReportMonthInput.getText().toString()) <= 12))
              {
                if (this.stockReportDayInput.getText().toString().length() != 0)
                {
                  if ((Integer.parseInt(this.stockReportDayInput.getText().toString()) >= 0) && (Integer.parseInt(this.stockReportDayInput.getText().toString()) <= 31))
                  {
                    logSearchEvent(14);
                    Intent intent = new Intent(this, SearchStockFrameReport1.class);
                    intent.putExtra("yearmonth", this.stockReportYearInput.getText().toString() + (this.stockReportMonthInput.getText().toString().length() == 1 ? "0" + this.stockReportMonthInput.getText().toString() : this.stockReportMonthInput.getText().toString()) + (this.stockReportDayInput.getText().toString().length() == 1 ? "0" + this.stockReportDayInput.getText().toString() : this.stockReportDayInput.getText().toString()));
                    startActivity(intent);
                  }
                  else
                  {
                    this.stockReportDayLayout.setError(getString(StringIds.invalidDay));
                    this.stockReportDayLayout.setErrorEnabled(true);
                  }
                }
                else
                {
                  logSearchEvent(14);
                  Intent intent = new Intent(this, SearchStockFrameReport1.class);
                  intent.putExtra("yearmonth", this.stockReportYearInput.getText().toString() + (this.stockReportMonthInput.getText().toString().length() == 1 ? "0" + this.stockReportMonthInput.getText().toString() : this.stockReportMonthInput.getText().toString()));
                  startActivity(intent);
                }
              }
              else
              {
                this.stockReportMonthLayout.setError(getString(StringIds.invalidMonth));
                this.stockReportMonthLayout.setErrorEnabled(true);
              }
            }
            else
            {
              logSearchEvent(14);
              Intent intent = new Intent(this, SearchStockFrameReport1.class);
              intent.putExtra("yearmonth", this.stockReportYearInput.getText().toString());
              startActivity(intent);
            }
          }
        }
      }
      // Same validation as the other single-date searches, but the key is "date", and every
      // single-mode path builds it from all three fields.
      if (this.dailyAccountRadio.isChecked())
      {
        if (this.dailyAccountRangeCheck.isChecked())
        {
          String[] fromParts = this.dailyAccountFromText.getText().toString().split("/");
          String[] toParts = this.dailyAccountToText.getText().toString().split("/");
          String fromDate = fromParts[2] + (fromParts[1].length() == 1 ? "0" + fromParts[1] : fromParts[1]) + (fromParts[0].length() == 1 ? "0" + fromParts[0] : fromParts[0]);
          String toDate = toParts[2] + (toParts[1].length() == 1 ? "0" + toParts[1] : toParts[1]) + (toParts[0].length() == 1 ? "0" + toParts[0] : toParts[0]);
          if (Integer.parseInt(fromDate) >= Integer.parseInt(toDate))
          {
            Toast.makeText(this, getString(StringIds.invalidDateRange), Toast.LENGTH_LONG).show();
          }
          else
          {
            logSearchEvent(17);
            Intent intent = new Intent(this, SearchDailyAccount.class);
            intent.putExtra("date", fromDate + "-" + toDate);
            startActivity(intent);
          }
        }
        else
        {
          this.dailyAccountDayLayout.setError(null);
          this.dailyAccountMonthLayout.setError(null);
          this.dailyAccountYearLayout.setError(null);
          this.dailyAccountDayLayout.setErrorEnabled(false);
          this.dailyAccountMonthLayout.setErrorEnabled(false);
          this.dailyAccountYearLayout.setErrorEnabled(false);
          if (this.dailyAccountYearInput.getText().toString().length() <= 4)
          {
            if (this.dailyAccountYearInput.getText().toString().length() < 4)
            {
              this.dailyAccountYearLayout.setError(getString(StringIds.invalidYear));
              this.dailyAccountYearLayout.setErrorEnabled(true);
            }
            if (this.dailyAccountYearInput.getText().toString().length() == 4)
            {
              if (this.dailyAccountMonthInput.getText().toString().length() != 0)
              {
                if ((Integer.parseInt(this.dailyAccountMonthInput.getText().toString()) >= 0) && (Integer.parseInt(this.dailyAccountMonthInput.getText().toString()) <= 12))
                {
                  if (this.dailyAccountDayInput.getText().toString().length() != 0)
                  {
                    if ((Integer.parseInt(this.dailyAccountDayInput.getText().toString()) >= 0) && (Integer.parseInt(this.dailyAccountDayInput.getText().toString()) <= 31))
                    {
                      logSearchEvent(17);
                      Intent intent = new Intent(this, SearchDailyAccount.class);
                      intent.putExtra("date", this.dailyAccountYearInput.getText().toString() + (this.dailyAccountMonthInput.getText().toString().length() == 1 ? "0" + this.dailyAccountMonthInput.getText().toString() : this.dailyAccountMonthInput.getText().toString()) + (this.dailyAccountDayInput.getText().toString().length() == 1 ? "0" + this.dailyAccountDayInput.getText().toString() : this.dailyAccountDayInput.getText().toString()));
                      startActivity(intent);
                    }
                    else
                    {
                      this.dailyAccountDayLayout.setError(getString(StringIds.invalidDay));
                      this.dailyAccountDayLayout.setErrorEnabled(true);
                    }
                  }
                  else
                  {
                    logSearchEvent(17);
                    Intent intent = new Intent(this, SearchDailyAccount.class);
                    intent.putExtra("date", this.dailyAccountYearInput.getText().toString() + (this.dailyAccountMonthInput.getText().toString().length() == 1 ? "0" + this.dailyAccountMonthInput.getText().toString() : this.dailyAccountMonthInput.getText().toString()) + (this.dailyAccountDayInput.getText().toString().length() == 1 ? "0" + this.dailyAccountDayInput.getText().toString() : this.dailyAccountDayInput.getText().toString()));
                    startActivity(intent);
                  }
                }
                else
                {
                  this.dailyAccountMonthLayout.setError(getString(StringIds.invalidMonth));
                  this.dailyAccountMonthLayout.setErrorEnabled(true);
                }
              }
              else
              {
                logSearchEvent(17);
                Intent intent = new Intent(this, SearchDailyAccount.class);
                intent.putExtra("date", this.dailyAccountYearInput.getText().toString() + (this.dailyAccountMonthInput.getText().toString().length() == 1 ? "0" + this.dailyAccountMonthInput.getText().toString() : this.dailyAccountMonthInput.getText().toString()) + (this.dailyAccountDayInput.getText().toString().length() == 1 ? "0" + this.dailyAccountDayInput.getText().toString() : this.dailyAccountDayInput.getText().toString()));
                startActivity(intent);
              }
            }
          }
        }
      }
      // Mirrors daily account, sending "date" to SearchResultItemReport.
      if (this.dailyItemRadio.isChecked())
      {
        if (this.dailyItemRangeCheck.isChecked())
        {
          String[] fromParts = this.dailyItemFromText.getText().toString().split("/");
          String[] toParts = this.dailyItemToText.getText().toString().split("/");
          String fromDate = fromParts[2] + (fromParts[1].length() == 1 ? "0" + fromParts[1] : fromParts[1]) + (fromParts[0].length() == 1 ? "0" + fromParts[0] : fromParts[0]);
          String toDate = toParts[2] + (toParts[1].length() == 1 ? "0" + toParts[1] : toParts[1]) + (toParts[0].length() == 1 ? "0" + toParts[0] : toParts[0]);
          if (Integer.parseInt(fromDate) >= Integer.parseInt(toDate))
          {
            Toast.makeText(this, getString(StringIds.invalidDateRange), Toast.LENGTH_LONG).show();
          }
          else
          {
            logSearchEvent(19);
            Intent intent = new Intent(this, SearchResultItemReport.class);
            intent.putExtra("date", fromDate + "-" + toDate);
            startActivity(intent);
          }
        }
        else
        {
          this.dailyItemDayLayout.setError(null);
          this.dailyItemMonthLayout.setError(null);
          this.dailyItemYearLayout.setError(null);
          this.dailyItemDayLayout.setErrorEnabled(false);
          this.dailyItemMonthLayout.setErrorEnabled(false);
          this.dailyItemYearLayout.setErrorEnabled(false);
          if (this.dailyItemYearInput.getText().toString().length() <= 4)
          {
            if (this.dailyItemYearInput.getText().toString().length() < 4)
            {
              this.dailyItemYearLayout.setError(getString(StringIds.invalidYear));
              this.dailyItemYearLayout.setErrorEnabled(true);
            }
            if (this.dailyItemYearInput.getText().toString().length() == 4)
            {
              if (this.dailyItemMonthInput.getText().toString().length() != 0)
              {
                if ((Integer.parseInt(this.dailyItemMonthInput.getText().toString()) >= 0) && (Integer.parseInt(this.dailyItemMonthInput.getText().toString()) <= 12))
                {
                  if (this.dailyItemDayInput.getText().toString().length() != 0)
                  {
                    if ((Integer.parseInt(this.dailyItemDayInput.getText().toString()) >= 0) && (Integer.parseInt(this.dailyItemDayInput.getText().toString()) <= 31))
                    {
                      logSearchEvent(19);
                      Intent intent = new Intent(this, SearchResultItemReport.class);
                      intent.putExtra("date", this.dailyItemYearInput.getText().toString() + (this.dailyItemMonthInput.getText().toString().length() == 1 ? "0" + this.dailyItemMonthInput.getText().toString() : this.dailyItemMonthInput.getText().toString()) + (this.dailyItemDayInput.getText().toString().length() == 1 ? "0" + this.dailyItemDayInput.getText().toString() : this.dailyItemDayInput.getText().toString()));
                      startActivity(intent);
                    }
                    else
                    {
                      this.dailyItemDayLayout.setError(getString(StringIds.invalidDay));
                      this.dailyItemDayLayout.setErrorEnabled(true);
                    }
                  }
                  else
                  {
                    logSearchEvent(19);
                    Intent intent = new Intent(this, SearchResultItemReport.class);
                    intent.putExtra("date", this.dailyItemYearInput.getText().toString() + (this.dailyItemMonthInput.getText().toString().length() == 1 ? "0" + this.dailyItemMonthInput.getText().toString() : this.dailyItemMonthInput.getText().toString()) + (this.dailyItemDayInput.getText().toString().length() == 1 ? "0" + this.dailyItemDayInput.getText().toString() : this.dailyItemDayInput.getText().toString()));
                    startActivity(intent);
                  }
                }
                else
                {
                  this.dailyItemMonthLayout.setError(getString(StringIds.invalidMonth));
                  this.dailyItemMonthLayout.setErrorEnabled(true);
                }
              }
              else
              {
                logSearchEvent(19);
                Intent intent = new Intent(this, SearchResultItemReport.class);
                intent.putExtra("date", this.dailyItemYearInput.getText().toString() + (this.dailyItemMonthInput.getText().toString().length() == 1 ? "0" + this.dailyItemMonthInput.getText().toString() : this.dailyItemMonthInput.getText().toString()) + (this.dailyItemDayInput.getText().toString().length() == 1 ? "0" + this.dailyItemDayInput.getText().toString() : this.dailyItemDayInput.getText().toString()));
                startActivity(intent);
              }
            }
          }
        }
      }
      // A supplier must be chosen. The year comes from picker type 5, which starts SearchStockL11.
      if (this.stockL1Radio.isChecked())
      {
        if (this.stockL1SupplierSpinner.getSelectedItemPosition() == 0)
        {
          Toast.makeText(this, getString(StringIds.selectSupplierCompany), Toast.LENGTH_SHORT).show();
        }
        else
        {
          logSearchEvent(21);
          showYearPicker(5);
        }
      }
      // Range or single date into SearchStockL21 under yearmonth.
      if (this.stockL2Radio.isChecked())
      {
        if (this.stockL2RangeCheck.isChecked())
        {
          String[] fromParts = this.stockL2FromText.getText().toString().split("/");
          String[] toParts = this.stockL2ToText.getText().toString().split("/");
          String fromDate = fromParts[2] + (fromParts[1].length() == 1 ? "0" + fromParts[1] : fromParts[1]) + (fromParts[0].length() == 1 ? "0" + fromParts[0] : fromParts[0]);
          String toDate = toParts[2] + (toParts[1].length() == 1 ? "0" + toParts[1] : toParts[1]) + (toParts[0].length() == 1 ? "0" + toParts[0] : toParts[0]);
          if (Integer.parseInt(fromDate) >= Integer.parseInt(toDate))
          {
            Toast.makeText(this, getString(StringIds.invalidDateRange), Toast.LENGTH_LONG).show();
          }
          else
          {
            logSearchEvent(22);
            Intent intent = new Intent(this, SearchStockL21.class);
            intent.putExtra("yearmonth", fromDate + "-" + toDate);
            startActivity(intent);
          }
        }
        else
        {
          this.stockL2DayLayout.setError(null);
          this.stockL2MonthLayout.setError(null);
          this.stockL2YearLayout.setError(null);
          this.stockL2DayLayout.setErrorEnabled(false);
          this.stockL2MonthLayout.setErrorEnabled(false);
          this.stockL2YearLayout.setErrorEnabled(false);
          if (this.stockL2YearInput.getText().toString().length() <= 4)
          {
            if (this.stockL2YearInput.getText().toString().length() < 4)
            {
              this.stockL2YearLayout.setError(getString(StringIds.invalidYear));
              this.stockL2YearLayout.setErrorEnabled(true);
            }
            if (this.stockL2YearInput.getText().toString().length() == 4)
            {
              if (this.stockL2MonthInput.getText().toString().length() != 0)
              {
                if ((Integer.parseInt(this.stockL2MonthInput.getText().toString()) >= 0) && (Integer.parseInt(this.stockL2MonthInput.getText().toString()) <= 12))
                {
                  if (this.stockL2DayInput.getText().toString().length() != 0)
                  {
                    if ((Integer.parseInt(this.stockL2DayInput.getText().toString()) >= 0) && (Integer.parseInt(this.stockL2DayInput.getText().toString()) <= 31))
                    {
                      logSearchEvent(22);
                      Intent intent = new Intent(this, SearchStockL21.class);
                      intent.putExtra("yearmonth", this.stockL2YearInput.getText().toString() + (this.stockL2MonthInput.getText().toString().length() == 1 ? "0" + this.stockL2MonthInput.getText().toString() : this.stockL2MonthInput.getText().toString()) + (this.stockL2DayInput.getText().toString().length() == 1 ? "0" + this.stockL2DayInput.getText().toString() : this.stockL2DayInput.getText().toString()));
                      startActivity(intent);
                    }
                    else
                    {
                      this.stockL2DayLayout.setError(getString(StringIds.invalidDay));
                      this.stockL2DayLayout.setErrorEnabled(true);
                    }
                  }
                  else
                  {
                    logSearchEvent(22);
                    Intent intent = new Intent(this, SearchStockL21.class);
                    intent.putExtra("yearmonth", this.stockL2YearInput.getText().toString() + (this.stockL2MonthInput.getText().toString().length() == 1 ? "0" + this.stockL2MonthInput.getText().toString() : this.stockL2MonthInput.getText().toString()));
                    startActivity(intent);
                  }
                }
                else
                {
                  this.stockL2MonthLayout.setError(getString(StringIds.invalidMonth));
                  this.stockL2MonthLayout.setErrorEnabled(true);
                }
              }
              else
              {
                logSearchEvent(22);
                Intent intent = new Intent(this, SearchStockL21.class);
                intent.putExtra("yearmonth", this.stockL2YearInput.getText().toString());
                startActivity(intent);
              }
            }
          }
        }
      }
      // Checks run in the order lens-for, type, company. The type check is skipped when lens-for
      // is 4, since that path hides the type spinner.
      if (this.stockL3Radio.isChecked())
      {
        if ((this.stockL3LensForSpinner.getSelectedItemPosition() == 0) && (this.stockL3LensTypeSpinner.getSelectedItemPosition() == 0) && (this.stockL3CompanySpinner.getSelectedItemPosition() == 0))
        {
          Toast.makeText(this, getString(StringIds.selectLensFor), Toast.LENGTH_SHORT).show();
        }
        else if ((this.stockL3LensTypeSpinner.getSelectedItemPosition() == 0) && (this.stockL3LensForSpinner.getSelectedItemPosition() != 4))
        {
          Toast.makeText(this, getString(StringIds.selectLensType), Toast.LENGTH_SHORT).show();
        }
        else if (this.stockL3CompanySpinner.getSelectedItemPosition() == 0)
        {
          Toast.makeText(this, getString(StringIds.selectCompany), Toast.LENGTH_SHORT).show();
        }
        else
        {
          logSearchEvent(23);
          Intent intent = new Intent(this, SearchStockL31.class);
          intent.putExtra("lfor", "" + this.stockL3LensForSpinner.getSelectedItemPosition());
          // ltype is the stored stockLensType, not the type spinner's position, so position 3
          // sends "4" and the lens-for-4 path sends "3".
          intent.putExtra("ltype", "" + this.stockLensType);
          intent.putExtra("lcname", "" + this.stockL3CompanySpinner.getSelectedItem().toString());
          startActivity(intent);
        }
      }
      // Single date only, same validation as the other single-date searches, into SearchStockL41.
      if (this.stockL4Radio.isChecked())
      {
        this.stockL4DayLayout.setError(null);
        this.stockL4MonthLayout.setError(null);
        this.stockL4YearLayout.setError(null);
        this.stockL4DayLayout.setErrorEnabled(false);
        this.stockL4MonthLayout.setErrorEnabled(false);
        this.stockL4YearLayout.setErrorEnabled(false);
        if (this.stockL4YearInput.getText().toString().length() <= 4)
        {
          if (this.stockL4YearInput.getText().toString().length() < 4)
          {
            this.stockL4YearLayout.setError(getString(StringIds.invalidYear));
            this.stockL4YearLayout.setErrorEnabled(true);
          }
          if (this.stockL4YearInput.getText().toString().length() == 4)
          {
            if (this.stockL4MonthInput.getText().toString().length() != 0)
            {
              if ((Integer.parseInt(this.stockL4MonthInput.getText().toString()) >= 0) && (Integer.parseInt(this.stockL4MonthInput.getText().toString()) <= 12))
              {
                if (this.stockL4DayInput.getText().toString().length() != 0)
                {
                  if ((Integer.parseInt(this.stockL4DayInput.getText().toString()) >= 0) && (Integer.parseInt(this.stockL4DayInput.getText().toString()) <= 31))
                  {
                    logSearchEvent(24);
                    Intent intent = new Intent(this, SearchStockL41.class);
                    intent.putExtra("yearmonth", this.stockL4YearInput.getText().toString() + (this.stockL4MonthInput.getText().toString().length() == 1 ? "0" + this.stockL4MonthInput.getText().toString() : this.stockL4MonthInput.getText().toString()) + (this.stockL4DayInput.getText().toString().length() == 1 ? "0" + this.stockL4DayInput.getText().toString() : this.stockL4DayInput.getText().toString()));
                    startActivity(intent);
                  }
                  else
                  {
                    this.stockL4DayLayout.setError(getString(StringIds.invalidDay));
                    this.stockL4DayLayout.setErrorEnabled(true);
                  }
                }
                else
                {
                  logSearchEvent(24);
                  Intent intent = new Intent(this, SearchStockL41.class);
                  intent.putExtra("yearmonth", this.stockL4YearInput.getText().toString() + (this.stockL4MonthInput.getText().toString().length() == 1 ? "0" + this.stockL4MonthInput.getText().toString() : this.stockL4MonthInput.getText().toString()));
                  startActivity(intent);
                }
              }
              else
              {
                this.stockL4MonthLayout.setError(getString(StringIds.invalidMonth));
                this.stockL4MonthLayout.setErrorEnabled(true);
              }
            }
            else
            {
              logSearchEvent(24);
              Intent intent = new Intent(this, SearchStockL41.class);
              intent.putExtra("yearmonth", this.stockL4YearInput.getText().toString());
              startActivity(intent);
            }
          }
        }
      }
    }
    // Returned on every path, including after a search starts, so the default handling also sees
    // the action.
    return super.onOptionsItemSelected(item);
  }
  
  /**
   * Loads stock frame model names for stockFrameType into stockFrameNameSpinner. onPreExecute
   * shows a loading dialog that cannot be cancelled, doInBackground queries off the main thread,
   * and onPostExecute swaps the adapter and dismisses the dialog. The String result is always
   * null; the data passes through stockFrameNames.
   */
  class LoadFrameModelsTask
    extends AsyncTask<String, String, String>
  {
    /**
     * Opens a DatabaseHelper for this run only and closes it after the query. Any exception is
     * printed and swallowed, leaving stockFrameNames as it was.
     */
    protected String loadInBackground(String... params)
    {
      try
      {
        DatabaseHelper databaseHelper = new DatabaseHelper(Search.this);
        databaseHelper.open();
        // The field is written from the worker thread; AsyncTask makes doInBackground's writes
        // visible to onPostExecute on the main thread.
        Search.this.stockFrameNames = databaseHelper.getStockFrameNames(Search.this.stockFrameType);
        databaseHelper.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }
    
    /**
     * Runs on the main thread, replacing the prompt adapter with the loaded names.
     */
    protected void showResult(String result)
    {
      try
      {
        Search.this.stockFrameNameAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, Search.this.stockFrameNames);
        Search.this.stockFrameNameSpinner.setAdapter(Search.this.stockFrameNameAdapter);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // Sits outside the try, so the dialog closes even when building the adapter throws.
      Search.this.progressDialog.dismiss();
    }
    
    @Override
    protected String doInBackground(String... params)
    {
      // The only caller of loadInBackground; the params pass through unchanged.
      return loadInBackground(params);
    }
    
    @Override
    protected void onPostExecute(String result)
    {
      showResult(result);
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      // A new dialog per run, stored in the shared field that showResult later dismisses.
      Search.this.progressDialog = new LoadingDialog(Search.this, LoadingDialog.PROGRESS_TYPE);
      Search.this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
      Search.this.progressDialog.setTitleText(Search.this.getString(StringIds.loading));
      // Because the dialog cannot be cancelled, the screen stays blocked until showResult
      // dismisses it.
      Search.this.progressDialog.setCancelable(false);
      Search.this.progressDialog.show();
    }
  }
  
  /**
   * Loads the stockL1 supplier list into stockL1SupplierSpinner. It starts every time stockL1Radio
   * is checked, so the list reflects the database at that moment.
   */
  class LoadStockL1SuppliersTask
    extends AsyncTask<String, String, String>
  {
    protected String loadInBackground(String... params)
    {
      try
      {
        DatabaseHelper databaseHelper = new DatabaseHelper(Search.this);
        databaseHelper.open();
        // The query takes no filter, so the task is executed with an empty parameter array.
        Search.this.stockL1Suppliers = databaseHelper.getStockL1Suppliers();
        databaseHelper.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }
    
    protected void showResult(String result)
    {
      // Any exception while building the adapter is caught here, so the dismiss below still runs
      // and the spinner keeps what it had.
      try
      {
        Search.this.stockL1SupplierAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, Search.this.stockL1Suppliers);
        Search.this.stockL1SupplierSpinner.setAdapter(Search.this.stockL1SupplierAdapter);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      Search.this.progressDialog.dismiss();
    }
    
    @Override
    protected String doInBackground(String... params)
    {
      return loadInBackground(params);
    }
    
    @Override
    protected void onPostExecute(String result)
    {
      showResult(result);
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      // The shared field now refers to this dialog, and this task's showResult dismisses the
      // dialog the field holds when it finishes.
      Search.this.progressDialog = new LoadingDialog(Search.this, LoadingDialog.PROGRESS_TYPE);
      Search.this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
      Search.this.progressDialog.setTitleText(Search.this.getString(StringIds.loading));
      Search.this.progressDialog.setCancelable(false);
      Search.this.progressDialog.show();
    }
  }
  
  /**
   * Loads supplier companies for stockCompanySpinner. It runs on every check of stockCompanyRadio,
   * so a changed supplier list shows the next time that radio is chosen.
   */
  class LoadSupplierCompaniesTask
    extends AsyncTask<String, String, String>
  {
    protected String loadInBackground(String... params)
    {
      try
      {
        DatabaseHelper databaseHelper = new DatabaseHelper(Search.this);
        databaseHelper.open();
        // The result is kept in supplierCompanies and wrapped into supplierCompanyAdapter in
        // showResult.
        Search.this.supplierCompanies = databaseHelper.getSupplierCompanies();
        databaseHelper.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }
    
    protected void showResult(String result)
    {
      try
      {
        Search.this.supplierCompanyAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, Search.this.supplierCompanies);
        // The stock company spinner has no adapter until this line first runs.
        Search.this.stockCompanySpinner.setAdapter(Search.this.supplierCompanyAdapter);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      Search.this.progressDialog.dismiss();
    }
    
    @Override
    protected String doInBackground(String... params)
    {
      return loadInBackground(params);
    }
    
    @Override
    protected void onPostExecute(String result)
    {
      showResult(result);
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      Search.this.progressDialog = new LoadingDialog(Search.this, LoadingDialog.PROGRESS_TYPE);
      Search.this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
      Search.this.progressDialog.setTitleText(Search.this.getString(StringIds.loading));
      Search.this.progressDialog.setCancelable(false);
      Search.this.progressDialog.show();
    }
  }
  
  /**
   * Loads lens products into lensProductSpinner. params[0] is the lens-for position as text and
   * params[1] the company text; both are fixed when execute is called.
   */
  class LoadLensProductsTask
    extends AsyncTask<String, String, String>
  {
    protected String loadInBackground(String... params)
    {
      try
      {
        DatabaseHelper databaseHelper = new DatabaseHelper(Search.this);
        databaseHelper.open();
        // The lens-for position is parsed here; lensType, unlike the params, is read from the
        // activity while the query runs.
        Search.this.lensProducts = databaseHelper.getLensProducts(Integer.parseInt(params[0]), Search.this.lensType, params[1]);
        databaseHelper.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }
    
    protected void showResult(String result)
    {
      try
      {
        // Always targets the lens row's product spinner, since the Cpp row has none.
        Search.this.lensProductAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, Search.this.lensProducts);
        Search.this.lensProductSpinner.setAdapter(Search.this.lensProductAdapter);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      Search.this.progressDialog.dismiss();
    }
    
    @Override
    protected String doInBackground(String... params)
    {
      return loadInBackground(params);
    }
    
    @Override
    protected void onPostExecute(String result)
    {
      showResult(result);
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      Search.this.progressDialog = new LoadingDialog(Search.this, LoadingDialog.PROGRESS_TYPE);
      Search.this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
      Search.this.progressDialog.setTitleText(Search.this.getString(StringIds.loading));
      Search.this.progressDialog.setCancelable(false);
      Search.this.progressDialog.show();
    }
  }
  
  /**
   * Loads stockL3 lens companies for a lens-for position and stockLensType. Unlike the other
   * loaders it keeps its result in its own field, so each run's array belongs to that run.
   */
  class LoadStockL3CompaniesTask
    extends AsyncTask<String, String, String>
  {
    /**
     * Held per task instance rather than on the activity, so another run cannot overwrite it
     * before showResult reads it.
     */
    private String[] companies;
    
    protected String loadInBackground(String... params)
    {
      try
      {
        DatabaseHelper databaseHelper = new DatabaseHelper(Search.this);
        databaseHelper.open();
        // params[0] is the lens-for position as text; stockLensType is read from the activity
        // while the query runs.
        companies = databaseHelper.getStockLensCompanies(Integer.parseInt(params[0]), Search.this.stockLensType);
        databaseHelper.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }
    
    protected void showResult(String result)
    {
      try
      {
        // The result is applied only if the stockL3 radio is still checked; otherwise it is
        // dropped and only the dialog is dismissed.
        if (Search.this.stockL3Radio.isChecked())
        {
          Search.this.stockL3CompanyAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, companies);
          Search.this.stockL3CompanySpinner.setAdapter(Search.this.stockL3CompanyAdapter);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      Search.this.progressDialog.dismiss();
    }
    
    @Override
    protected String doInBackground(String... params)
    {
      return loadInBackground(params);
    }
    
    @Override
    protected void onPostExecute(String result)
    {
      showResult(result);
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      Search.this.progressDialog = new LoadingDialog(Search.this, LoadingDialog.PROGRESS_TYPE);
      Search.this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
      Search.this.progressDialog.setTitleText(Search.this.getString(StringIds.loading));
      Search.this.progressDialog.setCancelable(false);
      Search.this.progressDialog.show();
    }
  }
  
  /**
   * Loads lens companies for a lens-for position and the shared lensType, serving both the lens
   * and lensCpp rows. Which row receives the list is decided when the task finishes.
   */
  class LoadLensCompaniesTask
    extends AsyncTask<String, String, String>
  {
    protected String loadInBackground(String... params)
    {
      try
      {
        DatabaseHelper databaseHelper = new DatabaseHelper(Search.this);
        databaseHelper.open();
        // An empty params[0], sent when neither lens radio was checked at execute, makes parseInt
        // throw; the catch leaves lensCompanies as it was.
        Search.this.lensCompanies = databaseHelper.getLensCompanies(Integer.parseInt(params[0]), Search.this.lensType);
        databaseHelper.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }
    
    protected void showResult(String result)
    {
      try
      {
        // The lens row wins when its radio is checked; with neither radio checked the list is
        // dropped. Both rows share lensCompanies, so it holds the last run's result whichever row
        // received it.
        if (Search.this.lensRadio.isChecked())
        {
          Search.this.lensCompanyAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, Search.this.lensCompanies);
          Search.this.lensCompanySpinner.setAdapter(Search.this.lensCompanyAdapter);
        }
        else if (Search.this.lensCppRadio.isChecked())
        {
          Search.this.lensCppCompanyAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, Search.this.lensCompanies);
          Search.this.lensCppCompanySpinner.setAdapter(Search.this.lensCppCompanyAdapter);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      Search.this.progressDialog.dismiss();
    }
    
    @Override
    protected String doInBackground(String... params)
    {
      return loadInBackground(params);
    }
    
    @Override
    protected void onPostExecute(String result)
    {
      showResult(result);
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      Search.this.progressDialog = new LoadingDialog(Search.this, LoadingDialog.PROGRESS_TYPE);
      Search.this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
      Search.this.progressDialog.setTitleText(Search.this.getString(StringIds.loading));
      Search.this.progressDialog.setCancelable(false);
      Search.this.progressDialog.show();
    }
  }
  
  /**
   * Loads sales frame names for frameType into frameNameSpinner; it pairs with
   * LoadFrameModelsTask, which serves the stock frame row.
   */
  class LoadFrameNamesTask
    extends AsyncTask<String, String, String>
  {
    protected String loadInBackground(String... params)
    {
      try
      {
        DatabaseHelper databaseHelper = new DatabaseHelper(Search.this);
        databaseHelper.open();
        // frameType is read on the worker thread; the frame type listener sets it just before
        // execute.
        Search.this.frameNames = databaseHelper.getFrameNames(Search.this.frameType);
        databaseHelper.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }
    
    protected void showResult(String result)
    {
      try
      {
        // Replaces the prompt adapter. The search check treats index 0 as unselected, so the first
        // entry of the loaded list is one a search will refuse.
        Search.this.frameNameAdapter = new ArrayAdapter<>(Search.this, LayoutIds.spinnerItem, Search.this.frameNames);
        Search.this.frameNameSpinner.setAdapter(Search.this.frameNameAdapter);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      Search.this.progressDialog.dismiss();
    }
    
    @Override
    protected String doInBackground(String... params)
    {
      return loadInBackground(params);
    }
    
    @Override
    protected void onPostExecute(String result)
    {
      showResult(result);
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      // Same dialog setup as every other loader, writing the shared progressDialog field.
      Search.this.progressDialog = new LoadingDialog(Search.this, LoadingDialog.PROGRESS_TYPE);
      Search.this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
      Search.this.progressDialog.setTitleText(Search.this.getString(StringIds.loading));
      Search.this.progressDialog.setCancelable(false);
      Search.this.progressDialog.show();
    }
  }
}
