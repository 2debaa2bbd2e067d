/*
 * Stand-in for LeChange's scan screen result (not served here): what the last scan read.
 */
package com.mm.android.deviceaddmodule.p_inputsn;

public class ScanFragment {
    public static ScanResult scanResult;

    public static class ScanResult {
        private final String sn;
        private final String mode;

        public ScanResult(String sn, String mode) {
            this.sn = sn;
            this.mode = mode;
        }

        public String getSn() {
            return sn;
        }

        public String getMode() {
            return mode;
        }
    }
}
