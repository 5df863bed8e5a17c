// Stand-in for Prebid Mobile (org.prebid.mobile): only what the program calls.
package org.prebid.mobile;

/**
 * What an auction came to. The INVALID_* codes are named by PrebidPlayer; this stand-in's own
 * failures are TIMEOUT, NETWORK_ERROR, PREBID_SERVER_ERROR (a status other than 200/204) and
 * INVALID_RESPONSE (a body that is no OpenRTB response).
 */
public enum ResultCode {
    SUCCESS, NO_BIDS, TIMEOUT, INVALID_SIZE, INVALID_CONFIG_ID, INVALID_ACCOUNT_ID, INVALID_AD_OBJECT,
    NETWORK_ERROR, PREBID_SERVER_ERROR, INVALID_RESPONSE
}
