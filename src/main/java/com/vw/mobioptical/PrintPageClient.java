/*
 * Turns a loaded web page into a PDF file. When loading finishes, onPageFinished builds a print
 * adapter and passes it to a PdfPrinter with a fixed A4 page, 600 by 600 dpi and no margins. The
 * PdfPrinter writes into the target file and reports back through a PrintPageCallback built around
 * this client.
 */
package com.vw.mobioptical;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pdf.PdfPrinter;

import java.io.File;

class PrintPageClient extends WebViewClient {
    final SearchResultReport.PrintTask task;
    final String url;
    final File file;

    PrintPageClient(SearchResultReport.PrintTask task, String url, File file) {
        this.task = task;
        this.url = url;
        this.file = file;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Once the page is loaded, render it as an A4 PDF into the target file
        PrintDocumentAdapter printAdapter = task.report.webView.createPrintDocumentAdapter(this.url);
        PrintAttributes.Builder builder = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf","pdf",600,600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS);

        PdfPrinter converter = new PdfPrinter(builder.build());
        converter.print(printAdapter, file, this.url, new PrintPageCallback(this));
    }
}
