/*
 * Carries the purchase id, customer code and anonymity flag for a Gson-serialised request, with
 * the two ids under snake_case JSON names and the flag under its field name.
 */
package talnolor;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the backend for one ticket's template.
 */
public final class TicketRequest {
    @SerializedName("purchase_id")
    private String purchaseId;
    @SerializedName("customer_code")
    private String customerCode;
    public boolean anonymous;

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }
}
