package com.cytavel.scancode.ocr;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.CustomUbtEvent;

/** Reports what happens while text recognition runs beside the code scanner. */
public final class OcrTracker {

    private OcrTracker() {
    }

    /** A code read while recognition had paused the scanner: recorded, not delivered. */
    public static void trackScanCode(String result) {
        HiUBT.getInstance().track(new CustomUbtEvent("ocr_scan_code_while_paused", "scan_ocr")
                .putBusinessInfo("result", result == null ? "" : result));
    }
}
