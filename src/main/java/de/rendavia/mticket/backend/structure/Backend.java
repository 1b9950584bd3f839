/*
 * Holds one backend's configuration in public fields and derives from it the service URLs, webview
 * URIs, feature switches, time zone and user-agent text that other code asks for. Feature checks
 * test whether the licenses list contains a fixed "mobileShop." name, so that list must be set
 * before any of them runs. Service URLs go through buildUrl, which joins protocol, the host chosen
 * by getHost, an optional port and the route chosen by resolveRoute. Static resource URLs go
 * through getStaticUrl2, which signs a client/version/path key with PathSigner. Webview URIs are
 * assembled with Uri.Builder under the product-list route, and some get an encoded authorization
 * query parameter from the session.
 */
package de.rendavia.mticket.backend.structure;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

import de.rendavia.mticket.TickeosLibraryProduct;
import de.rendavia.mticket.crypto.PathSigner;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.info.AppVersionInfo;
import de.rendavia.mticket.model.auth.AuthorizationRequest;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.session.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.TimeZone;

/**
 * A mutable holder whose fields are public and written from outside. Nothing is cached: every
 * getter and URL builder reads the fields when it is called, so a field change (host override,
 * port, client name) affects the next URL built.
 */
public class Backend {

    /**
     * Log tag used by appendAuthorizationParameter.
     */
    public static final String TAG = Backend.class.getSimpleName();
    /**
     * API version string. It is part of the user agent and of the key signed for static URLs, so
     * changing it changes every signed static path.
     */
    private static final String BACKEND_API_VERSION = "2020.04";

    // required string vars
    public String clientName;
    public String backendType;
    public String applicationKey;
    public String vuIdentifier;
    public String vuFullName;
    public String displayName;
    /**
     * Read by isLive (suffix test) and placed at the end of the product token in buildUserAgent;
     * isLive throws NullPointerException if it is null.
     */
    public String identifier;
    public boolean backendIsDefault;

    // required string vars with default value
    public String timezone = null;

    // required long vars
    public long signatureEnforceDate = 1483225200000L;
    /**
     * Returned as-is by getDelayForPurchaseRetry; nothing in this class interprets the value.
     */
    public long delayForPurchaseRetry = 10000;
    /**
     * Default of 1000 * 60 * 60 * 24 = 86,400,000, one day in milliseconds; the int product stays
     * below Integer.MAX_VALUE before widening to long.
     */
    public long cardDeleteOffset = 1000 * 60 * 60 * 24;
    /**
     * How long a login stays valid, in milliseconds.
     */
    public long lifeTime;

    /////////////////////////// OPTION EXTRAS ///////////////////

    public String backendPosition;

    /**
     * When non-null and non-empty this replaces backendHost in getHost, so every URL and URI built
     * here follows it; toString does not show it.
     */
    public String overriddenHost = null;

    /**
     * When non-null its port number is put into URLs from buildUrl and getStaticUrl2.
     * getReEntryFallbackUrl and the Uri.Builder methods ignore it and use the protocol's default
     * port.
     */
    public Port mPort = null;

    // name of the ticket user data file w/o extension
    public String ticketUserFilename = "tickeos_ticketuser_fields";

    ////////////////// frequently used ///////////////////////
    // optional string vars
    public String keystoreName = "";
    /**
     * Defaults are empty strings, not null, so callers get "" when no keystore is configured.
     */
    public String keystorePassword = "";
    public String androidOnly;
    public String iosOnly;

    // optional string OPTION EXTRAs
    public String optionExtraTrackerEventPrefix = "TICKeosMobileShop.";

    /////////////////////////// APP LICENSES ///////////////////

    public List<String> licenses;

    /////////////////////////// BACKEND ///////////////////

    // URL BACKEND
    public String backendHost;
    /**
     * Path prefix for service calls; buildUrl appends the service path with no separator, so it
     * must end with "/": "/index.php/mobileService/" + "login" gives
     * "/index.php/mobileService/login".
     */
    public String backendRoute = "/index.php/mobileService/";
    /**
     * Prefix for signed static resources; getStaticUrl2 appends the id, a "/" and the signed path
     * to it, and no override applies to it.
     */
    public String backendStaticRoute = "/uploads/mobile/";
    /**
     * When non-null and non-empty it replaces backendRoute in resolveRoute, and so in buildUrl
     * only, not in static or webview URLs.
     */
    public String overriddenRoute = null;

    // APPEARANCE BACKEND
    public String appTheme;

    // webservice BACKEND
    public String webservice_protocol = "https";
    /**
     * Service path names are relative and appended directly to the resolved route; values may hold
     * several segments, as the external entitlement paths do.
     */
    public String webservice_path_manifest = "manifest";
    public String webservice_path_product = "product";
    public String webservice_path_messages = "messages";
    public String webservice_path_login = "login";
    public String webservice_path_logout = "logout";
    public String webservice_path_claimTicket = "claimTicket";
    public String webservice_path_external_entitlement = "customer/external_entitlement/link";
    public String webservice_path_contingent = "contingent";
    public String webservice_external_entitlement_fields = "customer/external_entitlement/fields";
    /**
     * Query parameter name under which buildProductListUrl and buildExternalPreconfigurationUrl
     * put the encoded authorization.
     */
    public String webservice_key_authorization = "authorization";

