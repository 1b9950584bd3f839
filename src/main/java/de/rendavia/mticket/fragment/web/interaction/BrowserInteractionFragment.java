/*
 * Loads a page in an in-app WebView from the arguments that the constructor stores. Every link the
 * page follows passes through onPageRequested, which compares it with the hosting activity's done
 * and cancel URIs. A match pops this fragment and delivers the result, with the URI as data. Any
 * other link loads normally. The toolbar shows the title from the arguments instead of the default
 * title.
 */
package de.rendavia.mticket.fragment.web.interaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.rendavia.mticket.BaseTicketFragment;
import de.rendavia.mticket.BrowserLauncher;
import de.rendavia.mticket.TickeosActivity;

import java.nio.charset.StandardCharsets;

/**
 * A provider's page in the app's own web view (with JavaScript if asked), opened with the given HTTP method and post data.
 * When the page goes on to the app's done (or cancel) URI, the screen closes and hands its extras
 * (EXTRA_EXTRAS) back to the screen that opened it (its target) as RESULT_OK (RESULT_CANCELED).
 */
public class BrowserInteractionFragment extends BaseTicketFragment {
    /**
     * Argument keys; the values live in the arguments bundle, so they survive recreation of the
     * fragment.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_METHOD = "method";
    private static final String ARG_POST_DATA = "post_data";
    private static final String ARG_TITLE = "title";
    private static final String ARG_JAVA_SCRIPT = "java_script";

    /**
     * Used by the framework to recreate the fragment, which then reads everything back from its
     * arguments.
     */
    public BrowserInteractionFragment() {
    }

    public BrowserInteractionFragment(String url, String method, String postData, String title, boolean javaScript) {
        initArguments().putString(ARG_URL, url);
        initArguments().putString(ARG_METHOD, method);
        initArguments().putString(ARG_POST_DATA, postData);
        initArguments().putString(ARG_TITLE, title);
        initArguments().putBoolean(ARG_JAVA_SCRIPT, javaScript);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(requireArguments().getBoolean(ARG_JAVA_SCRIPT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the URI itself.
                return onPageRequested(request.getUrl());
            }
        });
        String url = requireArguments().getString(ARG_URL);
        String postData = requireArguments().getString(ARG_POST_DATA);
        // POST is used only when post data exists, encoded as UTF-8. Any other method, or a POST
        // without data, becomes a plain GET load.
        if ("POST".equalsIgnoreCase(requireArguments().getString(ARG_METHOD)) && postData != null) {
            webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url);
        }
        return webView;
    }

    /**
     * Returns whether the page was the app's own done or cancel URI, which closes the screen.
     */
    public boolean onPageRequested(Uri uri) {
        BrowserLauncher.UriPair uris = ((TickeosActivity) requireActivity()).createBrowserUris();
        // This is a prefix match, so a done URI followed by extra query parameters such as
        // "?status=1" still counts as done.
        boolean done = uri.toString().startsWith(uris.getDoneUri().toString());
        if (!done && !uri.toString().startsWith(uris.getCancelUri().toString())) {
            return false;
        }
        // The full URI goes along as data, so the receiver can read anything the provider appended
        // to it.
        Intent data = new Intent().setData(uri).putExtra(EXTRA_EXTRAS, requireArguments().getBundle(EXTRA_EXTRAS));
        // The fragment leaves the back stack before its result is delivered.
        getEosFragmentManager().popBackStack();
        deliverResult(done ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        return true;
    }

    @Override
    public boolean usesDefaultTitle() {
        return false;
    }

    @Override
    public void setupToolbar() {
        requireActivity().setTitle(requireArguments().getString(ARG_TITLE));
    }
}
