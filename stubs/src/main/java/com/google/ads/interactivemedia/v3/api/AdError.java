// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): only what the program calls.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    private final AdErrorCode errorCode;

    AdError(AdErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }

    /** The numbers are the VAST error codes where VAST has one. */
    public enum AdErrorCode {
        VAST_MALFORMED_RESPONSE(100),
        VAST_LINEAR_ASSET_MISMATCH(403),
        VAST_EMPTY_RESPONSE(1009),
        FAILED_TO_REQUEST_ADS(1005);

        private final int errorNumber;

        AdErrorCode(int errorNumber) {
            this.errorNumber = errorNumber;
        }

        public int getErrorNumber() {
            return errorNumber;
        }
    }
}
