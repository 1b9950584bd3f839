/*
 * Builds a WebView in code from the fragment's arguments. If a JS interface object is given,
 * JavaScript is switched on and the object is exposed to pages. The URL is then either posted to
 * with the body or simply loaded. newInstance sets only the URL, so a screen made that way loads
 * the page with JavaScript left at the WebView's default and no interface.
 */
package talnolor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.os.BundleCompat;

import java.nio.charset.StandardCharsets;

/**
 * Shows one web page: loaded, or posted to with the POST_DATA body; a page may ask the JavaScript
 * interface of EXTRA_JS_INTERFACE (as "app").
 */
public class WebViewScreen extends BaseScreen {
    public static final String ARG_URL = "de.talnolor.framework.WebViewScreen.URL";
    public static final String ARG_POST_DATA = "de.talnolor.framework.WebViewScreen.POST_DATA";
    public static final String ARG_JS_INTERFACE = "de.talnolor.framework.WebViewScreen.EXTRA_JS_INTERFACE";

    public static WebViewScreen newInstance(String url) {
        WebViewScreen screen = new WebViewScreen();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        screen.setArguments(args);
        return screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        Bundle args = requireArguments();
        // BundleCompat gives a typed lookup across platform versions; a missing key yields null.
        WebViewJsInterface jsInterface = BundleCompat.getSerializable(args, ARG_JS_INTERFACE, WebViewJsInterface.class);
        if (jsInterface != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(jsInterface, "app");
        }
        String postData = args.getString(ARG_POST_DATA);
        if (postData != null) {
            // The body is sent as the UTF-8 bytes of the given string.
            webView.postUrl(args.getString(ARG_URL), postData.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(args.getString(ARG_URL));
        }
        return webView;
    }
}
