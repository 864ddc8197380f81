/*
 * Robolectric tests drive the Job and PrintMED screens against a visit written straight into the
 * database. They check that each save path hands OrderFinal the expected "whichway" code and file
 * name, and that it leaves a non-empty image in the folder returned by TestSupport.grantStorage.
 * Both screens finish their work asynchronously, so every check goes through waitFor, which keeps
 * idling the main looper until its condition holds. Further tests cover the missing-folder path
 * through StorageHelp and the PDF path, where the shop info feeds the HTML loaded into the
 * screen's WebView.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ui.DatabaseHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JobPrintMedTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 1000 times, idling queued main-looper work and sleeping 10 ms between checks, so
     * background work gets roughly ten seconds to post its result. The closing assertion fails the
     * test if the condition never turned true, and an interrupt is rethrown as an AssertionError
     * so it fails the test too.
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

    /** A visit with a lens item, written the way NewUser writes one. */
    private int visit() {
        // The four rx strings hold star-separated powers; the Job test's expected "+02.25"
        // difference is computed by the screen from this visit.
        HashMap<String, String> v = new HashMap<>();
        v.put("fn", "Asha");
        v.put("ln", "Rao");
        v.put("vdate", "20240105");
        v.put("rx1", "-1.25*-0.50*90*");
        v.put("rx2", "+1.00*-0.50*90*");
        v.put("rx4", "-1.00*0*0*");
        v.put("rx5", "+1.25*0*0*");
        HashMap<String, String> lens = new HashMap<>();
        lens.put("kind", "3");
        lens.put("gcompany", "Zeiss");
        lens.put("gprice", "800");
        // The helper is opened and closed around the two inserts, and the item is tied to the
        // visit through the id that insertVisit returns.
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        int id = db.insertVisit(v);
        db.insertItem(id, lens);
        db.close();
        return id;
    }

    /** The OrderFinal intent the screen started, after its work ran. */
    private static Intent orderFinal(Activity screen) {
        // Peeking leaves the intent queued while waiting; getNextStartedActivity then removes it,
        // so a second call would see a later start or null.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderFinal.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void jobCardIsSavedAsAnImage() {
        File folder = TestSupport.grantStorage(app);
        // The id extra is sent as a String built with "" + id, and "oid" 7 becomes the job number
        // in the saved file name.
        Intent intent = new Intent(app, Job.class).putExtra("id", "" + visit()).putExtra("oid", "7");
        Job job = Robolectric.buildActivity(Job.class, intent).setup().get();
        // The detail row appears only after the visit's lens item is loaded, so waiting for it
        // also makes sure the difference view is filled before it is read.
        waitFor(() -> job.detailRowsContainer.getChildCount() == 1);
        assertEquals("+02.25", job.row1DifferenceView.getText().toString());

        shadowOf(job).clickMenuItem(R.id.save);
        Intent next = orderFinal(job);
        assertEquals("4", next.getStringExtra("whichway"));
        assertEquals("Job No 7.jpg", next.getStringExtra("no"));
        // Job cards are written into a "Job" subfolder of the granted folder, and a length above
        // zero shows image data was actually written.
        assertTrue(new File(folder, "Job/Job No 7.jpg").length() > 0);
    }

    private PrintMED printMed(int id) {
        // isEmpty 1 is sent here; the no-folder test leaves it out and ends on the input-required
        // prompt instead of the print options.
        Intent intent = new Intent(app, PrintMED.class).putExtra("id", "" + id).putExtra("isEmpty", 1);
        PrintMED med = Robolectric.buildActivity(PrintMED.class, intent).setup().get();
        // The title check tells the print-options dialog apart from any other SweetAlertDialog
        // that may be the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && med.getString(R.string.printOptions).equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        return med;
    }

    @Test
    public void withoutAFolderTheMedicineScreenWaitsForTheGrantThenAsksItsInput() {
        ActivityController<PrintMED> med = Robolectric.buildActivity(PrintMED.class,
                new Intent(app, PrintMED.class).putExtra("id", "" + visit())).setup();
        // Without a granted folder the screen stays open and starts StorageHelp instead of
        // finishing.
        assertFalse(med.get().isFinishing());
        assertEquals(StorageHelp.class.getName(), shadowOf(med.get()).getNextStartedActivity().getComponent().getClassName());
        TestSupport.grantStorage(app);
        // Cycling pause and resume after the grant is what lets the screen go on to its input
        // prompt.
        med.pause().resume();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && app.getString(R.string.inputRequired).equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
    }

    @Test
    public void medicinePhotoIsSavedAsAnImage() {
        File folder = TestSupport.grantStorage(app);
        PrintMED med = printMed(visit());
        // The neutral button takes the image path; the PDF test below uses the confirm button
        // instead.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.neutral_button).performClick();
        Intent next = orderFinal(med);
        // Medicine images use whichway "7" and are named from the first and last names plus "
        // Medicine.jpg", inside a "Medicine" subfolder.
        assertEquals("7", next.getStringExtra("whichway"));
        assertEquals("Asha Rao Medicine.jpg", next.getStringExtra("no"));
        assertTrue(new File(folder, "Medicine/Asha Rao Medicine.jpg").length() > 0);
    }

    @Test
    public void medicinePdfPageGoesToThePdfPrinter() {
        TestSupport.grantStorage(app);
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        // The shop fields are packed with "._." separators; the check below expects none of them
        // to leak into the HTML, and the footer parts to be joined by <br/>.
        db.updateShopInfo(2, "Drishti Opticals._._MG Road._._ ._._Nashik", "Eye clinic footer", "", "Open 10 to 8", "");
        db.close();
        PrintMED med = printMed(visit());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The page is loaded through loadDataWithBaseURL, so its HTML is taken from the shadow's
        // record of the last such call.
        waitFor(() -> shadowOf(med.webView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(med.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Asha Rao") && html.contains("Eye clinic footer<br/>Open 10 to 8") && !html.contains("._."));
        // A PdfWebViewClient on the WebView shows the page was sent down the PDF path rather than
        // saved as an image.
        assertTrue(shadowOf(med.webView).getWebViewClient() instanceof PdfWebViewClient);
    }
}
