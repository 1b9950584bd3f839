/*
 * Holds the metadata of one purchased ticket and works out the ticket's current time state from
 * its timestamps. The public fields map to JSON by name, except `ticketActions`, which is read
 * from `next_actions`. The state checks (`isFuture`, `isWarn`, `isValid`, `isExpired`) compare the
 * clock against `validity_begin`, an effective end, and a warn window that starts at
 * `purchase_datetime`. The effective end is `display_valid_end` when it is set, otherwise
 * `validity_end`. `getCurrentPeriodBegin` and `getNextPeriodBegin` test those checks in the same
 * order to find period boundaries. Rebuy and favourite products come from the deprecated
 * `parameters` first, otherwise from the first matching action in `ticketActions`.
 */
package de.rendavia.mticket.model.ticket;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.device.DeviceIdProvider;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.product.ProductIdentifier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import talnolor.BaseTicket;
import talnolor.TicketAction;
import talnolor.TicketRequest;

/**
 * Extends BaseTicket, but equals and hashCode below compare only fields declared here, so any
 * state in BaseTicket does not affect equality.
 */
public class BaseTicketMeta extends BaseTicket {
    public static final String TAG = "BaseTicketMeta";

    /**
     * Filled lazily by getMetaId from purchase_id and backend_key unless setMetaId stored a value
     * first.
     */
    public String meta_id;
    public String purchase_id;
    public String title;
    public String description;
    public boolean anonymous;
    public String customer_code;
    public String vu_name;
    public String vu_role;
    public Date validity_begin;
    public Date validity_end;
    /**
     * When non-null and not negative, replaces validity_end as the effective end in every validity
     * check.
     */
    public Date display_valid_end;
    /**
     * When non-null and not negative, used by getEffectiveTemplateExpiredTime instead of the
     * effective validity end.
     */
    public Date display_ticket_template_end;
    public String valid_datetime_string;
    public Date purchase_datetime;
    public String backend_key;
    public String device_identifier;
    public String distribution_method;
    @Deprecated
    public CartProduct parameters; // deprecated
    public String master_type;
    @SerializedName("next_actions")
    public List<TicketAction> ticketActions = new ArrayList<>();
    public BigDecimal price;
    public BigDecimal vat;
    public String currency;

    /**
     * These transient flags hold loading and display state only; Gson skips transient fields, and
     * equals and hashCode ignore them.
     */
    public transient boolean hasTemplate = false;
    public transient boolean loading = false;
    public transient boolean hasDownloadError = false;

    /**
     * Example: with display_valid_end at 5,000 and validity_end at 9,000 this returns 5,000; with
     * display_valid_end null or negative it returns 9,000.
     */
    private long getEffectiveValidityEnd() {
        if (hasDisplayValidEnd()) {
            return display_valid_end.getTime();
        }
        return getValidityEnd();
    }


    /**
     * The product warnInSeconds * 1000 is computed in int before it is added, so warnInSeconds
     * must stay below about 2,147,483. purchase_datetime must be non-null. Example: purchase at
     * 1,000,000 ms with 60 s gives 1,060,000.
     */
    private long getWarnTimeEnd(int warnInSeconds) {
        return purchase_datetime.getTime() + warnInSeconds * 1000;
    }

