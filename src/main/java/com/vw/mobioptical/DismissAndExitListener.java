package com.vw.mobioptical;

import t0.l_2;

class DismissAndExitListener implements l_2.c_2 {
    final PdfSaveCallback pdfSaveCallback;

    DismissAndExitListener(PdfSaveCallback pdfSaveCallback) {
        this.pdfSaveCallback = pdfSaveCallback;
    }

    @Override
    public void a(l_2 dialog) {
        dialog.dismiss();
        pdfSaveCallback.printingClient.exportTask.stock.onBackPressed();
    }
}