    // option BACKEND
    public boolean optionVerifyCertificates;
    /**
     * Non-null by default, so hasCrashReportUrl is true unless the field is set to null.
     */
    public String optionExtraCrashReportUrl = "https://crashreport.example/crashreport.php/crashreport/newCrashReport.json";

    // option extra BACKEND
    public String optionExtraWebviewRegistrationUrl;
    public String optionExtraWebviewRegistrationDoneUrl;
    public String optionExtraWebviewForgotPasswordUrl;
    public String optionExtraWebviewForgotPasswordDoneUrl;
    public String optionExtraWebviewRegistrationKeyUsername = "username";
    /**
     * First path segment of every webview URI built here (purchase success/cancel, login success,
     * product list, external preconfiguration); hasProductListRoute reports whether it is set.
     */
    public String optionExtraWebViewProductListRoute;
    public boolean optionWebViewExternalPreconfiguration;
    public String optionExtraMatomoUrl;
    /**
     * Kept as a string; getMatomoSiteIdNumber parses it on each call.
     */
    public String optionExtraMatomoSiteId;
    public String optionExtraMatomoDispatchInterval;
    public String optionExtraMatomoEventPrefix;
    public String serviceOptionsFilename;
    public String optionExternalProductServiceFallback = "talnolor";
    public String infoOptionsFilename;

    public String layoutBlockFile = "tickeos_layoutblock_default";
    public String layoutBlockFileNoBackground = "tickeos_layoutblock_default_no_bg";
    public String bottomNavigationLayoutFile;
    public String statusBarFile = "tickeos_status_bar_bg";

    // ------------------------------------------------------------------------------------------

    private String resolveRoute() {
        // TextUtils.isEmpty is true for null and "", so either falls back to backendRoute; an
        // override of "/api/" makes buildUrl("login") produce "/api/login".
        if(overriddenRoute != null && !TextUtils.isEmpty(overriddenRoute)) {
            return overriddenRoute;
        } else {
            return backendRoute;
        }
    }

    //////////////////////////// LICENSES /////////////////

    /**
     * Backend supports loading and storing addresses
     */
    public final boolean hasAddressBook() {
        // Exact, case-sensitive membership test on the license list; it throws
        // NullPointerException if licenses was never set. All the license checks below follow this
        // pattern.
        return licenses.contains("mobileShop.AddressBook");
    }

    /**
     * Backend has product specific user profiles.
     */
    public final boolean hasProductUserProfiles() {
        return licenses.contains("mobileShop.ProductUserProfiles");
    }

    /**
     * Backend supports an external station interface.
     */
    public final boolean hasExternalStationInterface() {
        return licenses.contains("mobileShop.ExternalStationInterface");
    }

    public final boolean hasBiometricConfirmation() {
        return licenses.contains("mobileShop.BiometricConfirmation");
    }

    /**
     * Backend supports Connect.
     */
    public final boolean hasConnect() {
        return licenses.contains("mobileShop.Connect");
    }

    /**
     * Backend supports the products app widget.
     */
    public final boolean hasProductsAppWidget() {
        return licenses.contains("mobileShop.ProductsAppWidget");
    }

    /**
     * Backend supports the in-app widget.
     */
    public final boolean hasInAppWidget() {
        return licenses.contains("mobileShop.InAppWidget");
    }

    /**
     * Backend has ticket details are shown with full screen brightness.
     */
    public final boolean hasTicketAlwaysFullBrightness() {
        return licenses.contains("mobileShop.TicketAlwaysFullBrightness");
    }

    /**
     * Backend has Tracking implemented.
     */
    public final boolean hasTracking() {
        return licenses.contains("mobileShop.Tracking");
    }

    /**
     * Backend has native login implemented.
     */
    public final boolean hasNativeLogin() {
        return licenses.contains("mobileShop.NativeLogin");
    }

    /**
     * Backend has product list hidden.
     */
    public final boolean hidesProductList() {
        // Inverted test: true when the ShowProductList license is absent, so an empty license list
        // hides the product list while every other feature check reports false.
        return !licenses.contains("mobileShop.ShowProductList");
    }

    /**
     * Backend has starting prices instead of actual prices in product list.
     */
    public final boolean hasProductListStartingPrice() {
        return licenses.contains("mobileShop.ProductListStartingPrice");
    }

    /**
     * Backend has journey planner jump in the purchase list.
     */
    public final boolean hasJumpToJourneyPlannerOnPurchaseList() {
        return licenses.contains("mobileShop.JumpToJourneyPlannerOnPurchaseList");
    }

    /**
     * Backend has registration implemented.
     */
    public final boolean hasRegistration() {
        return licenses.contains("mobileShop.Registration");
    }

    /**
     * Backend has product vouchers implemented.
     */
    public final boolean hasProductVoucher() {
        return licenses.contains("mobileShop.ProductVoucher");
    }

