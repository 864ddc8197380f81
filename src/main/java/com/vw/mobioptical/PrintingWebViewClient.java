/*
 * Waits for the web view to finish loading, then prints the page to a PDF file through PdfPrinter
 * and hands the outcome to a new PdfSaveCallback. The export task, file name and target file it
 * holds are the shared state that the callback and the dialog listeners read later.
 */
package com.vw.mobioptical;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pdf.PdfPrinter;

import java.io.File;

class PrintingWebViewClient extends WebViewClient {
    final Stock.PdfExportTask exportTask;
    final String fileName;
    final File pdfFile;

    PrintingWebViewClient(Stock.PdfExportTask exportTask, String fileName, File pdfFile) {
        this.exportTask = exportTask;
        this.fileName = fileName;
        this.pdfFile = pdfFile;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The adapter is created from exportTask.stock.webView, not from the webView argument, and
        // the file name doubles as the print job name.
        PrintDocumentAdapter documentAdapter = exportTask.stock.webView.createPrintDocumentAdapter(fileName);
        // A4 paper at 600 by 600 dpi with no minimum margins.
        PrintAttributes darn = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        PdfPrinter converter = new PdfPrinter(darn);
        converter.print(documentAdapter, pdfFile, fileName, new PdfSaveCallback(this));
    }
}
