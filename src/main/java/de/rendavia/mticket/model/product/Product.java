/*
 * Catalogue product as the screens use it. It is filled field by field through setters that mirror
 * the product row's columns, except that blocks and next action are held as parsed objects instead
 * of JSON. Getters give some fields screen-facing names: getName and getLabel return the ticket
 * name, getDescription the HTML description and getSubtitle the plain one. Most flags are Boolean
 * objects, so null means the value was never set. isUnsaleable and isNeedsAuthentication return
 * that null as it is, while hasTimetable turns it into false.
 */
package de.rendavia.mticket.model.product;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import talnolor.NextAction;
import talnolor.ProductBlock;

/**
 * A product of the shop's catalogue, as its screens show it.
 */
public class Product {
    private ProductIdentifier productIdentifier;
    private String ticketName;
    private String ticketMatchingName;
    private String ticketDescription;
    private String ticketDescriptionHtml;
    /**
     * Sale window as Date objects, while the product row keeps the same dates as Long numbers.
     */
    private Date saleDateFrom;
    private Date saleDateTo;
    private Boolean anonymous;
    private Boolean unsaleable;
    private String instantValidityHint;
    private String divergentPriceHint;
    private Boolean purchasableViaTimetable;
    private String externalId;
    private Boolean storableAsFavorite;
    /**
     * Set as a whole map, and the reference is kept as given, so later changes to the caller's map
     * show here.
     */
    private HashMap<String, String> processChangeRelation;
    private Boolean needsAuthentication;
    private Integer semesterType;
    /**
     * Kept as the catalogue's decimal text instead of a number, so no rounding happens until
     * getPrice parses it.
     */
    private String startingPrice;
    private String currency;
    /**
     * Parsed blocks; the product row keeps them as JSON text.
     */
    private List<ProductBlock> blocks;
    private NextAction nextAction;
    private Boolean ticketSecurityEnabled;
    private Boolean ticketSecurityFallback;

    public void setProductIdentifier(ProductIdentifier productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public ProductIdentifier getProductIdentifier() {
        return productIdentifier;
    }

    /**
     * Returns the same field as getProductIdentifier.
     */
    public ProductIdentifier getIdentifier() {
        return productIdentifier;
    }

    public String getName() {
        return ticketName;
    }

    /**
     * Returns the HTML text. getTicketDescription and getSubtitle give the plain text.
     */
    public String getDescription() {
        return ticketDescriptionHtml;
    }

    public String getSubtitle() {
        return ticketDescription;
    }

    /** The starting price, as the catalogue gives it. */
    public java.math.BigDecimal getPrice() {
        // Parses on every call, and null stays null. Text that is not a plain decimal, such as a
        // value with a currency sign, throws NumberFormatException. For example, "12.50" gives
        // 12.50 with scale 2.
        return startingPrice == null ? null : new java.math.BigDecimal(startingPrice);
    }

    /** Whether the product is bought through the journey planner's timetable. */
    public boolean hasTimetable() {
        // Boolean.TRUE.equals handles null without unboxing, so an unset flag reads as false
        // instead of throwing.
        return Boolean.TRUE.equals(purchasableViaTimetable);
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    /**
     * The product's short label: its ticket name.
     */
    public String getLabel() {
        return ticketName;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketMatchingName(String ticketMatchingName) {
        this.ticketMatchingName = ticketMatchingName;
    }

    public void setTicketDescription(String ticketDescription) {
        this.ticketDescription = ticketDescription;
    }

    public String getTicketDescription() {
        return ticketDescription;
    }

    public void setTicketDescriptionHtml(String ticketDescriptionHtml) {
        this.ticketDescriptionHtml = ticketDescriptionHtml;
    }

    public void setSaleDateFrom(Date saleDateFrom) {
        this.saleDateFrom = saleDateFrom;
    }

    public void setSaleDateTo(Date saleDateTo) {
        this.saleDateTo = saleDateTo;
    }

    public void setAnonymous(Boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setUnsaleable(Boolean unsaleable) {
        this.unsaleable = unsaleable;
    }

    /**
     * Returns the boxed value. A caller that unboxes it directly throws NullPointerException when
     * the flag was never set.
     */
    public Boolean isUnsaleable() {
        return unsaleable;
    }

    public void setInstantValidityHint(String instantValidityHint) {
        this.instantValidityHint = instantValidityHint;
    }

    public void setDivergentPriceHint(String divergentPriceHint) {
        this.divergentPriceHint = divergentPriceHint;
    }

    public void setPurchasableViaTimetable(Boolean purchasableViaTimetable) {
        this.purchasableViaTimetable = purchasableViaTimetable;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setStorableAsFavorite(Boolean storableAsFavorite) {
        this.storableAsFavorite = storableAsFavorite;
    }

    public void setProcessChangeRelation(HashMap<String, String> processChangeRelation) {
        this.processChangeRelation = processChangeRelation;
    }

    public void setNeedsAuthentication(Boolean needsAuthentication) {
        this.needsAuthentication = needsAuthentication;
    }

    /**
     * Null when never set, like isUnsaleable, so callers must handle null before unboxing.
     */
    public Boolean isNeedsAuthentication() {
        return needsAuthentication;
    }

    public void setSemesterType(Integer semesterType) {
        this.semesterType = semesterType;
    }

    public void setStartingPrice(String startingPrice) {
        this.startingPrice = startingPrice;
    }

    public String getStartingPrice() {
        return startingPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public void setBlocks(List<ProductBlock> blocks) {
        this.blocks = blocks;
    }

    public void setNextAction(NextAction nextAction) {
        this.nextAction = nextAction;
    }

    public void setTicketSecurityEnabled(Boolean ticketSecurityEnabled) {
        this.ticketSecurityEnabled = ticketSecurityEnabled;
    }

    public void setTicketSecurityFallback(Boolean ticketSecurityFallback) {
        this.ticketSecurityFallback = ticketSecurityFallback;
    }
}
