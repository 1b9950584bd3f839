/*
 * Shows a web page in a stacked screen. getUrl picks the address, from the config by urlKey or
 * else from a string resource, and createScreen opens a new WebViewScreen on it.
 */
package de.talnolor.app.menu.navigationactions;

import android.content.Context;

import androidx.fragment.app.Fragment;

import de.talnolor.app.MainConfig;

import talnolor.WebViewScreen;

/**
 * A web page shown in the app; its address is a config value or a string resource.
 */
public class WebPage extends StackNavigationAction {
    private final String urlKey;
    private final int urlResource;
    public final String trackingName;
    public final String category;

    public WebPage(String urlKey, int title, int icon, String trackingName, String category, String tag) {
        // Without a tag, the config key serves as the tag. urlResource stays 0 and is never read,
        // since urlKey is set.
        super(tag != null ? tag : urlKey, title, icon);
        this.urlKey = urlKey;
        this.urlResource = 0;
        this.trackingName = trackingName;
        this.category = category;
    }

    public WebPage(int urlResource, int title, int icon, String trackingName, String category, String tag) {
        // Here the tag is kept even when it is null.
        super(tag, title, icon);
        this.urlKey = null;
        this.urlResource = urlResource;
        this.trackingName = trackingName;
        this.category = category;
    }

    public String getUrl(Context context) {
        return urlKey != null ? MainConfig.instance.getString(urlKey) : context.getString(urlResource);
    }

    @Override
    public Fragment createScreen(Context context) {
        return WebViewScreen.newInstance(getUrl(context));
    }
}
