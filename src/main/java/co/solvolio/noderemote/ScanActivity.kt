package co.solvolio.noderemote

import com.journeyapps.barcodescanner.CaptureActivity

/** The QR scanner that ScanOptions.setCaptureActivity names. */
class ScanActivity : CaptureActivity()
