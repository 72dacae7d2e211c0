// Stand-in for the Google Mobile Ads SDK's QueryInfoGenerationCallback: told the generated query
// info, or why there is none.
package com.google.android.gms.ads.query;

public abstract class QueryInfoGenerationCallback {
    public void onSuccess(QueryInfo queryInfo) {
    }

    public void onFailure(String error) {
    }
}
