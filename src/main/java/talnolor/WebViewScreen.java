package talnolor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows one web page.
 */
public class WebViewScreen extends BaseScreen {
    public static final String ARG_URL = "url";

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
        webView.loadUrl(requireArguments().getString(ARG_URL));
        return webView;
    }
}