    /**
     * Backend has QR code scanner available.
     */
    public final boolean hasQRCodeScanner() {
        return licenses.contains("mobileShop.QRCodeScanner");
    }

    /**
     * Backend has dashboard enabled.
     */
    public final boolean hasDashboard() {
        return licenses.contains("mobileShop.Dashboard");
    }

    /**
     * Backend has title text all caps
     */
    public final boolean hasTitleTextAllCaps() {
        return licenses.contains("mobileShop.TitleTextAllCaps");
    }

    /**
     * Backend has button text not all caps
     */
    public final boolean hasButtonTextNotAllCaps() {
        return licenses.contains("mobileShop.ButtonTextNotAllCaps");
    }

    /**
     * Backend prefills customer data in guest checkout.
     */
    public final boolean hasPrefillCustomerDataGuestCheckout() {
        return licenses.contains("mobileShop.PrefillCustomerDataGuestCheckout");
    }

    /**
     * Backend has secure ticketing enabled.
     */
    public final boolean hasSecureTicketing() {
        return licenses.contains("mobileShop.SecureTicketing");
    }

    /**
     * Backend has personal topseller implemented.
     */
    public final boolean hasPersonalTopseller() {
        return licenses.contains("mobileShop.PersonalTopseller");
    }

    /**
     * Backend has journey planner jump on dashboard.
     */
    public final boolean hasJumpToJourneyPlannerOnDashboard() {
        return licenses.contains("mobileShop.JumpToJourneyPlannerOnDashboard");
    }

    /**
     * Backend has login button at the bottom.
     */
    public final boolean hasLoginButtonAtBottom() {
        return licenses.contains("mobileShop.LoginButtonAtBottom");
    }

    /**
     * Backend has app widget progress bitmap disabled.
     */
    public final boolean hasDisableAppWidgetProgressBitmap() {
        return licenses.contains("mobileShop.DisableAppWidgetProgressBitmap");
    }

    /**
     * Backend has new favourite created from purchase.
     */
    public final boolean hasCreateFavouriteFromPurchase() {
        return licenses.contains("mobileShop.CreateFavouriteFromPurchase");
    }

    /**
     * Backend has purchase confirmation skipped.
     */
    public final boolean hasSkipPurchaseConfirmation() {
        return licenses.contains("mobileShop.SkipPurchaseConfirmation");
    }

    /**
     * Backend has external entitlement linked.
     */
    public final boolean hasLinkExternalEntitlement() {
        return licenses.contains("mobileShop.LinkExternalEntitlement");
    }

    /**
     * Backend has purchase dialog implemented.
     */
    public final boolean hasPurchaseDialog() {
        return licenses.contains("mobileShop.PurchaseDialog");
    }

    /**
     * Backend has swipe to buy feature in quick checkout.
     */
    public final boolean hasQuickCheckoutSwipeToBuy() {
        return licenses.contains("mobileShop.QuickCheckoutSwipeToBuy");
    }

    /**
     * Backend offers to hide the instant validity hint for good.
     */
    public final boolean hasInstantValidityHintHideNeverShowAgain() {
        return licenses.contains("mobileShop.InstantValidityHintHideNeverShowAgain");
    }

    /**
     * Backend has switches instead of checkboxes displayed.
     */
    public final boolean hasDisplaySwitchesInsteadOfCheckboxes() {
        return licenses.contains("mobileShop.DisplaySwitchesInsteadOfCheckboxes");
    }

    /**
     * Backend has customer consent displayed inline.
     */
    public final boolean hasShowCustomerConsentInline() {
        return licenses.contains("mobileShop.ShowCustomerConsentInline");
    }

    /**
     * Backend has certificate pinning enabled.
     */
    public final boolean hasCertificatePinning() {
        return licenses.contains("mobileShop.CertificatePinning");
    }

    /**
     * Backend has dark mode enabled.
     */
    public final boolean hasDarkMode() {
        return licenses.contains("mobileShop.DarkMode");
    }

    /**
     * Backend has application shortcuts enabled.
     */
    public final boolean hasApplicationShortcuts() {
        return licenses.contains("mobileShop.ApplicationShortcuts");
    }

    /**
     * Backend has external product interface enabled.
     */
    public final boolean hasExternalProductInterface() {
        return licenses.contains("mobileShop.ExternalProductInterface");
    }

    /**
     * Backend has reversed logic for purchase via journey planner.
     */
    public final boolean hasReverseLogicForPurchaseViaJourneyPlanner() {
        return licenses.contains("mobileShop.ReverseLogicForPurchaseViaJourneyPlanner");
    }

    /**
     * Backend has can update cart products enabled.
     */
    public final boolean hasCanUpdateCartProducts() {
        return licenses.contains("mobileShop.CanUpdateCartProducts");
    }

    /**
     * Backend has can keep unregistered tickets on backend change enabled.
     */
    public final boolean hasKeepUnregisteredTicketsOnBackendChange() {
        return licenses.contains("mobileShop.KeepUnregisteredTicketsOnBackendChange");
    }

    /**
     * Backend has dashboard link enabled.
     */
    public final boolean hasDashboardLink() {
        return licenses.contains("mobileShop.DashboardLink");
    }

