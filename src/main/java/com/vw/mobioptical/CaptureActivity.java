/*
 * Barcode scanning screen that reuses the journeyapps scanner activity unchanged.
 */
package com.vw.mobioptical;

public class CaptureActivity extends com.journeyapps.barcodescanner.CaptureActivity {
}
