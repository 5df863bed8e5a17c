// Stand-in for Prebid Mobile (org.prebid.mobile): only what the program calls.
package org.prebid.mobile.api.data;

import org.prebid.mobile.ResultCode;

import java.util.Map;

public class BidInfo {
    private final ResultCode resultCode;
    private final Map<String, String> targetingKeywords;

    public BidInfo(ResultCode resultCode, Map<String, String> targetingKeywords) {
        this.resultCode = resultCode;
        this.targetingKeywords = targetingKeywords;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    /** Null unless the result is SUCCESS. */
    public Map<String, String> getTargetingKeywords() {
        return targetingKeywords;
    }
}