    /////////////////////////// GETTERS AND SETTERS //////////////////////////

    public final String getIdentifier() {
        return identifier;
    }

    public final boolean isLive() {
        // Suffix test on the identifier: "region_live" gives true, "live_test" gives false.
        return identifier.endsWith("live");
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getHost() {
        // Override wins only when non-empty; both null and "" fall back to backendHost, which may
        // itself be null.
        if(overriddenHost != null && !TextUtils.isEmpty(overriddenHost)){
            return overriddenHost;
        } else {
            return backendHost;
        }
    }

    public final String getClientName() {
        return clientName;
    }

    public final String getVuIdentifier() {
        return vuIdentifier;
    }

    public final String getApplicationKey() {
        return applicationKey;
    }

    public final URL getTicketUrl() {
        // Fixed path rather than a configurable field; it is built through buildUrl like the
        // others.
        return buildUrl("ticket");
    }

    public final String getRegistrationUrl() {
        return optionExtraWebviewRegistrationUrl;
    }

    public final String getRegistrationDoneUrl() {
        return optionExtraWebviewRegistrationDoneUrl;
    }

    public final String getRegistrationKeyUsername() {
        return optionExtraWebviewRegistrationKeyUsername;
    }

    public final String getForgotPasswordUrl() {
        return optionExtraWebviewForgotPasswordUrl;
    }

    public final String getForgotPasswordDoneUrl() {
        return optionExtraWebviewForgotPasswordDoneUrl;
    }

    public final String getTrackerEventPrefix() {
        return optionExtraTrackerEventPrefix;
    }

    public final String getKeystoreName() {
        return keystoreName;
    }

    public final String getKeystorePassword() {
        return keystorePassword;
    }

    public final String getExternalProductServiceFallback() {
        return optionExternalProductServiceFallback;
    }

    public final String getCrashReportUrl() {
        return optionExtraCrashReportUrl;
    }

    public final String getServiceOptionsFilename() {
        return serviceOptionsFilename;
    }

    public final String getInfoOptionsFilename() {
        return infoOptionsFilename;
    }

    public final String getTicketUserFilename() {
        return ticketUserFilename;
    }

    //////////////////////// DEBUG METHODS /////////////////////

    @Override
    public String toString() {
        // Lists most configuration fields for debugging; mPort, overriddenHost, overriddenRoute
        // and lifeTime are not included, so the output does not show the effective host, port or
        // route.
        final StringBuilder sb = new StringBuilder("Backend{");
        sb.append("webservice_protocol='").append(webservice_protocol).append('\'');
        sb.append(", webservice_path_manifest='").append(webservice_path_manifest).append('\'');
        sb.append(", webservice_path_product='").append(webservice_path_product).append('\'');
        sb.append(", webservice_path_messages='").append(webservice_path_messages).append('\'');
        sb.append(", webservice_path_login='").append(webservice_path_login).append('\'');
        sb.append(", webservice_path_logout='").append(webservice_path_logout).append('\'');
        sb.append(", webservice_path_claimTicket='").append(webservice_path_claimTicket).append('\'');
        sb.append(", webservice_path_external_entitlement='").append(webservice_path_external_entitlement).append('\'');
        sb.append(", webservice_path_contingent='").append(webservice_path_contingent).append('\'');
        sb.append(", webservice_external_entitlement_fields='").append(webservice_external_entitlement_fields).append('\'');
        sb.append(", webservice_key_authorization='").append(webservice_key_authorization).append('\'');
        sb.append(", androidOnly='").append(androidOnly).append('\'');
        sb.append(", iosOnly='").append(iosOnly).append('\'');
        sb.append(", vuIdentifier='").append(vuIdentifier).append('\'');
        sb.append(", vuFullName='").append(vuFullName).append('\'');
        sb.append(", identifier='").append(identifier).append('\'');
        sb.append(", displayName='").append(displayName).append('\'');
        sb.append(", backendType='").append(backendType).append('\'');
        sb.append(", signatureEnforceDate=").append(signatureEnforceDate);
        sb.append(", timezone='").append(timezone).append('\'');
        sb.append(", clientName='").append(clientName).append('\'');
        sb.append(", applicationKey='").append(applicationKey).append('\'');
        sb.append(", optionExtraWebviewRegistrationUrl='").append(optionExtraWebviewRegistrationUrl).append('\'');
        sb.append(", optionExtraWebviewRegistrationDoneUrl='").append(optionExtraWebviewRegistrationDoneUrl).append('\'');
        sb.append(", optionExtraWebviewForgotPasswordUrl='").append(optionExtraWebviewForgotPasswordUrl).append('\'');
        sb.append(", optionExtraWebviewForgotPasswordDoneUrl='").append(optionExtraWebviewForgotPasswordDoneUrl).append('\'');
        sb.append(", optionExtraWebviewRegistrationKeyUsername='").append(optionExtraWebviewRegistrationKeyUsername).append('\'');
        sb.append(", optionExtraWebViewProductListRoute='").append(optionExtraWebViewProductListRoute).append('\'');
        sb.append(", optionWebViewExternalPreconfiguration=").append(optionWebViewExternalPreconfiguration);
        sb.append(", serviceOptionsFilename='").append(serviceOptionsFilename).append('\'');
        sb.append(", infoOptionsFilename='").append(infoOptionsFilename).append('\'');
        sb.append(", ticketUserFilename='").append(ticketUserFilename).append('\'');
        sb.append(", delayForPurchaseRetry=").append(delayForPurchaseRetry);
        sb.append(", cardDeleteOffset=").append(cardDeleteOffset);
        sb.append(", keystoreName='").append(keystoreName).append('\'');
        sb.append(", keystorePassword='").append(keystorePassword).append('\'');
        sb.append(", optionExtraTrackerEventPrefix='").append(optionExtraTrackerEventPrefix).append('\'');
        // Appended through List.toString, so the output shows "null" when no list is set and "[a,
        // b]" otherwise.
        sb.append(", licenses=").append(licenses);
        sb.append(", backendHost='").append(backendHost).append('\'');
        sb.append(", backendRoute='").append(backendRoute).append('\'');
        sb.append(", backendStaticRoute='").append(backendStaticRoute).append('\'');
        sb.append(", appTheme='").append(appTheme).append('\'');
        sb.append(", backendIsDefault=").append(backendIsDefault);
        sb.append(", backendPosition='").append(backendPosition).append('\'');
        sb.append(", optionVerifyCertificates=").append(optionVerifyCertificates);
        sb.append(", optionExtraCrashReportUrl='").append(optionExtraCrashReportUrl).append('\'');
        sb.append(", optionExtraMatomoUrl='").append(optionExtraMatomoUrl).append('\'');
        sb.append(", optionExtraMatomoSiteId='").append(optionExtraMatomoSiteId).append('\'');
        sb.append(", optionExtraMatomoDispatchInterval='").append(optionExtraMatomoDispatchInterval).append('\'');
        sb.append(", optionExtraMatomoEventPrefix='").append(optionExtraMatomoEventPrefix).append('\'');
        sb.append(", layoutBlockFile='").append(layoutBlockFile).append('\'');
        sb.append(", layoutBlockFileNoBackground='").append(layoutBlockFileNoBackground).append('\'');
        sb.append(", bottomNavigationLayoutFile='").append(bottomNavigationLayoutFile).append('\'');
        sb.append(", statusBarFile='").append(statusBarFile).append('\'');
        sb.append(", optionExternalProductServiceFallback='").append(optionExternalProductServiceFallback).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public final String getMatomoUrl() {
        return optionExtraMatomoUrl;
    }

    public final String getProtocol() {
        return webservice_protocol;
    }

    public final String getAppTheme() {
        return appTheme;
    }

    public final String getLayoutBlockFile() {
        return layoutBlockFile;
    }

    public final String getLayoutBlockFileNoBackground() {
        return layoutBlockFileNoBackground;
    }

    public final String getStatusBarFile() {
        return statusBarFile;
    }

    public final URL getRequestReceiptUrl() {
        return buildUrl("requestReceipt");
    }

    public final URL getReEntryFallbackUrl() {
        // Uses a fixed path outside resolveRoute and ignores mPort, so neither route overrides nor
        // a custom port change this URL.
        URL reEntryFallbackUrl = null;
        final String path = "/index.php/mobile/webViews/appReEntryFallback";
        try {
            // The three-argument URL constructor uses the protocol's default port; it throws
            // MalformedURLException for an unknown protocol, in which case this method returns
            // null.
            reEntryFallbackUrl = new URL(webservice_protocol, getHost(), path);
        } catch (MalformedURLException e) {
            new StringBuilder("new URL failed for path \"" + path + "\": ").append(e.getMessage());
        }
        return reEntryFallbackUrl;
    }

    public final URL getMessagesUrl() {
        return buildUrl(webservice_path_messages);
    }

    public final URL getLoginUrl() {
        return buildUrl(webservice_path_login);
    }

    public final URL getLogoutUrl() {
        return buildUrl(webservice_path_logout);
    }

    public final URL getClaimTicketUrl() {
        return buildUrl(webservice_path_claimTicket);
    }

    public final URL getContingentUrl() {
        return buildUrl(webservice_path_contingent);
    }

    public final URL getExternalEntitlementFieldsUrl() {
        return buildUrl(webservice_external_entitlement_fields);
    }

    public final void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public final void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public final URL getCartPriceUrl() {
        return buildUrl("cartPrice");
    }

    public final boolean isWebViewExternalPreconfiguration() {
        return optionWebViewExternalPreconfiguration;
    }

    public final boolean isVerifyCertificates() {
        return optionVerifyCertificates;
    }

    /**
     * Only null counts as absent; an empty string still reports true.
     */
    public final boolean hasCrashReportUrl() {
        return optionExtraCrashReportUrl != null;
    }

    /**
     * Backend has sorted ticket zones.
     */
    public final boolean hasSortTicketZones() {
        return licenses.contains("mobileShop.SortTicketZones");
    }

    /**
     * Backend has duplicate tarif zones kept.
     */
    public final boolean hasKeepDuplicateTarifZones() {
        return licenses.contains("mobileShop.KeepDuplicateTarifZones");
    }

    /**
     * Backend supports favourites for products.
     */
    public final boolean hasProductFavourites() {
        return licenses.contains("mobileShop.ProductFavourites");
    }

    /**
     * Backend supports staying logged in.
     */
    public final boolean hasStayLoggedIn() {
        return licenses.contains("mobileShop.StayLoggedIn");
    }

    /**
     * Backend supports payment manager.
     */
    public final boolean hasPaymentManager() {
        return licenses.contains("mobileShop.PaymentManager");
    }

    /**
     * Backend has customer data enabled.
     */
    public final boolean hasCustomerData() {
        return licenses.contains("mobileShop.CustomerData");
    }

    /**
     * Backend has login data enabled.
     */
    public final boolean hasLoginData() {
        return licenses.contains("mobileShop.LoginData");
    }

    /**
     * Backend supports restoring the password.
     */
    public final boolean hasRestorePassword() {
        return licenses.contains("mobileShop.RestorePassword");
    }

    /**
     * Backend has credit enabled.
     */
    public final boolean hasCredit() {
        return licenses.contains("mobileShop.Credit");
    }

    /**
     * Backend has notifications for tickets implemented.
     */
    public final boolean hasTicketNotifications() {
        return licenses.contains("mobileShop.TicketNotifications");
    }

    /**
     * Backend has unregistered rapid ticket purchases allowed.
     */
    public final boolean hasGuestCheckout() {
        return licenses.contains("mobileShop.GuestCheckout");
    }

    /**
     * Backend supports using a station locator module to find stations.
     */
    public final boolean hasStationLocator() {
        return licenses.contains("mobileShop.StationLocator");
    }

    public final boolean hasIndividualProductRange() {
        return licenses.contains("mobileShop.IndividualProductRange");
    }

    /**
     * This flag indicates whether the default payment method may be set by the user.
     */
    public final boolean hasDefaultPaymentSettable() {
        return licenses.contains("mobileShop.DefaultPaymentSettable");
    }

    /**
     * Indicates whether beacon based ticket inspections are supported.
     */
    public final boolean hasBeaconTicketInspection() {
        return licenses.contains("mobileShop.BeaconTicketInspection");
    }

    /**
     * Indicates whether the customer's cart may contain multiple cart products.
     */
    public final boolean hasMultipleCartProducts() {
        return licenses.contains("mobileShop.MultipleCartProducts");
    }

    /**
     * Indicates whether the customer is offered quickCheckout.
     */
    public final boolean hasQuickCheckout() {
        return licenses.contains("mobileShop.QuickCheckout");
    }

    /**
     * Backend supports sending request receipts.
     */
    public final boolean hasRequestReceipt() {
        return licenses.contains("mobileShop.RequestReceipt");
    }

    /**
     * Backend allows repurchase of ticket
     */
    public final boolean hasRepurchaseTicket() {
        return licenses.contains("mobileShop.RepurchaseTicket");
    }

    /**
     * Static device and platform descriptors; buildUserAgent combines all three.
     */
    public static String getPlatformName() {
        return "Android";
    }

    public static String getOsVersion() {
        // Yields the release string followed by ", SDK: " and the integer API level.
        return Build.VERSION.RELEASE + ", SDK: " + Build.VERSION.SDK_INT;
    }

    public static String getDeviceName() {
        // Yields manufacturer and device separated by a space, then " - " and the model in single
        // quotes.
        return Build.MANUFACTURER + " " + Build.DEVICE + " - '" + Build.MODEL + "'";
    }

    public final String getPurchaseSuccessUri() {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(webservice_protocol)
                .authority(getHost())
                .appendPath(optionExtraWebViewProductListRoute)
                .appendPath("purchase_success");
        return builder.toString();
    }

    public final String getPurchaseCancelUri() {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(webservice_protocol)
                .authority(getHost())
                .appendPath(optionExtraWebViewProductListRoute)
                .appendPath("purchase_cancel");
        return builder.toString();
    }

    public final String getLoginSuccessUri() {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(webservice_protocol)
                .authority(getHost())
                .appendPath(optionExtraWebViewProductListRoute)
                .appendPath("login_success");
        return builder.toString();
    }

    public final boolean isBackendIsDefault() {
        return backendIsDefault;
    }

    /**
     * Returns the offset in milliseconds as configured; the default is one day.
     */
    public final long getCardDeleteOffset() {
        return cardDeleteOffset;
    }

    public final boolean hasProductListRoute() {
        // Only a null check; an empty route still counts as present.
        return optionExtraWebViewProductListRoute != null;
    }

    public final URL getBuyUrl() {
        return buildUrl("buy");
    }

    public final URL getSyncUrl() {
        return buildUrl("sync");
    }

    public final URL getLogUrl() {
        return buildUrl("log");
    }

    public final URL getResourceListUrl() {
        return buildUrl("resource_list");
    }

    public final URL getPaymentMethodListUrl() {
        // Multi-segment paths are passed whole to buildUrl and appended to the route as-is, giving
        // ".../payment_method/list".
        return buildUrl("payment_method/list");
    }

    public final URL getPaymentMethodEvalUrl() {
        return buildUrl("payment_method/eval");
    }

    public final URL getPaymentMethodAddUrl() {
        return buildUrl("payment_method/add");
    }

    public final URL getPaymentMethodRemoveUrl() {
        return buildUrl("payment_method/remove");
    }

    public final URL getPaymentMethodSetDefaultUrl() {
        return buildUrl("payment_method/set_default");
    }

    public final URL getCustomerFieldsUrl() {
        return buildUrl("customer/fields");
    }

    public final URL getCustomerSaveUrl() {
        return buildUrl("customer/save");
    }

    public final URL getCustomerCreditUrl() {
        return buildUrl("customer/credit");
    }

    public final URL getPasswordResetUrl() {
        return buildUrl("customer/password/reset");
    }

    public final URL getLoginCredentialsFieldsUrl() {
        return buildUrl("customer/login/credentials/fields");
    }

    public final URL getLoginCredentialsSaveUrl() {
        return buildUrl("customer/login/credentials/save");
    }

    public final URL getConfirmationEmailSendUrl() {
        return buildUrl("customer/confirmation/email/send");
    }

    public final URL getConnectAuthorizeUrl() {
        return buildUrl("connect/authorize");
    }

    public final URL getConnectCreateAccessTokenUrl() {
        return buildUrl("connect/create_access_token");
    }

    public final URL getConnectListUrl() {
        return buildUrl("connect/list");
    }

    public final URL getConnectRevokeUrl() {
        return buildUrl("connect/revoke");
    }

    public final URL getExternalProductUrl() {
        return buildUrl("product/external");
    }

    private URL buildUrl(String path) {
        URL productUrl = null;
        try {
            // The four-argument constructor is used only when a port object exists; otherwise the
            // protocol's default port applies.
            if(mPort != null) {
                productUrl = new URL(webservice_protocol, getHost(), mPort.getPortNumber(), resolveRoute() + path);
            } else {
                productUrl = new URL(webservice_protocol, getHost(), resolveRoute() + path);
            }
        } catch (MalformedURLException e) {
            // On MalformedURLException, usually an unrecognised protocol, nothing is rethrown and
            // the method returns null, so every URL getter that delegates here can return null.
            new StringBuilder("getUrl() failed for path \"").append(path).append("\": ").append(e.getMessage());
        }
        return productUrl;
    }

    /**
     * Builds a static resource URL whose last segment comes from signing the key
     * clientName|apiVersion|path. For client "demo" and path "product" the key is
     * "demo|2020.04|product". The URL is the static route + id + "/" + signed text, so both
     * setClientName and the API version change the result.
     */
    private URL getStaticUrl2(String path, String id) {
        URL url = null;
        try {
            final String secretKey = clientName + "|" + BACKEND_API_VERSION + "|" + path;
            final String safePath = PathSigner.sign(secretKey);
            // Port handling matches buildUrl: the custom port is used when set, otherwise the
            // protocol's default.
            if(mPort != null) {
                url = new URL(webservice_protocol, getHost(), mPort.getPortNumber(), backendStaticRoute + id + "/" + safePath);
            } else {
                url = new URL(webservice_protocol, getHost(), backendStaticRoute + id + "/" + safePath);
            }
        } catch (MalformedURLException e) {
            new StringBuilder("getStaticUrl() failed for path \"").append(path).append("\": ").append(e.getMessage());
        }
        return url;
    }

    public final boolean hasTicketsAppWidget() {
        return licenses.contains("mobileShop.TicketsAppWidget");
    }

    public final TimeZone getTimeZone() {
        TimeZone timeZone;
        // A null or empty setting falls back to the fixed default zone; TimeZone.getTimeZone
        // returns GMT for an ID it does not recognise, so a misspelled zone silently becomes GMT.
        if(this.timezone != null && !TextUtils.isEmpty(this.timezone)) {
            timeZone = TimeZone.getTimeZone(this.timezone);
        } else {
            // default value
            timeZone = TimeZone.getTimeZone("Europe/Berlin");
        }
        return timeZone;
    }

    public static String getApiVersion() {
        return BACKEND_API_VERSION;
    }

    /**
     * The shop library's version: the app's.
     */
    public static String getLibraryVersion() {
        // Read from the generated BuildConfig, so it is fixed at build time.
        return de.talnolor.android.BuildConfig.VERSION_NAME;
    }

    public final long getLifeTime() {
        return lifeTime;
    }

    public final URL getProductUrl() {
        return buildUrl(webservice_path_product);
    }

    public final long getSignatureEnforceDate() {
        return signatureEnforceDate;
    }

    public final URL getExternalEntitlementUrl() {
        return buildUrl(webservice_path_external_entitlement);
    }

    public final URL getProductUrlFor(String id) {
        // The id becomes a plain path segment between the static route and the signed product
        // path.
        return getStaticUrl2(webservice_path_product, id);
    }

    public final URL getProductPresetsUrl() {
        return buildUrl("productPresets");
    }

    public final String buildProductListUrl(Context context) {
        final Uri.Builder builder = new Uri.Builder();
        // The authorization parameter is added only when the session check in
        // appendAuthorizationParameter passes; otherwise the URI ends at "/product_list" with no
        // query.
        builder.scheme(webservice_protocol)
                .authority(getHost())
                .appendPath(optionExtraWebViewProductListRoute)
                .appendPath("product_list");
        appendAuthorizationParameter(context, builder, webservice_key_authorization);
        return builder.toString();
    }

    public final URL getMessagesUrlFor(String id) {
        return getStaticUrl2(webservice_path_messages, id);
    }

    public final long getDelayForPurchaseRetry() {
        return delayForPurchaseRetry;
    }

    public final boolean hasForgotPasswordUrl() {
        return optionExtraWebviewForgotPasswordUrl != null;
    }

    public final int getMatomoSiteIdNumber() {
        // Parses on every call; throws NumberFormatException when the site id is null or not a
        // decimal integer.
        return Integer.parseInt(optionExtraMatomoSiteId);
    }

    public final List<String> getLicenses() {
        // Returns the field itself, so changing the returned list changes what every license check
        // reports.
        return licenses;
    }

    public final URL getManifestUrl() {
        return buildUrl(webservice_path_manifest);
    }

    public final URL getManifestUrlFor(String id) {
        return getStaticUrl2(webservice_path_manifest, id);
    }

    /**
     * Joins client name, app version name, API version and identifier with "/", then adds device,
     * platform and OS in parentheses, e.g. "demo/<version>/2020.04/demo_live (<maker> <device> -
     * '<model>'; Android; <release>, SDK: <level>)". Null fields appear as "null".
     */
    public final String buildUserAgent(Context context) {
        return clientName
                + "/"
                + AppVersionInfo.getVersionName(context)
                + "/"
                + getApiVersion()
                + "/"
                + identifier
                + " "
                + "("
                + getDeviceName()
                + "; " + getPlatformName()
                + "; " + getOsVersion()
                + ")";
    }

    public final boolean hasRegistrationUrl() {
        return optionExtraWebviewRegistrationUrl != null;
    }

    public static void appendAuthorizationParameter(Context context, Uri.Builder uriBuilder, String key) {
        // Both conditions are required: a logged-in session whose auth type is AUTHORIZATION. Any
        // other session leaves the builder untouched.
        if(SessionManager.isLoggedIn(context) && SessionManager.getAuthType(context) == MobileShopAuthType.AUTHORIZATION){
            final AuthorizationRequest auth = new AuthorizationRequest();
            auth.setAuthorization(SessionManager.getAuthorization(context));
            // Serialises the request with the shared Gson instance, so the JSON field names follow
            // that instance's configuration.
            final Gson gson = GsonHolder.getGson();

            final String authJson = gson.toJson(auth);
            LogCat.v(TAG, "addAuthorizationParameter");

            String encodedAuth = null;
            try {
                // NO_WRAP keeps the Base64 output on one line. appendQueryParameter then
                // percent-encodes characters such as "+", "/" and "=" in the query.
                encodedAuth = Base64.encodeToString(authJson.getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The parameter is appended after any query parameters already on the builder, which
            // is why the callers invoke this method last.
            uriBuilder.appendQueryParameter(key, encodedAuth);
        }
    }

    public final String buildExternalPreconfigurationUrl(Context context, final TickeosLibraryProduct tickeosLibraryProduct) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(webservice_protocol)
                .authority(getHost())
                .appendPath(optionExtraWebViewProductListRoute)
                .appendPath("external_preconfiguration");
        // The product argument must be non-null. Each query parameter is added only when its value
        // is present, and the parameters always appear in this order.
        if(tickeosLibraryProduct.getProductIdentifier() != null) {
            builder.appendQueryParameter("productIdentifier", tickeosLibraryProduct.getProductIdentifier());
        }
        if(tickeosLibraryProduct.getValidityBegin() > 0) {
            // Converts milliseconds to seconds by integer division, which truncates: 90,500
            // becomes "90". Zero or negative values are left out.
            builder.appendQueryParameter("validityBegin", Long.toString(tickeosLibraryProduct.getValidityBegin() / 1000));
        }
        if(tickeosLibraryProduct.getStartLocation() != null) {
            builder.appendQueryParameter("startLocation", tickeosLibraryProduct.getStartLocation().getParameterValue());
        }
        if(tickeosLibraryProduct.getTariffZoneIdentifiers() != null && tickeosLibraryProduct.getTariffZoneIdentifiers().size() > 0) {
            // Only the first tariff zone is sent: zones ["A", "B"] give viaZone=A, and an empty
            // list adds nothing.
            builder.appendQueryParameter("viaZone", tickeosLibraryProduct.getTariffZoneIdentifiers().get(0));
        }
        if(tickeosLibraryProduct.getDestinationLocation() != null) {
            builder.appendQueryParameter("destinationLocation", tickeosLibraryProduct.getDestinationLocation().getParameterValue());
        }
        // Authorization is appended last, after the product parameters, using the same session
        // rules as the product list URL.
        appendAuthorizationParameter(context, builder, webservice_key_authorization);
        return builder.toString();
    }

}
