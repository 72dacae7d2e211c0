package app.core;

import android.util.Log;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the generated query info, or the reason it failed, back to the page that asked for it,
 * under the id that getQueryInfo returned to the page.
 */
public final class QueryInfoHandler extends QueryInfoGenerationCallback {
    public final QueryInfoBridge bridge;
    public final String requestId;

    public QueryInfoHandler(QueryInfoBridge bridge, String requestId) {
        this.bridge = bridge;
        this.requestId = requestId;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        post("signal", queryInfo.getQuery());
    }

    @Override
    public void onFailure(String error) {
        post("error", error);
    }

    private void post(String key, String value) {
        try {
            String message = new JSONObject().put("id", requestId).put(key, value).toString();
            bridge.webView.post(() -> bridge.webView.evaluateJavascript("window.postMessage(" + message + ", '*');", null));
        } catch (JSONException e) {
            Log.e("3c.ads", "Failed to pass query info", e);
        }
    }
}
