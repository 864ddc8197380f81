/*
 * Builds visits directly through DatabaseHelper.insertVisit and checks the PendingOrder and
 * PendingPayment lists and the PendingPaymentReceived form. The screens fill in after background
 * work, so rows and dialog poll through idleUntil until rows or dialog titles appear. Rows are
 * tapped to check the intents they start, and the form is filled and saved to check the new
 * balance, the stored receipt and the advanced receipt number.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.DatabaseHelper;
import app.ui.IdRes;

/** Pending orders, pending payments and receiving a payment, on visits written through DatabaseHelper's visit API. */
@RunWith(RobolectricTestRunner.class)
public class PendingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Saves a visit as NewUser does and returns its id. */
    private int visit(String fn, String ln, String mo1, String vdate, String ostatus, String remamt) {
        // Only the fields these lists and forms read are put in the map.
        HashMap<String, String> v = new HashMap<>();
        v.put("fn", fn);
        v.put("ln", ln);
        v.put("city", "Pune");
        v.put("mo1", mo1);
        v.put("vdate", vdate);
        v.put("ostatus", ostatus);
        v.put("remamt", remamt);
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        // The helper is closed again before any screen opens its own.
        int id = db.insertVisit(v);
        db.close();
        return id;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms real sleep, for background threads, and 20 ms of main looper
        // time, for posted results; the final assert fails if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(true, done.getAsBoolean());
    }

    /** The list once it shows n rows. */
    private static RecyclerView rows(Activity screen, int n) throws InterruptedException {
        RecyclerView list = screen.findViewById(IdRes.recyclerView);
        idleUntil(() -> list.getChildCount() == n);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent and checks that it targets the given screen.
     */
    private static Intent next(Activity a, Class<?> screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void pendingOrderListsUndeliveredVisitsAndOpensOne() throws Exception {
        int older = visit("Asha", "Rao", "9800000001", "20240102", "0", "0");
        visit("Ravi", "Iyer", "9800000002", "20240103", "0", "0");
        // ostatus 1 keeps this visit off the pending order list, which must show only the two
        // visits with ostatus 0.
        visit("Done", "Already", "9800000003", "20240104", "1", "0");
        PendingOrder screen = Robolectric.buildActivity(PendingOrder.class).setup().get();
        RecyclerView list = rows(screen, 2);
        assertEquals("(2)", String.valueOf(screen.getSupportActionBar().getSubtitle()));
        // The latest visit date comes first, and dates show as dd/MM/yyyy.
        assertEquals("Ravi Iyer", text(list.getChildAt(0), IdRes.cname));
        assertEquals("02/01/2024", text(list.getChildAt(1), IdRes.cdate));

        list.getChildAt(1).findViewById(IdRes.row).performClick();
        Intent edit = next(screen, NewUser.class);
        assertEquals(older, edit.getIntExtra("ID", 0));
        // A row opens NewUser for editing, with the visit ID and whichway 2.
        assertEquals(2, edit.getIntExtra("whichway", 0));
    }

    @Test
    public void pendingPaymentListsBalancesAndOpensTheReceiptForm() throws Exception {
        visit("Asha", "Rao", "9800000001", "20240102", "1", "500");
        int later = visit("Ravi", "Iyer", "9800000002", "20240103", "1", "250.5");
        // A remamt of 0 keeps this visit off the pending payment list.
        visit("Paid", "Up", "9800000003", "20240104", "1", "0");
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        db.updateReceiptNo("41");
        db.close();
        PendingPayment screen = Robolectric.buildActivity(PendingPayment.class).setup().get();
        RecyclerView list = rows(screen, 2);
        assertEquals("Ravi Iyer", text(list.getChildAt(0), IdRes.cname));
        // Balances show with two decimals, so 250.5 reads 250.50; the later visit comes first.
        assertEquals("Balance: 250.50", text(list.getChildAt(0), IdRes.ostatus));
        assertEquals("Balance: 500.00", text(list.getChildAt(1), IdRes.ostatus));

        list.getChildAt(0).findViewById(IdRes.row).performClick();
        Intent form = next(screen, PendingPaymentReceived.class);
        // The receipt number stored by updateReceiptNo is passed on, together with the balance and
        // the visit id.
        assertEquals("41", form.getStringExtra("currentmoneyno"));
        assertEquals("250.50", form.getStringExtra("remamt"));
        assertEquals("" + later, form.getStringExtra("cid"));
    }

    private PendingPaymentReceived form(int cid, String receiptNo, String remamt) {
        Intent i = new Intent(app, PendingPaymentReceived.class).putExtra("currentmoneyno", receiptNo)
                .putExtra("remamt", remamt).putExtra("cid", "" + cid);
        return Robolectric.buildActivity(PendingPaymentReceived.class, i).setup().get();
    }

    /** The SweetAlert dialog on top once its title reads as given. */
    private static Dialog dialog(String title) throws InterruptedException {
        // Waits for a showing dialog whose SweetAlert title view has the given text; the null
        // checks cover the moments between one dialog closing and the next one appearing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text) != null
                && title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void partPaymentLowersTheBalanceSavesAReceiptAndPrintsIt() throws Exception {
        int cid = visit("Asha", "Rao", "9800000001", "20240102", "1", "500");
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        db.updateReceiptNo("41");
        db.close();
        PendingPaymentReceived screen = form(cid, "41", "500.00");
        ((TextView) screen.findViewById(IdRes.amountInput)).setText("200");
        ((TextView) screen.findViewById(IdRes.dateText)).setText("5/3/2024");
        // The second radio button sets payment method 2, which is checked on the stored receipt.
        screen.findViewById(IdRes.secondRadio).performClick();
        shadowOf(screen).clickMenuItem(IdRes.saveItem);

        // Confirming success leads to the print prompt, and confirming that starts
        // PrintMoneyReceipt with the new receipt's id.
        dialog(screen.getString(R.string.successTitle)).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        dialog(screen.getString(R.string.printReceiptTitle)).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        String pid = next(screen, PrintMoneyReceipt.class).getStringExtra("pid");

        db.open();
        // A payment of 200 against 500 leaves a balance of 300.
        assertEquals(300, Double.parseDouble(db.getVisit(cid).get("remamt")), 0.001);
        HashMap<String, String> receipt = db.getMoneyReceipt(Integer.parseInt(pid));
        assertEquals("41", receipt.get("moneyno"));
        // The typed day/month/year text is stored as yyyyMMdd digits.
        assertEquals("20240305", receipt.get("date"));
        assertEquals("2", receipt.get("pmethod"));
        // After receipt 41 is saved, the current number moves on to 42.
        assertEquals("42", db.getCurrentMoneyNo());
        db.close();
    }

    @Test
    public void anAmountAboveTheBalanceIsResetToZero() {
        int cid = visit("Asha", "Rao", "9800000001", "20240102", "1", "500");
        PendingPaymentReceived screen = form(cid, "Not Set", "500.00");
        TextView amount = screen.findViewById(IdRes.amountInput);
        // 600 is above the 500.00 balance, so the field resets to 0 at once; 450 fits and stays as
        // typed.
        amount.setText("600");
        assertEquals("0", amount.getText().toString());
        amount.setText("450");
        assertEquals("450", amount.getText().toString());
    }
}
