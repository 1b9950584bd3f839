/*
 * A single callback that receives the whole list of personal top sellers at once.
 */
package de.rendavia.mticket.buyticket.dashboard;

import de.rendavia.mticket.model.product.PersonalTopSeller;

import java.util.List;

/**
 * Shows the customer's personal top sellers.
 */
public interface TopSellerListener {
    void renderTopSellers(List<PersonalTopSeller> personalTopSellers);
}
