/*
 * Robolectric tests for the lens-order flow. OrderGlassSelection checks an online URL kept in
 * default preferences and then starts one of four order forms; each form is filled through
 * numbered row views and saved from its menu into OrderFinal. The tests check the intent each step
 * sends, the order number kept in the "tax" preferences, the totals the forms compute and the
 * image written under the lens-order subfolder. They also cover the StorageHelp and network-error
 * paths, and how the contact-lens and bifocal forms rebuild rows from the static
 * JsonCache.jsonArray. Asynchronous steps are awaited with waitFor, which idles the main looper
 * until a condition holds.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.DatabaseHelper;
import app.ui.JsonCache;
import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LensOrderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms each round, then asserts
     * the condition, so a result that never arrives fails the test after about ten seconds.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps a button of OrderGlassSelection with the online check pointed at a local server; returns the selection. */
    private OrderGlassSelection choose(int button, boolean online) {
        // commit writes the URL synchronously, so the screen built on the next line already sees
        // it; online true lets the selection go on, and false makes it show the network error, as
        // the tests below rely on.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("online_check_url", TestSupport.onlineCheck(online)).commit();
        OrderGlassSelection selection = Robolectric.buildActivity(OrderGlassSelection.class).setup().get();
        selection.findViewById(button).performClick();
        return selection;
    }

    /** The order form the selection opened, started from the intent it sent. */
    private <T extends Activity> T open(int button, Class<T> form) {
        // A form only opens after a passing check, so online is always true here.
        OrderGlassSelection selection = choose(button, true);
        waitFor(() -> shadowOf(selection).peekNextStartedActivity() != null);
        // The popped intent is reused to build the form, so its extras, such as whichway, reach
        // the form as the selection sent them.
        Intent intent = shadowOf(selection).getNextStartedActivity();
        assertEquals(form.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(form, intent).setup().get();
    }

    private static void fill(Activity form, int rowField, String... values) {
        // Row views carry ids 5001, 5002 and so on, so values[0] goes to row 5001 and values[1] to
        // row 5002. Each row must already exist, or findViewById returns null and the cast line
        // throws.
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.findViewById(5001 + i).findViewById(rowField)).setText(values[i]);
        }
    }

    /** Saves through the menu; returns the file name OrderFinal was started with. */
    private static String save(Activity form, int saveItem) {
        // After the menu click the test waits until a start is recorded, then pops it and checks
        // it targets OrderFinal before reading the "no" extra.
        shadowOf(form).clickMenuItem(saveItem);
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(OrderFinal.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("no");
    }

    private static File order(File folder, String name) {
        // Every form saves into the same lens-order subfolder of the granted folder.
        return new File(new File(folder, "Mobi Optical Lens Order"), name);
    }

    @Test
    public void singleVisionOrderIsSavedUnderTheNextOrderNumber() {
        File folder = TestSupport.grantStorage(app);
        // "lo" in the "tax" preferences holds the next order number: 7 here gives "Order No
        // 7.jpg", and the save is expected to move it to "8".
        app.getSharedPreferences("tax", 0).edit().putString("lo", "7").commit();
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        // The shop name field is split on "._."; the form is expected to show the first part,
        // "Lens Lab", as the header and "Pune" as the sub-header.
        db.updateShopInfo(2, "Lens Lab._._Main Road._._ ._._Pune._._ ._._ ._._ ._._ ", "", "", "", "");
        db.close();
        OrderContactLens form = open(R.id.buttonSingleVision, OrderContactLens.class);
        // Single vision opens OrderContactLens with the int whichway 3.
        assertEquals(3, form.getIntent().getIntExtra("whichway", 0));
        TextView header = form.findViewById(R.id.tvHeader);
        // The header is filled asynchronously, so it is awaited before the sub-header and order
        // number are read.
        waitFor(() -> "Lens Lab".equals(header.getText().toString()));
        assertEquals("Pune", ((TextView) form.findViewById(R.id.tvSubHeader)).getText().toString());
        assertEquals(form.getString(R.string.order_no) + "\n7", ((TextView) form.findViewById(R.id.TvOrdNo)).getText().toString());
        // imageButton1 adds a second row, giving rows 5001 and 5002 for the two prices.
        form.findViewById(R.id.imageButton1).performClick();
        fill(form, R.id.editTextItemPrice, "12.5", "7.5");

        assertEquals("Order No 7.jpg", save(form, R.id.buat));
        assertTrue(order(folder, "Order No 7.jpg").isFile());
        assertEquals("8", app.getSharedPreferences("tax", 0).getString("lo", ""));
        // 12.5 + 7.5 = 20.0, and the total text ends with a trailing space.
        assertEquals("Total:20.0 ", ((TextView) form.findViewById(R.id.textViewTotal)).getText().toString());
    }

    @Test
    public void planoOrderKeepsItsFirstRowAndSkipsEmptyPrices() {
        File folder = TestSupport.grantStorage(app);
        OrderPlano form = open(R.id.buttonPlano, OrderPlano.class);
        LinearLayout rows = form.findViewById(R.id.itemList);
        // Remove on the only row leaves it in place; after that, two adds make three rows and one
        // remove leaves two.
        form.findViewById(R.id.removeButton).performClick();
        assertEquals(1, rows.getChildCount());
        form.findViewById(R.id.addButton).performClick();
        form.findViewById(R.id.addButton).performClick();
        form.findViewById(R.id.removeButton).performClick();
        assertEquals(2, rows.getChildCount());
        // "." is not a number, so only 10 is counted and the total comes to 10.0.
        fill(form, R.id.itemAmount, "10", ".");

        String name = save(form, R.id.actionSave);
        // With no order number, the plano name is stamped with a two-digit day and month, a
        // four-digit year, and a 12-hour time with dots and AM or PM.
        assertTrue(name, name.matches("Order \\d\\d-\\d\\d-\\d{4}_\\d\\d\\.\\d\\d\\.\\d\\d [AP]M\\.jpg"));
        assertTrue(order(folder, name).isFile());
        assertEquals("Total:10.0 ", ((TextView) form.findViewById(R.id.totalText)).getText().toString());
    }

    @Test
    public void progressiveOrderIsSaved() {
        File folder = TestSupport.grantStorage(app);
        OrderBiFocal form = open(R.id.buttonProgressive, OrderBiFocal.class);
        assertEquals(form.getString(R.string.progressiveHeader), ((TextView) form.findViewById(R.id.titleText)).getText().toString());
        // Adds the second row so that quantities can be filled in rows 5001 and 5002.
        form.findViewById(R.id.addRowButton).performClick();
        fill(form, R.id.rightQuantity, "1", "2");
        // Quantities 1 + 2 on the right and 1 on the left, with the empty field skipped, make 4.0.
        fill(form, R.id.leftQuantity, "1", "");

        String name = save(form, R.id.saveItem);
        assertTrue(order(folder, name).isFile());
        assertEquals("Total:4.0 ", ((TextView) form.findViewById(R.id.totalText)).getText().toString());
    }

    @Test
    public void cosmeticLensBoxOrderIsSaved() {
        File folder = TestSupport.grantStorage(app);
        OrderCosmeticLens form = open(R.id.buttonCosmeticLensBox, OrderCosmeticLens.class);
        assertEquals(form.getString(R.string.secondOrderType), ((TextView) form.findViewById(R.id.titleText)).getText().toString());
        form.findViewById(R.id.addButton).performClick();
        // The two lens values 3 + 4 give a total of 7.0.
        fill(form, R.id.lensValue, "3", "4");

        String name = save(form, R.id.actionSave);
        assertTrue(order(folder, name).isFile());
        assertEquals("Total:7.0 ", ((TextView) form.findViewById(R.id.totalText)).getText().toString());
    }

    @Test
    public void saveWithoutAStorageFolderOpensStorageHelpAndWritesNothing() {
        OrderCosmeticLens form = open(R.id.buttonCosmeticLensPair, OrderCosmeticLens.class);
        shadowOf(form).clickMenuItem(R.id.actionSave);
        // A single idle is enough, since StorageHelp is expected to start straight from the menu
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StorageHelp.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Popping a second time gives null, so OrderFinal was never started.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void selectionShowsTheNetworkErrorWhenTheCheckFails() {
        // The bifocal button is tapped with the check set to fail.
        OrderGlassSelection selection = choose(R.id.buttonBifocal, false);
        String title = selection.getString(R.string.networkErrorTitle);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && title.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        // After a failed check no form is started.
        assertNull(shadowOf(selection).getNextStartedActivity());
    }

    @Test
    public void contactLensReOrderRestoresTheCachedRows() throws Exception {
        // The static cache is set before the form is built. Element 1 holds two rows split by
        // "._." with fields split by "*", and element 2, "1", selects types_of_contact_lenses[1].
        // For example, the second row "-02.25*+0.75*180*30" is expected to put -02.25 in row
        // 5002's left field and 30 in its price.
        JsonCache.jsonArray = new JSONArray(new String[] {"sv", "-01.00*+0.50*90*20._._-02.25*+0.75*180*30", "1", "6.5", "14.2", "8.6", "warp"});
        // whichway 50 is sent as an int extra here.
        Intent intent = new Intent(app, OrderContactLens.class).putExtra("whichway", 50);
        OrderContactLens form = Robolectric.buildActivity(OrderContactLens.class, intent).setup().get();
        assertEquals("-02.25", ((EditText) form.findViewById(5002).findViewById(R.id.editTextLeftPhy)).getText().toString());
        assertEquals("30", ((EditText) form.findViewById(5002).findViewById(R.id.editTextItemPrice)).getText().toString());
        assertEquals(2, ((LinearLayout) form.findViewById(R.id.secondlayout)).getChildCount());
        assertEquals(form.getResources().getStringArray(R.array.types_of_contact_lenses)[1],
                ((EditText) form.findViewById(R.id.mobioptical_lens_type)).getText().toString());
    }

    @Test
    public void bifocalReOrderFillsTheFirstRow() throws Exception {
        // "+X2.00" in the first row is expected in rightAdd as "+2.00", the second row's "-01.25"
        // lands in leftSph, and "2" selects lensTypes[2].
        JsonCache.jsonArray = new JSONArray(new String[] {"bi", "+01.00*-0.50*90*1*+X2.00._._-01.25*-0.75*80*1*+X2.25", "2", "a", "b", "c", "d"});
        // whichway is sent as the String "50" here, unlike the int in the contact-lens test.
        Intent intent = new Intent(app, OrderBiFocal.class).putExtra("whichway", "50");
        OrderBiFocal form = Robolectric.buildActivity(OrderBiFocal.class, intent).setup().get();
        assertEquals("+2.00", ((EditText) form.findViewById(R.id.rightAdd)).getText().toString());
        assertEquals("-01.25", ((EditText) form.findViewById(R.id.leftSph)).getText().toString());
        assertEquals(form.getResources().getStringArray(R.array.lensTypes)[2],
                ((EditText) form.findViewById(R.id.lensTypeField)).getText().toString());
    }
}
