/*
 * Turns a PrintDocumentAdapter into a PDF file in two asynchronous steps. The layout step uses the
 * attributes given to the constructor, and its success callback starts the write step, which opens
 * the target file and asks the adapter for all pages. The descriptor is closed before the result
 * reaches the callback: on success the callback gets the file's absolute path, and otherwise it
 * gets an Exception built from the adapter's error text or from the exception that was thrown.
 */
package pdf;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;

/**
 * Writes a print adapter's document (a WebView's page) into a PDF file: layout with the given
 * attributes, then all pages into dir/fileName, then the callback hears the path or the failure.
 */
public class PdfPrinter {

    public interface Callback {
        void onSuccess(String path);

        void onFailure(Exception e);
    }

    /**
     * Reused for every print call made on this instance.
     */
    private final PrintAttributes attributes;

    public PdfPrinter(PrintAttributes attributes) {
        this.attributes = attributes;
    }

    public void print(final PrintDocumentAdapter adapter, final File dir, final String fileName, final Callback callback) {
        try {
            // Passes no previous attributes, no cancellation signal and no extras, so the adapter
            // always lays out from scratch.
            adapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
                @Override
                public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                    write(adapter, new File(dir, fileName), callback);
                }

                @Override
                public void onLayoutFailed(CharSequence error) {
                    callback.onFailure(new Exception(String.valueOf(error)));
                }
            }, null);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    private void write(PrintDocumentAdapter adapter, final File file, final Callback callback) {
        try {
            // Creates dir and any missing parents, because opening the descriptor fails if the
            // folder does not exist.
            file.getParentFile().mkdirs();
            // MODE_CREATE together with MODE_TRUNCATE replaces any earlier file of the same name
            // instead of writing over part of it.
            final ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file,
                    ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            // Closed before reporting success, so the file is complete when the
                            // callback receives the path.
                            close(descriptor);
                            callback.onSuccess(file.getAbsolutePath());
                        }

                        @Override
                        public void onWriteFailed(CharSequence error) {
                            close(descriptor);
                            callback.onFailure(new Exception(String.valueOf(error)));
                        }
                    });
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Errors from closing are ignored so they cannot stop the callback from reporting.
     */
    private static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (Exception ignored) {
        }
    }
}
