/*
 * Checks the screens that show, browse and share files saved under the granted storage folder:
 * OrderFinal, StorageHelp, HelpQR, FilesMain and FileImageShareActivity. Each test grants storage
 * through TestSupport, writes real files into that folder on disk, opens a screen with the extras
 * its callers send, and compares titles, drawables, started intents and shared bytes. TREE is the
 * tree URI of the granted folder, and document builds the URIs of files beneath it, which the
 * tests compare with what the screens start or hold. Frames stay paused for the whole class, so
 * time moves only when a test idles the looper.
 */
package com.vw.mobioptical;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.ui.IdRes;

@RunWith(RobolectricTestRunner.class)
public class OutputScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tree URI of the granted output folder on the primary volume under the test authority; the
     * persisted grant is expected to equal it.
     */
    private static final Uri TREE = DocumentsContract.buildTreeDocumentUri(TestSupport.AUTHORITY, "primary:MobiOptical");

    /** OrderFinal and FileImageShareActivity blink in an endless loop: frames run only as the test moves the clock. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Writes a small real JPEG at folder/name and returns its bytes. Names hold a space, as the callers make them
     * ("<patient> Eye.jpg", "<medicine> Medicine.jpg"); Robolectric's image decoder reads such a document as a stream.
     */
    private static byte[] image(File folder, String name) throws Exception {
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        folder.mkdirs();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 4 by 4 RGB image encoded as JPEG, so a decoded bitmap reports a width of 4; the
        // same bytes are written to disk and returned, so a share test can compare them with what
        // it reads back.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", out);
        Files.write(new File(folder, name).toPath(), out.toByteArray());
        return out.toByteArray();
    }

    private static Uri document(String path) {
        // Appends path to the tree's document id, so "/Job" names the Job folder inside the
        // granted folder and an empty path names the granted folder itself.
        return DocumentsContract.buildDocumentUriUsingTree(TREE, "primary:MobiOptical" + path);
    }

    private static String title(AppCompatActivity a) {
        // String.valueOf turns a null title into the text "null" instead of throwing.
        return String.valueOf(a.getSupportActionBar().getTitle());
    }

    /** The stream of the ACTION_SEND inside the chooser the activity started. */
    private static Uri sharedStream(Activity a) {
        // Pops the next started intent, which is the chooser; the real send intent rides in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private byte[] read(Uri uri) throws Exception {
        // Reads through the content resolver, as a receiving app would, and closes the stream
        // afterwards.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void orderFinalShowsTheSavedLensOrderAndSharesIt() throws Exception {
        File root = TestSupport.grantStorage(app);
        byte[] jpg = image(new File(root, "Mobi Optical Lens Order"), "Ann Lens Order.jpg");
        // the Order* screens send only the file name: the kind defaults to a lens order
        OrderFinal screen = Robolectric.buildActivity(OrderFinal.class,
                new Intent(app, OrderFinal.class).putExtra("no", "Ann Lens Order.jpg")).setup().get();
        assertEquals(screen.getString(R.string.titleLensOrder), title(screen));
        // A bitmap width of 4 shows that the written JPEG was decoded and set on the image view.
        assertEquals(4, ((BitmapDrawable) screen.iv.getDrawable()).getBitmap().getWidth());

        shadowOf(screen).clickMenuItem(IdRes.actionShare);
        Uri shared = sharedStream(screen);
        // The shared stream is a content URI rather than a file path, and its bytes must match the
        // JPEG written above.
        assertEquals("content", shared.getScheme());
        assertArrayEquals(jpg, read(shared));
    }

    @Test
    public void orderFinalFindsEachKindInItsOwnFolder() throws Exception {
        File root = TestSupport.grantStorage(app);
        image(new File(root, "Medicine"), "Eye drops Medicine.jpg");
        OrderFinal screen = Robolectric.buildActivity(OrderFinal.class, new Intent(app, OrderFinal.class)
                .putExtra("no", "Eye drops Medicine.jpg").putExtra("whichway", "7")).setup().get();
        assertEquals(screen.getString(R.string.titleMedicine), title(screen));
        assertEquals(document("/Medicine/Eye drops Medicine.jpg"), screen.u);
    }

    @Test
    public void storageHelpRefusesAnOutputFolderAndKeepsAnotherGrant() {
        TestSupport.grantStorage(app);
        // Shop is created on disk so that the later pick of it points at an existing folder.
        new File(android.os.Environment.getExternalStorageDirectory(), "Shop").mkdirs();
        StorageHelp screen = Robolectric.buildActivity(StorageHelp.class, new Intent(app, StorageHelp.class)).setup().get();
        TextView folder = screen.findViewById(IdRes.folder_name_text);
        // The label starts with the name of the folder that TestSupport granted.
        assertEquals("MobiOptical", folder.getText().toString());

        screen.findViewById(IdRes.choose_folder_button).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());

        Uri job = DocumentsContract.buildTreeDocumentUri(TestSupport.AUTHORITY, "primary:MobiOptical/Job");
        new File(android.os.Environment.getExternalStorageDirectory(), "MobiOptical/Job").mkdirs();
        // Picking a folder inside the output folder is refused with a dialog, and the original
        // grant stays first in the persisted list.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(job));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(TREE, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        Uri shop = DocumentsContract.buildTreeDocumentUri(TestSupport.AUTHORITY, "primary:Shop");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(shop));
        // A folder outside is accepted: it replaces the earlier grant instead of adding to it, is
        // writable, and its name shows in the label.
        assertEquals(1, app.getContentResolver().getPersistedUriPermissions().size());
        assertEquals(shop, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(app.getContentResolver().getPersistedUriPermissions().get(0).isWritePermission());
        assertEquals("Shop", folder.getText().toString());
    }

    @Test
    public void helpQrShowsTheLabelHelp() {
        HelpQR screen = Robolectric.buildActivity(HelpQR.class, new Intent(app, HelpQR.class)).setup().get();
        assertEquals(screen.getString(R.string.helpTitle), title(screen));
    }

    /** Idles the main looper until the list shows n rows, and returns it. */
    private static RecyclerView rows(FilesMain screen, int n) throws InterruptedException {
        // Polls up to 500 times, sleeping 10 ms of real time for background work and then
        // advancing the main looper by 20 ms, until the list holds n children; if it never does,
        // the assert reports the last count.
        for (int i = 0; i < 500 && screen.recyclerView.getChildCount() != n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(n, screen.recyclerView.getChildCount());
        return screen.recyclerView;
    }

    private static void tap(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(IdRes.fileName)).getText().toString())) {
                // Touches the centre of the matching row with a down and an up 50 ms apart, sent
                // to the list itself so that its own touch handling decides what the tap opens.
                float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // Reached only when no laid-out row shows this name.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void filesMainListsAFolderAndOpensItsImageAndPdf() throws Exception {
        File root = TestSupport.grantStorage(app);
        image(new File(root, "Job"), "Job 3.jpg");
        // Four bytes forming a PDF header are enough for a second file; the list must then show
        // both files.
        Files.write(new File(root, "Job/Job 3.pdf").toPath(), new byte[] {'%', 'P', 'D', 'F'});
        FilesMain screen = Robolectric.buildActivity(FilesMain.class, new Intent(app, FilesMain.class)
                .putExtra("uri", document("/Job").toString())).setup().get();
        RecyclerView list = rows(screen, 2);
        // The title is the name of the listed folder.
        assertEquals("Job", title(screen));

        // An image opens inside the app, with its name and document URI passed as string extras.
        tap(list, "Job 3.jpg");
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(FileImageShareActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Job 3.jpg", opened.getStringExtra("name"));
        assertEquals(document("/Job/Job 3.jpg").toString(), opened.getStringExtra("uri"));

        // A PDF goes out as ACTION_VIEW with the document URI as its data.
        tap(list, "Job 3.pdf");
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(document("/Job/Job 3.pdf"), viewer.getData());
    }

    @Test
    public void filesMainStartsAtTheGrantedFolder() throws Exception {
        TestSupport.grantStorage(app);
        // With no uri extra, the list shows only the granted folder; tapping it passes that
        // folder's own document URI on.
        FilesMain screen = Robolectric.buildActivity(FilesMain.class, new Intent(app, FilesMain.class)).setup().get();
        tap(rows(screen, 1), "MobiOptical");
        assertEquals(document("").toString(), shadowOf(screen).getNextStartedActivity().getStringExtra("uri"));
    }

    @Test
    public void filesMainWithoutAFolderGrantOpensStorageHelp() {
        FilesMain screen = Robolectric.buildActivity(FilesMain.class, new Intent(app, FilesMain.class)).setup().get();
        // Without any grant, the screen finishes at once and starts StorageHelp.
        assertTrue(screen.isFinishing());
        assertEquals(StorageHelp.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fileImageShareShowsAndSharesTheImage() throws Exception {
        File root = TestSupport.grantStorage(app);
        byte[] jpg = image(new File(root, "Medicine"), "Drops Medicine.jpg");
        String uri = document("/Medicine/Drops Medicine.jpg").toString();
        FileImageShareActivity screen = Robolectric.buildActivity(FileImageShareActivity.class,
                new Intent(app, FileImageShareActivity.class).putExtra("name", "Drops Medicine.jpg").putExtra("uri", uri)).setup().get();
        assertEquals("Drops Medicine.jpg", title(screen));
        assertEquals(4, ((BitmapDrawable) screen.imageView.getDrawable()).getBitmap().getWidth());

        // The share item sends the document's bytes unchanged.
        shadowOf(screen).clickMenuItem(IdRes.shareItemId);
        assertArrayEquals(jpg, read(sharedStream(screen)));
    }
}
