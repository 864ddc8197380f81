/*
 * Starts PDF generation once the HTML page has loaded in the activity's WebView. When loading
 * finishes it builds a print adapter for the job name, fixes the page format and hands both to
 * PdfPrinter. PdfPrinter writes pdfFile and reports to a PdfSaveCallback built around this client.
 */
package com.vw.mobioptical;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pdf.PdfPrinter;

import java.io.File;

class PdfPageFinishedClient extends WebViewClient {

    final PrintEP.HtmlPdfTask task;
    final String jobName;
    final File pdfFile;
    final File sharedFile;

    PdfPageFinishedClient(PrintEP.HtmlPdfTask task, String jobName,
                          File pdfFile, File sharedFile){
        this.task = task;
        this.jobName = jobName;
        this.pdfFile = pdfFile;
        this.sharedFile = sharedFile;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Create a PrintDocumentAdapter that writes the document to a file
        PrintDocumentAdapter printDocumentAdapter = task.printEp.pdfWebView.createPrintDocumentAdapter(jobName);
        // A5 in landscape at 600 by 600 dpi with no margins, so every PDF gets the same fixed page
        // format.
        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A5.asLandscape())
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        PdfPrinter pdfPrint = new PdfPrinter(printAttributes);
        pdfPrint.print(printDocumentAdapter, pdfFile, jobName, new PdfSaveCallback(this));
    }
}
