package com.vw.mobioptical;

import android.content.Intent;

import t0.l_2;

class OpenHelpListener implements l_2.c_2 {
    final PdfSaveCallback pdfSaveCallback;

    OpenHelpListener(PdfSaveCallback pdfSaveCallback) {
        this.pdfSaveCallback = pdfSaveCallback;
    }

    @Override
    public void a(l_2 dialog) {
        pdfSaveCallback.printingClient.exportTask.stock.logButtonEvent(7);

        Intent intent = new Intent(pdfSaveCallback.printingClient.exportTask.stock, HelpQR.class);
        pdfSaveCallback.printingClient.exportTask.stock.webView.getContext().startActivity(intent);
    }
}
