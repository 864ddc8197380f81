/*
 * Robolectric tests for lens stock. StockLens builds a sheet in a RecyclerView, with a header row
 * at position 0 and lens rows after it, saves it from its menu, and reopens it for editing from
 * intent extras built out of the saved header. The SearchStock screens read the stored lenses back
 * through chains of lists, where each row tap starts the next screen with extras, down to
 * SearchResult. Helpers fill fields by IdRes ids, set powers through a three-wheel NumberPicker
 * dialog, and read SweetAlert titles to tell when a save or delete has finished. Each test saves
 * its own sheet first and reads it back.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.DatabaseHelper;
import app.ui.IdRes;
import app.ui.LensOrderAdapter;

@RunWith(RobolectricTestRunner.class)
public class LensStockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * idleFor advances the looper clock 50 ms per round, so delayed posts also run; up to 500
     * rounds are tried before the final assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View row(StockLens screen, int position) throws InterruptedException {
        // RecyclerView only creates views for positions near the screen, so the row is scrolled
        // into place and its layout awaited before any field is touched.
        screen.recyclerView.scrollToPosition(position);
        waitFor(() -> screen.recyclerView.getLayoutManager().findViewByPosition(position) != null);
        return screen.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    private static void type(View row, int id, String value) {
        ((EditText) row.findViewById(id)).setText(value);
    }

    /** Taps a power field and sets its picker: sign slot, whole dioptres, quarter steps. */
    private static void pick(View row, int id, int sign, int whole, int quarter) {
        // The tap opens the picker as the newest dialog. Traced through the assertions below, sign
        // slot 2 with whole 1 reads back as "-01.00", and sign slot 1 with whole 2 as "+02.00".
        row.findViewById(id).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(IdRes.signPicker)).setValue(sign);
        ((NumberPicker) picker.findViewById(IdRes.degreePicker)).setValue(whole);
        ((NumberPicker) picker.findViewById(IdRes.fractionPicker)).setValue(quarter);
        // The positive button is what writes the picked power back into the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog is showing or it has no SweetAlert title view, so the waits on
        // a title keep polling instead of failing on null.
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(cn.pedant.SweetAlert.R.id.title_text);
        return t == null ? "" : t.getText().toString();
    }

    private static JSONArray sheet(StockLens screen) {
        // getData returns the sheet as one JSONArray: index 0 is the header row and index 1 the
        // array of lens rows, as edit and the comparisons read it.
        return ((LensOrderAdapter) screen.recyclerView.getAdapter()).getData();
    }

    /** Fills a new sheet of one kind in StockLens: two lenses, the second with a cylinder; qty1 is the first quantity. */
    private StockLens fillSheet(int kind, String qty1) throws Exception {
        // whichway "1" opens a blank sheet, and whichlens sends the kind, 1 to 4, as a String.
        StockLens screen = open(StockLens.class, new Intent(app, StockLens.class).putExtra("whichway", "1").putExtra("whichlens", "" + kind));
        View head = row(screen, 0);
        type(head, IdRes.nameEdit, "Lens House");
        type(head, IdRes.lensCompanyEdit, "Optix");
        type(head, IdRes.lensProductEdit, "Kind " + kind);
        type(head, IdRes.indexEdit, "1.56");
        type(head, IdRes.diameterEdit, "70");
        // Kind 3 leaves the header spinner alone, and edit supplies its type as "3" instead.
        if (kind != 3) {
            ((Spinner) head.findViewById(IdRes.orderlens_radt)).setSelection(3);
        }
        // After one add tap, the loop fills lens rows 1 and 2 below the header at 0.
        screen.addButton.performClick();
        // Kinds 2 and 4 use the right-side power fields, the alternate quantity field, an add
        // power and a side spinner; the other kinds use the left-side fields and the plain
        // quantity.
        boolean near = kind == 2 || kind == 4;
        for (int i = 1; i <= 2; i++) {
            View lens = row(screen, i);
            // Lens 1 gets -01.00 and lens 2 gets +02.00 (sign slot 2, then 1, with whole set to
            // i).
            pick(lens, near ? IdRes.sphereRightEdit : IdRes.sphereLeftEdit, i == 1 ? 2 : 1, i, 0);
            type(lens, near ? IdRes.qtyAltEdit : IdRes.qtyEdit, i == 1 ? qty1 : "3");
            type(lens, IdRes.rateEdit, "100");
            if (near) {
                pick(lens, IdRes.addEdit, 0, 2, 0);
                ((Spinner) lens.findViewById(IdRes.sideSpinner)).setSelection(i);
            }
            // Only lens 2 gets a cylinder, set with sign slot 1 and quarter slot 2, plus an axis
            // of 90 unless the kind is 1.
            if (i == 2) {
                pick(lens, near ? IdRes.cylinderRightEdit : IdRes.cylinderLeftEdit, 1, 0, 2);
                if (kind != 1) {
                    type(lens, near ? IdRes.axisRightEdit : IdRes.axisLeftEdit, "90");
                }
            }
        }
        // One more idle lets work posted by the last field changes run before the caller reads the
        // sheet.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Saves a filled sheet through StockLens' menu; returns the sheet as saved. */
    private JSONArray saveSheet(int kind) throws Exception {
        StockLens screen = fillSheet(kind, "2");
        // The sheet is copied through its JSON text before saving, so the returned array keeps the
        // filled values even if the screen changes its data during the save.
        JSONArray sheet = new JSONArray(sheet(screen).toString());
        shadowOf(screen).clickMenuItem(R.id.saveorderlens);
        // The save counts as finished once the dialog titled with R.string.lockydate is showing.
        waitFor(() -> screen.getString(R.string.lockydate).equals(dialogTitle()));
        return sheet;
    }

    private Intent edit(JSONArray sheet, int kind) throws Exception {
        // Header columns map to extras: 0 supplier, 2 date, 3 type, 4 company, 5 product, 6 index
        // and 7 diameter. Kind 3 sends "3" as its type because fillSheet sets no type spinner for
        // it.
        JSONArray h = sheet.getJSONArray(0);
        return new Intent(app, StockLens.class).putExtra("whichway", "2").putExtra("suppliercompany", h.getString(0))
                .putExtra("date", h.getString(2)).putExtra("lfor", "" + kind).putExtra("ltype", kind == 3 ? "3" : h.getString(3))
                .putExtra("lcname", h.getString(4)).putExtra("lpname", h.getString(5)).putExtra("lindex", h.getString(6))
                .putExtra("ldia", h.getString(7));
    }

    private static JSONArray loaded(StockLens screen) throws InterruptedException {
        // The edit screen loads asynchronously, so a non-null adapter marks the point where the
        // sheet is ready to be read.
        waitFor(() -> screen.recyclerView.getAdapter() != null);
        return sheet(screen);
    }

    @Test
    public void savesATwoLensSheetOfEachKindAndReadsItBack() throws Exception {
        // All four kinds are saved and reopened within this one test.
        for (int kind = 1; kind <= 4; kind++) {
            JSONArray saved = saveSheet(kind);
            JSONArray read = loaded(open(StockLens.class, edit(saved, kind)));
            // The reloaded sheet must hold exactly the two lens rows.
            assertEquals(2, read.getJSONArray(1).length());
            for (int i = 0; i < 2; i++) {
                JSONArray s = saved.getJSONArray(1).getJSONArray(i), r = read.getJSONArray(1).getJSONArray(i);
                String what = "kind " + kind + " lens " + i;
                // Each lens row is compared on these columns only; column 5 is not checked.
                for (int col : new int[] {0, 1, 2, 3, 4, 6, 7}) {
                    assertEquals(what + " col " + col, s.getString(col), r.getString(col));
                }
            }
        }
    }

    /** Waits until the list shows n rows. */
    private static ListView shown(ListView list, int n) throws InterruptedException {
        // Waits for the exact row count, not merely for an adapter to be attached.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list;
    }

    private static View view(ListView list, int i) {
        // Builds a fresh row from the adapter with no recycled view, so texts can be read even if
        // the list never laid out its children.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(ListView list, int i, int id) {
        return ((TextView) view(list, i).findViewById(id)).getText().toString();
    }

    /** Taps row i and returns the screen it starts. */
    private static Intent tap(Activity screen, ListView list, int i) {
        // Clicking with the built view runs the list's item-click listener; the result is null if
        // nothing was started.
        list.performItemClick(view(list, i), i, i);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void editingALotFromItsSummaryRowChangesAQuantity() throws Exception {
        // Column 2 of the header is the save date, which the search screens take as year or
        // year-month.
        String date = saveSheet(1).getJSONArray(0).getString(2);
        // qty 5 is the lot total, 2 + 3.
        SearchStockL12 lots = open(SearchStockL12.class, new Intent(app, SearchStockL12.class)
                .putExtra("suppliercompany", "Lens House").putExtra("year", date).putExtra("qty", "5"));
        // lensMoveLayout in the lot row leads to editing the sheet rather than to the next search
        // level.
        view(shown(lots.listView, 1), 0).findViewById(IdRes.lensMoveLayout).performClick();
        Intent edit = shadowOf(lots).getNextStartedActivity();
        assertEquals(StockLens.class.getName(), edit.getComponent().getClassName());
        assertEquals("2", edit.getStringExtra("whichway"));

        StockLens screen = open(StockLens.class, edit);
        loaded(screen);
        // Row 2 is the second lens, whose quantity changes from 3 to 7.
        type(row(screen, 2), IdRes.qtyEdit, "7");
        shadowOf(screen).clickMenuItem(R.id.saveorderlens);
        // The R.string.pidataupdated title confirms the update was stored.
        waitFor(() -> screen.getString(R.string.pidataupdated).equals(dialogTitle()));

        // The edit intent's extras are reused for SearchStockL13, with qty 9 = 2 + 7.
        ListView powers = shown(open(SearchStockL13.class, new Intent(app, SearchStockL13.class).putExtras(edit).putExtra("qty", "9")).listView, 2);
        assertEquals("2", text(powers, 0, IdRes.rxQtyText));
        assertEquals("7", text(powers, 1, IdRes.rxQtyText));
    }

    @Test
    public void deletingASheetRemovesItsLenses() throws Exception {
        JSONArray saved = saveSheet(3);
        StockLens screen = open(StockLens.class, edit(saved, 3));
        loaded(screen);
        shadowOf(screen).clickMenuItem(R.id.deleteorderlens);
        // the confirm slot says "no"; the cancel slot, "yes", deletes
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        // The R.string.dfy title marks the delete as done.
        waitFor(() -> screen.getString(R.string.dfy).equals(dialogTitle()));
        DatabaseHelper db = new DatabaseHelper(app);
        // No stock dates left for the supplier shows the sheet is gone.
        assertEquals(0, db.getStockDates("Lens House", "", new java.util.ArrayList()).size());
        db.close();
    }

    @Test
    public void aLensWithoutQuantityIsRefused() throws Exception {
        // Kind 4 reads quantity from qtyAltEdit, which is left empty here for lens 1.
        StockLens screen = fillSheet(4, "");
        shadowOf(screen).clickMenuItem(R.id.saveorderlens);
        // A fixed 300 ms idle is used, since a refused save has no finish dialog to wait for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditText qty = row(screen, 1).findViewById(IdRes.qtyAltEdit);
        // The refusal sets the field error and shows the same text as a toast.
        assertEquals(screen.getString(R.string.enterquantity), String.valueOf(qty.getError()));
        assertEquals(screen.getString(R.string.enterquantity), ShadowToast.getTextOfLatestToast());
        DatabaseHelper db = new DatabaseHelper(app);
        assertEquals(0, db.getStockDates("Lens House", "", new java.util.ArrayList()).size());
        db.close();
    }

    @Test
    public void theSupplierYearChainShowsTheLensesOfALot() throws Exception {
        // The first four characters of the date serve as the year here, and the first six as the
        // year-month in the period chains.
        String date = saveSheet(2).getJSONArray(0).getString(2);
        SearchStockL11 dates = open(SearchStockL11.class, new Intent(app, SearchStockL11.class)
                .putExtra("suppliercompany", "Lens House").putExtra("year", date.substring(0, 4)));
        Intent toLots = tap(dates, shown(dates.listView, 1), 0);
        assertEquals(date, toLots.getStringExtra("year"));
        // The dates list passes on the full date, and qty 5 for the two lenses 2 + 3.
        assertEquals("5", toLots.getStringExtra("qty"));
        SearchStockL12 lots = open(SearchStockL12.class, toLots);
        SearchStockL13 lenses = open(SearchStockL13.class, tap(lots, shown(lots.listView, 1), 0));
        ListView powers = shown(lenses.listView, 2);
        assertEquals("-01.00", text(powers, 0, IdRes.rxValue1Text));
        // Lens 2 of a near kind shows two powers on two lines, quantity 3, and the right-side
        // label for side spinner selection 2.
        assertEquals("+02.00\n+01.50", text(powers, 1, IdRes.rxValue1Text));
        assertEquals("3", text(powers, 1, IdRes.rxQtyText));
        assertEquals(lenses.getString(R.string.rightSideLabel), text(powers, 1, IdRes.rxSideText));
    }

    @Test
    public void thePeriodReportChainShowsTheLensesOfAProduct() throws Exception {
        String date = saveSheet(4).getJSONArray(0).getString(2);
        // Kind 4 is followed through five list levels, each opened from a tap on its only row.
        SearchStockL41 kinds = open(SearchStockL41.class, new Intent(app, SearchStockL41.class).putExtra("yearmonth", date.substring(0, 6)));
        SearchStockL42 types = open(SearchStockL42.class, tap(kinds, shown(kinds.listView, 1), 0));
        // Header spinner selection 3 shows up here as the type name "Anti-reflective".
        assertEquals("Anti-reflective", text(shown(types.listView, 1), 0, IdRes.stockName));
        SearchStockL43 companies = open(SearchStockL43.class, tap(types, shown(types.listView, 1), 0));
        SearchStockL44 products = open(SearchStockL44.class, tap(companies, shown(companies.listView, 1), 0));
        SearchStockL45 lenses = open(SearchStockL45.class, tap(products, shown(products.listView, 1), 0));
        ListView powers = shown(lenses.listView, 2);
        // In this list lens 2 comes first and shows the other-side label, and lens 1 follows with
        // its quantity formatted as "2.0".
        assertEquals("+02.00\n+01.50", text(powers, 0, IdRes.summaryFirst));
        assertEquals("+02.00\n+02.00", text(powers, 0, IdRes.summaryValue));
        assertEquals(lenses.getString(R.string.otherSideLabel), text(powers, 0, IdRes.summarySide));
        assertEquals("-01.00", text(powers, 1, IdRes.summaryFirst));
        assertEquals("2.0", text(powers, 1, IdRes.summaryQty));
    }

    @Test
    public void theSupplierPeriodChainShowsTheLensesOfADelivery() throws Exception {
        String date = saveSheet(2).getJSONArray(0).getString(2);
        SearchStockL21 suppliers = open(SearchStockL21.class, new Intent(app, SearchStockL21.class).putExtra("yearmonth", date.substring(0, 6)));
        // one supplier row and the totals row
        SearchStockL22 dates = open(SearchStockL22.class, tap(suppliers, shown(suppliers.listView, 2), 0));
        // The dates list also carries a totals row, so it shows two rows for one delivery.
        SearchStockL23 lots = open(SearchStockL23.class, tap(dates, shown(dates.listView, 2), 0));
        ListView lenses = shown(lots.listView, 3);
        // Row 0 of the lot is a title row with the total 5, and the lens rows follow at 1 and 2.
        assertEquals("5", text(lenses, 0, IdRes.stockTitleQtyText));
        assertEquals("-01.00", text(lenses, 1, IdRes.stockValue1Text));
        assertEquals("+02.00\n+01.50", text(lenses, 2, IdRes.stockValue1Text));
        assertEquals("+02.00\n+02.00", text(lenses, 2, IdRes.stockDiffText));
        Intent result = tap(lots, lenses, 1);
        assertEquals(SearchResult.class.getName(), result.getComponent().getClassName());
        // Tapping lens 1 starts SearchResult with search code 21 and "[]" as its id list.
        assertEquals(21, result.getIntExtra("whichwaysearch", 0));
        assertEquals("[]", result.getStringExtra("allfids"));
    }

    @Test
    public void theCompanyChainShowsTheLensesOfAProduct() throws Exception {
        saveSheet(4);
        // Search's lens-for list puts progressive at 3
        SearchStockL31 products = open(SearchStockL31.class, new Intent(app, SearchStockL31.class)
                .putExtra("lfor", "3").putExtra("ltype", "4").putExtra("lcname", "Optix"));
        // The title joins the lookup label and the type name.
        assertEquals(products.getString(R.string.lookupForLabel3) + " -> Anti-reflective", String.valueOf(products.getSupportActionBar().getTitle()));
        SearchStockL32 powers = open(SearchStockL32.class, tap(products, shown(products.listView, 1), 0));
        ListView lenses = shown(powers.listView, 2);
        assertEquals("+02.00\n+01.50", text(lenses, 0, IdRes.pairFirst));
        assertEquals("-01.00", text(lenses, 1, IdRes.pairFirst));
        Intent result = tap(powers, lenses, 1);
        assertEquals(SearchResult.class.getName(), result.getComponent().getClassName());
        assertEquals(20, result.getIntExtra("whichwaysearch", 0));
        // The result carries the stored kind, 4, rather than the "3" used for the lookup.
        assertEquals("4", result.getStringExtra("lfor"));
        assertEquals("-01.00* ", result.getStringExtra("lp1"));
        assertEquals("+01.00* ", result.getStringExtra("lp2"));
        // The tapped row is lens 1, whose -01.00 sphere leads lp1, and lside is "1".
        assertEquals("1", result.getStringExtra("lside"));
    }
}
