package com.vw.mobioptical;

import dialog.LoadingDialog;

class PrintMED$PdfTask$PdfWebViewClient$PdfSaveCallback$DismissClickListener implements LoadingDialog.ButtonClickListener {


    final PrintMED$PdfTask$PdfWebViewClient$PdfSaveCallback saveCallback;

    PrintMED$PdfTask$PdfWebViewClient$PdfSaveCallback$DismissClickListener(PrintMED$PdfTask$PdfWebViewClient$PdfSaveCallback param1) {
        this.saveCallback = param1;
    }

    @Override
    public void onClick(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
    }
}
