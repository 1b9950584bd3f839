/*
 * Read-only model of one payment method, filled by Gson from the backend's JSON through the
 * serialized names; no code sets its fields. Some getters are aliases: getIdentifier returns id
 * and getDetails returns detail. The optional display parts (background colour, text colour and
 * alternative price) each have a has-method that is true exactly when the JSON supplied a value.
 * Callers test that method before using the value.
 */
package de.rendavia.mticket.model.payment;

import com.google.gson.annotations.SerializedName;

/**
 * A payment method of the customer, as the backend lists it: its type, how it shows (name, detail,
 * logo, icon, colours), whether it waits for its provider's confirmation (pending), is the default
 * and may buy at once (quick buy).
 */
public class PaymentMethod {
    private String id;
    private String type;
    private String name;
    private String detail;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("logo_id")
    private String logoId;
    /**
     * If the JSON omits one of these booleans, it keeps Java's default of false. The method then
     * counts as not pending, not default, not active and without quick buy.
     */
    private boolean pending;
    /**
     * The JSON key default is a Java keyword, so the field takes another name and the annotation
     * maps it back.
     */
    @SerializedName("default")
    private boolean defaultMethod;
    private boolean active;
    @SerializedName("quick_buy_available")
    private boolean quickBuyAvailable;
    private String currency;
    @SerializedName("icon_name")
    private String iconName;
    @SerializedName("background_color")
    private String backgroundColor;
    @SerializedName("text_color")
    private String textColor;
    /**
     * Null when the JSON has no alternative price. When it is present, its value can still be
     * null, and AlternativePrice.isValid reports that.
     */
    @SerializedName("alternative_price")
    private AlternativePrice alternativePrice;

    public String getId() {
        return id;
    }

    /**
     * What tracking reports of the method: its id.
     */
    public String getIdentifier() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getDetails() {
        return detail;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLogoId() {
        return logoId;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isDefault() {
        return defaultMethod;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isQuickBuyAvailable() {
        return quickBuyAvailable;
    }

    public String getCurrency() {
        return currency;
    }

    public String getIconName() {
        return iconName;
    }

    public boolean hasBackgroundColor() {
        return backgroundColor != null;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public boolean hasTextColor() {
        return textColor != null;
    }

    public String getTextColor() {
        return textColor;
    }

    public boolean hasAlternativePrice() {
        return alternativePrice != null;
    }

    public AlternativePrice getAlternativePrice() {
        return alternativePrice;
    }
}
