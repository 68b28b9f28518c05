/*
 * Restricts a WebView through its settings and its JavaScript bridge. hardenWebView reads the
 * settings object once and hands it to each helper: it turns off file, content and geolocation
 * access, removes three named JavaScript interfaces and forbids mixed content. noOp changes
 * nothing.
 */
package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;

import apkmanager.stringen.v1.H299b8be0;

public class WebViewHardener {

    public static void disableFileAccess(WebSettings webSettings) {
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
    }

    public static void removeJavascriptInterfaces(WebView webView) {
        webView.removeJavascriptInterface(H299b8be0._se_v1("").intern());
        webView.removeJavascriptInterface(H299b8be0._se_v1("").intern());
        webView.removeJavascriptInterface(H299b8be0._se_v1("").intern());
    }

    public static void disallowMixedContent(WebSettings webSettings) {
        // MIXED_CONTENT_NEVER_ALLOW stops a secure page from loading any insecure subresource.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public static void disableContentAccess(WebSettings webSettings) {
        webSettings.setAllowContentAccess(false);
    }

    public static void disableGeolocation(WebSettings webSettings) {
        webSettings.setGeolocationEnabled(false);
    }

    public static void noOp(WebSettings webSettings) {
    }

    public static void hardenWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        disableFileAccess(webSettings);
        removeJavascriptInterfaces(webView);
        noOp(webSettings);
        disableGeolocation(webSettings);
        disallowMixedContent(webSettings);
        disableContentAccess(webSettings);
    }
}
