/*
 * Turns a page loaded into a WebView into a PDF file. When loading finishes, it builds a print
 * adapter from the PdfTask's WebView and passes it to PdfPrinter, which writes to tempFile and
 * reports to a MedPrintCallback holding this client.
 */
package com.vw.mobioptical;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pdf.PdfPrinter;

import java.io.File;

class PdfWebViewClient extends WebViewClient {

    final String jobName;

    final File tempFile;
    final File outputFile;

    final PrintMED.PdfTask pdfTask;

    PdfWebViewClient(PrintMED.PdfTask pdfTask, String jobName, File tempFile, File outputFile) {
        this.pdfTask = pdfTask;
        this.jobName = jobName;
        this.tempFile = tempFile;
        this.outputFile = outputFile;


    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Render the loaded page into an A5 landscape PDF
        PrintDocumentAdapter printAdapter = this.pdfTask.printMed.webView.createPrintDocumentAdapter(this.jobName);
        // Resolution is 600 by 600 dpi; "pdf" serves only as the resolution's id and label.
        PdfPrinter printer = new PdfPrinter(new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A5.asLandscape()).setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
        MedPrintCallback callback = new MedPrintCallback(this);

        // The adapter comes from pdfTask.printMed.webView, not from the view argument.
        printer.print(printAdapter, this.tempFile, this.jobName, callback);
    }
}