    /**
     * True when the legacy parameters carry a non-empty product identifier, or when any action in
     * ticketActions is a rebuy action.
     */
    public boolean canBuyAgain() {
        if ((parameters != null && !parameters.getProductIdentifier().isEmpty()) || getRebuyNextAction() != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Uses instanceof rather than a class check, so a subclass instance can equal a plain
        // BaseTicketMeta with the same fields.
        if (!(o instanceof BaseTicketMeta))
            return false;

        BaseTicketMeta t = (BaseTicketMeta) o;

        if (anonymous != t.anonymous) return false;
        if (purchase_id != null ? !purchase_id.equals(t.purchase_id) : t.purchase_id != null)
            return false;
        if (title != null ? !title.equals(t.title) : t.title != null) return false;
        if (description != null ? !description.equals(t.description) : t.description != null)
            return false;
        if (customer_code != null ? !customer_code.equals(t.customer_code) : t.customer_code != null)
            return false;
        if (vu_name != null ? !vu_name.equals(t.vu_name) : t.vu_name != null) return false;
        if (vu_role != null ? !vu_role.equals(t.vu_role) : t.vu_role != null) return false;
        if (validity_begin != null ? !validity_begin.equals(t.validity_begin) : t.validity_begin != null)
            return false;
        if (validity_end != null ? !validity_end.equals(t.validity_end) : t.validity_end != null)
            return false;
        if (display_valid_end != null ? !display_valid_end.equals(t.display_valid_end) : t.display_valid_end != null)
            return false;
        if (display_ticket_template_end != null ? !display_ticket_template_end.equals(t.display_ticket_template_end) : t.display_ticket_template_end != null)
            return false;
        if (valid_datetime_string != null ? !valid_datetime_string.equals(t.valid_datetime_string) : t.valid_datetime_string != null)
            return false;
        if (purchase_datetime != null ? !purchase_datetime.equals(t.purchase_datetime) : t.purchase_datetime != null)
            return false;
        if (distribution_method != null ? !distribution_method.equals(t.distribution_method) : t.distribution_method != null)
            return false;
        if (parameters != null ? !parameters.equals(t.parameters) : t.parameters != null)
            return false;
        if (master_type != null ? !master_type.equals(t.master_type) : t.master_type != null)
            return false;
        if (price != null ? !price.equals(t.price) : t.price != null)
            return false;
        if (vat != null ? !vat.equals(t.vat) : t.vat != null)
            return false;
        if (currency != null ? !currency.equals(t.currency) : t.currency != null)
            return false;
        return device_identifier != null ? device_identifier.equals(t.device_identifier) : t.device_identifier == null;
    }

    public String getBackendKey() {
        return backend_key;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Begin of the current display period; relative to the clock when useClock is set.
     */
    public long getCurrentPeriodBegin(int warnInSeconds, boolean useClock) {
        // With useClock the result is relative to Clock.referenceTimeMillis (negative means the
        // period began in the past); without it the result is an absolute time in millis.
        long serverTime = 0;
        if (useClock) {
            serverTime = Clock.referenceTimeMillis();
        }
        // Future or warn state gives the purchase time. In valid state the later of warn end and
        // validity begin is chosen, for example max(61,000, 500) = 61,000. Otherwise, once
        // expired, the effective end is used. Each check reads the clock on its own.
        long currentPeriodBegin = isFuture() ? getPurchaseDatetime() : isWarn(warnInSeconds) ? getPurchaseDatetime() :
                isValid() ? getWarnTimeEnd(warnInSeconds) - getValidityBegin() > 0 ? getWarnTimeEnd(warnInSeconds) : getValidityBegin() :
                        getEffectiveValidityEnd();
        return currentPeriodBegin - serverTime;
    }

    public String getCustomerCode() {
        return customer_code;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceIdentifier() {
        return device_identifier;
    }

    /**
     * Set null to unset.
     * Default: null
     */
    public void setDeviceIdentifier(String device_identifier) {
        this.device_identifier = device_identifier;
    }

    /**
     * @return Millis or -1 when no display ticket template end date set
     */
    public long getDisplayTicketTemplateEnd() {
        // Returns -1 for null, which hasDisplayTicketTemplateEnd and the negative-means-unset
        // setter treat as "not set".
        if (display_ticket_template_end != null) {
            return display_ticket_template_end.getTime();
        }

        return -1L;
    }

    /**
     * @return Millis or -1 when no display valid end date set
     */
    public long getDisplayValidEnd() {
        // Returns -1 for null; hasDisplayValidEnd also treats any negative stored time as unset.
        if (display_valid_end != null) {
            return display_valid_end.getTime();
        }
        return -1L;
    }

    public String getDistributionMethod() {
        return distribution_method;
    }

    /**
     * @return template validity end of the ticket in millis
     */
    public long getEffectiveTemplateExpiredTime() {
        // Falls back to getEffectiveValidityEnd, so a ticket without a template end stops showing
        // its template at the same time it stops being valid.
        if (hasDisplayTicketTemplateEnd()) {
            return getDisplayTicketTemplateEnd();
        }

        return getEffectiveValidityEnd();
    }

    /**
     * @return The favourite {@link CartProduct} of this ticket meta.
     */
    public CartProduct getFavoriteCartProduct() {
        // Legacy parameters win even when a favourite action exists. The action list is scanned
        // twice when parameters is null.
        if (parameters != null) {
            return parameters;
        } else if (getFavoriteNextAction() != null) {
            return getFavoriteNextAction().getProduct();
        } else {
            return null;
        }
    }

    /**
     * @return The favourite {@link TicketAction} of this ticket meta.
     */
    public TicketAction getFavoriteNextAction() {
        // Returns the first favourite in list order; null entries are skipped, and an empty list
        // gives null.
        for (TicketAction action : getTicketActions()) {
            if (action != null && action.isFavorite()) {
                return action;
            }
        }
        return null;
    }

    public String getMasterType() {
        return master_type;
    }

    public String getMetaId() {
        // Built once and cached. Changing purchase_id or backend_key later does not update it. A
        // null part becomes the text "null", for example purchase_id "123" with no backend key
        // gives "123_null".
        if (meta_id == null) {
            meta_id = purchase_id + "_" + backend_key;
        }
        return meta_id;
    }

    /**
     * The next period begin is either the validity begin, the warn time end, the valid time end, or the end time
     * of the ticket template if that is in the future; otherwise Long.MAX_VALUE.
     */
    public long getNextPeriodBegin(int warnInSeconds, boolean useClock) {
        // The states are checked in the same order as in getCurrentPeriodBegin, so the result is
        // always the end of the period that getCurrentPeriodBegin starts.
        long serverTime = 0;
        if (useClock) {
            serverTime = Clock.referenceTimeMillis();
        }
        long nextPeriodBegin;
        if (isFuture()) {
            nextPeriodBegin = getValidityBegin();
        } else if (isWarn(warnInSeconds)) {
            nextPeriodBegin = getWarnTimeEnd(warnInSeconds);
        } else if (isValid()) {
            nextPeriodBegin = getEffectiveValidityEnd();
        } else if (getEffectiveTemplateExpiredTime() <= Clock.currentTimeMillis()) {
            // Returned without subtracting serverTime, so callers always see Long.MAX_VALUE as the
            // "no further period" marker, even with useClock.
            return Long.MAX_VALUE;
        } else {
            nextPeriodBegin = getEffectiveTemplateExpiredTime();
        }
        return (nextPeriodBegin - serverTime);
    }

    @Deprecated
    public CartProduct getParameters() {
        return parameters;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getPriceString() {
        return price == null ? null : price.toString();
    }

    public ProductIdentifier getProductIdentifier() {
        // When parameters is null this needs a rebuy action in ticketActions; without one
        // getRebuyNextAction returns null and the chained call throws NullPointerException.
        return parameters != null ? parameters.getProductIdentifier() : getRebuyNextAction().getProduct().getProductIdentifier();
    }

    public long getPurchaseDatetime() {
        // purchase_datetime has no null fallback here, unlike the validity getters below.
        return purchase_datetime.getTime();
    }

    public Date getPurchaseDatetimeAsDate() {
        return purchase_datetime;
    }

    public String getPurchaseId() {
        return purchase_id;
    }

    /**
     * @return The rebuy {@link CartProduct} of this ticket meta.
     */
    public CartProduct getRebuyCartProduct() {
        if (parameters != null) {
            return parameters;
        } else if (getRebuyNextAction() != null) {
            return getRebuyNextAction().getProduct();
        } else {
            return null;
        }
    }

    /**
     * @return The rebuy {@link TicketAction} of this ticket meta.
     */
    public TicketAction getRebuyNextAction() {
        // Returns the first rebuy action in list order, skipping null entries; canBuyAgain and
        // getProductIdentifier depend on this lookup.
        for (TicketAction action : getTicketActions()) {
            if (action != null && action.isRebuy()) {
                return action;
            }
        }
        return null;
    }

    public List<TicketAction> getTicketActions() {
        // Replaces a null list in place, so loops over the result never see null. The returned
        // list is the stored one, so changes to it alter this ticket.
        if (ticketActions == null) {
            ticketActions = new ArrayList<>();
        }
        return ticketActions;
    }

    public TicketRequest getTicketIdentifier() {
        // Only purchase_id, customer_code and anonymous identify the ticket in the request;
        // backend_key and the device are not included.
        TicketRequest ti = new TicketRequest();
        ti.setPurchaseId(purchase_id);
        ti.setCustomerCode(customer_code);
        ti.setAnonymous(anonymous);

        return ti;
    }

    public String getTitle() {
        return title;
    }

    public String getVUName() {
        return vu_name;
    }

    public String getVURole() {
        return vu_role;
    }

    public String getValidDatetimeString() {
        return valid_datetime_string;
    }

    /**
     * @return Milliseconds
     */
    public long getValidityBegin() {
        // With no begin date the ticket counts as valid since the epoch, so isFuture is false.
        if (validity_begin == null) {
            LogCat.w(TAG, "getValidityBegin(): The parameter validity_begin of the ticket " + this.getPurchaseId() + " is null. Using Fallback 01.01.1970 00:00:00.");
            return new Date(0).getTime();
        }
        return validity_begin.getTime();
    }

    /**
     * @return Milliseconds
     */
    public long getValidityEnd() {
        // With no end date and no display_valid_end, the effective end is the epoch, so the ticket
        // reports as expired.
        if (validity_end == null) {
            LogCat.w(TAG, "getValidityEnd(): The parameter validity_end of the ticket " + this.getPurchaseId() + " is null. Using Fallback 01.01.1970 00:00:00.");
            return new Date(0).getTime();
        }
        return validity_end.getTime();
    }

    public BigDecimal getVat() {
        return vat;
    }

    public String getVatString() {
        return vat == null ? null : vat.toString();
    }

    public boolean hasAnyDeviceId() {
        // An empty string counts the same as null.
        return getDeviceIdentifier() != null && !getDeviceIdentifier().isEmpty();
    }

    public boolean hasDescription() {
        // TextUtils.isGraphic needs at least one printable character, so a description of only
        // whitespace counts as absent.
        return description != null && TextUtils.isGraphic(description);
    }

    public boolean hasDisplayTicketTemplateEnd() {
        // Negative times count as unset here, matching setDisplayTicketTemplateEnd; zero counts as
        // set.
        return display_ticket_template_end != null && display_ticket_template_end.getTime() >= 0;
    }

    public boolean hasDisplayValidEnd() {
        return display_valid_end != null && display_valid_end.getTime() >= 0;
    }

    public boolean hasDownloadError() {
        return hasDownloadError;
    }

    public boolean hasTemplate() {
        return hasTemplate;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier pattern over the same fields equals compares; null fields
        // contribute 0.
        int result = purchase_id != null ? purchase_id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (anonymous ? 1 : 0);
        result = 31 * result + (customer_code != null ? customer_code.hashCode() : 0);
        result = 31 * result + (vu_name != null ? vu_name.hashCode() : 0);
        result = 31 * result + (vu_role != null ? vu_role.hashCode() : 0);
        result = 31 * result + (validity_begin != null ? validity_begin.hashCode() : 0);
        result = 31 * result + (validity_end != null ? validity_end.hashCode() : 0);
        result = 31 * result + (display_valid_end != null ? display_valid_end.hashCode() : 0);
        result = 31 * result + (display_ticket_template_end != null ? display_ticket_template_end.hashCode() : 0);
        result = 31 * result + (valid_datetime_string != null ? valid_datetime_string.hashCode() : 0);
        result = 31 * result + (purchase_datetime != null ? purchase_datetime.hashCode() : 0);
        result = 31 * result + (distribution_method != null ? distribution_method.hashCode() : 0);
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        result = 31 * result + (master_type != null ? master_type.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (vat != null ? vat.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (device_identifier != null ? device_identifier.hashCode() : 0);
        return result;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isExpired() {
        return isExpired(Clock.currentTimeMillis());
    }

    public boolean isExpired(long serverTime) {
        // Strictly less than, so at the exact end millisecond the ticket is not expired; isValid's
        // >= agrees.
        return (getEffectiveValidityEnd() < serverTime);
    }

    public boolean isExternalEntitlement() {
        // Exact, case-sensitive match; a null distribution_method is neither an external
        // entitlement nor a print ticket.
        return "external_entitlement".equals(distribution_method);
    }

    public boolean isFuture() {
        long time = Clock.currentTimeMillis();
        // Only a validity_begin strictly after now counts as future; at the exact begin the ticket
        // is valid.
        return getValidityBegin() > time;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPrintTicket() {
        return "print".equals(distribution_method);
    }

    public boolean isTemplateExpired() {
        return isTemplateExpired(Clock.currentTimeMillis());
    }

    public boolean isTemplateExpired(long serverTime) {
        return (getEffectiveTemplateExpiredTime() < serverTime);
    }

    public boolean isTicketForThisDevice(Context context) {
        // Without secure ticketing every ticket belongs to this device. With it, a missing device
        // id is compared as "none", so a ticket whose device_identifier is null never matches.
        if (BackendManager.getCurrentBackend().hasSecureTicketing()) {
            String realDeviceId = DeviceIdProvider.getDeviceId(context);
            if (realDeviceId == null) {
                realDeviceId = "none";
            }
            return realDeviceId.equals(getDeviceIdentifier());
        }
        return true;
    }

    public boolean isValid() {
        long currentTime = Clock.currentTimeMillis();
        // Both bounds are inclusive: with begin 1,000 and effective end 2,000, the times 1,000 and
        // 2,000 are both valid.
        return getValidityBegin() <= currentTime && getEffectiveValidityEnd() >= currentTime;
    }

    public boolean isWarn(int warnInSeconds) {
        // Example: purchase at 0 with warnInSeconds 120 is in warn state at 60,000 but not at
        // 120,000, because the comparison is strict. A purchase time after now never warns.
        if (isFuture()) {
            return false;
        }
        long currentTime = Clock.currentTimeMillis();
        if (purchase_datetime.getTime() > currentTime) {
            return false;
        }
        return getWarnTimeEnd(warnInSeconds) > currentTime;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setBackendKey(String backend_key) {
        this.backend_key = backend_key;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomerCode(String customer_code) {
        this.customer_code = customer_code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Set display_ticket_template_end.
     *
     * @param display_ticket_template_end Milliseconds or a negative value to unset
     */
    public void setDisplayTicketTemplateEnd(long display_ticket_template_end) {
        // Zero is stored as the epoch and counts as set; only negative values clear the field.
        if (display_ticket_template_end >= 0) {
            this.display_ticket_template_end = new Date(display_ticket_template_end);
        } else {
            this.display_ticket_template_end = null;
        }
    }

    /**
     * Set display_valid_end.
     *
     * @param display_valid_end Milliseconds or a negative value to unset
     */
    public void setDisplayValidEnd(long display_valid_end) {
        if (display_valid_end >= 0) {
            this.display_valid_end = new Date(display_valid_end);
        } else {
            this.display_valid_end = null;
        }
    }

    public void setDistributionMethod(String distribution_method) {
        this.distribution_method = distribution_method;
    }

    public void setDownloadError(boolean hasDownloadError) {
        this.hasDownloadError = hasDownloadError;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setMasterType(String master_type) {
        this.master_type = master_type;
    }

    public void setMetaId(String meta_id) {
        this.meta_id = meta_id;
    }

    @Deprecated
    public void setParameters(CartProduct parameters) {
        this.parameters = parameters;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setPriceString(String price) {
        // The BigDecimal constructor throws NumberFormatException for text that is not a number;
        // null clears the price, which mirrors getPriceString.
        this.price = price == null ? null : new BigDecimal(price);
    }

    public void setPurchaseDatetime(long purchase_datetime) {
        this.purchase_datetime = new Date(purchase_datetime);
    }

    public void setPurchaseId(String purchase_id) {
        this.purchase_id = purchase_id;
    }

    public void setTemplate(boolean hasTemplate) {
        this.hasTemplate = hasTemplate;
    }

    public void setTicketActions(List<TicketAction> ticketActions) {
        // Null is accepted here; getTicketActions replaces it with an empty list on next access.
        this.ticketActions = ticketActions;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVUName(String vu_name) {
        this.vu_name = vu_name;
    }

    public void setVURole(String vu_role) {
        this.vu_role = vu_role;
    }

    public void setValidDatetimeString(String valid_datetime_string) {
        this.valid_datetime_string = valid_datetime_string;
    }

    public void setValidityBegin(long validity_begin) {
        // No unset path: these setters always store a Date, so only deserialization can leave
        // validity_begin null.
        this.validity_begin = new Date(validity_begin);
    }

    public void setValidityEnd(long validity_end) {
        this.validity_end = new Date(validity_end);
    }

    public void setVat(BigDecimal vat) {
        this.vat = vat;
    }

    public void setVatString(String vat) {
        this.vat = vat == null ? null : new BigDecimal(vat);
    }
}
