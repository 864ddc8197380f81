/*
 * Once the receipt page has loaded, prints pdfWebView to pdfFile as a landscape A5 PDF at 600 by
 * 600 dpi with no margins.
 */
package com.vw.mobioptical;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import pdf.PdfPrinter;

class A5PrintWebViewClient extends WebViewClient {
    final Bill.ReceiptPdfTask task;
    final String jobName;
    final File pdfFile;
    final File shareFile;

    A5PrintWebViewClient(Bill.ReceiptPdfTask task, String jobName, File pdfFile, File shareFile) {
        this.task = task;
        this.jobName=jobName;
        this.pdfFile=pdfFile;
        this.shareFile= shareFile;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The adapter comes from the activity's pdfWebView rather than the view passed in, and the
        // job is named jobName.
        PrintDocumentAdapter printAdapter = task.bill.pdfWebView.createPrintDocumentAdapter(jobName);
        PrintAttributes printAttr =
                new PrintAttributes.Builder().
                        setMediaSize(PrintAttributes.MediaSize.ISO_A5.asLandscape()).
                        setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)).
                        setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                        build();
        // Results go to A5PrintCallback, which holds this client to reach the task, jobName,
        // pdfFile and shareFile.
        new PdfPrinter(printAttr).print(printAdapter, pdfFile, jobName, new A5PrintCallback(this));
    }
}
