/*
 * Exposes getQueryInfo to JavaScript in a WebView. Each call starts generating banner query info
 * for the WebView's context and answers at once with a new random id.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.internal.zzs;
import com.google.android.gms.ads.query.QueryInfo;

import java.util.UUID;

public final class QueryInfoBridge extends Object {
    public final Context context;
    public final WebView webView;

    public QueryInfoBridge(WebView webView) {
        this.webView = webView;
        this.context = webView.getContext();
    }

    @JavascriptInterface
    @TargetApi(21)
    public String getQueryInfo() {
        zzs.zzc();
        final String uuid = UUID.randomUUID().toString();
        // Generation completes later in the handler, which gets the same uuid so its result can be
        // matched to the id the page received.
        QueryInfo.generate(this.context, AdFormat.BANNER, new AdRequest.Builder().build(), new QueryInfoHandler(this, uuid));
        return uuid;
    }
}
