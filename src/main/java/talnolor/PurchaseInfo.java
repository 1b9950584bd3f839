/*
 * Purchase record extending BaseTicket. Equality and hash code use only the content and the
 * purchase ID, so two records differing only in backend key or template ID are equal and hash
 * alike.
 */
package talnolor;

public final class PurchaseInfo extends BaseTicket {
    private PurchaseContent content;
    private String purchase_id;
    private String backend_key;
    private String template_id;

    public PurchaseContent getContent() {
        return content;
    }

    public String getPurchaseId() {
        return purchase_id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so a plain BaseTicket or any other type never compares
        // equal.
        if (PurchaseInfo.class != obj.getClass()) {
            return false;
        }
        PurchaseInfo other = (PurchaseInfo) obj;
        if (content == null) {
            if (other.content != null) {
                return false;
            }
        } else if (!content.equals(other.content)) {
            return false;
        }
        // A null purchase ID equals only another null ID.
        if (purchase_id == null) {
            return other.purchase_id == null;
        } else {
            return purchase_id.equals(other.purchase_id);
        }
    }

    @Override
    public int hashCode() {
        // Fields are combined with 31 as the multiplier and null counted as 0. With both fields
        // null, the result is 31 * (31 * 1 + 0) + 0 = 961.
        final int prime = 31;
        int hashCode = 1;
        hashCode = prime * hashCode + ((content == null) ? 0 : content.hashCode());
        hashCode = prime * hashCode + ((purchase_id == null) ? 0 : purchase_id.hashCode());
        return hashCode;
    }
}
