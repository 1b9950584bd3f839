/*
 * Starts the shop activity with an explicit intent whose action is the stored shopAction string,
 * so one class serves every shop screen.
 */
package de.talnolor.app.menu.navigationactions;

import android.app.Activity;
import android.content.Intent;

import de.rendavia.mticket.TickeosActivity;

/**
 * Opens the ticket shop's activity (TickeosActivity) on the screen that its intent action names:
 * the customer's tickets (TICKETLIST) or the catalogue (PRODUCT_LIST).
 */
public class ShopNavigationAction extends MoreScreenAction {
    private final String shopAction;

    public ShopNavigationAction(String tag, Integer title, Integer icon, String shopAction) {
        super(tag, title, icon);
        this.shopAction = shopAction;
    }

    @Override
    public void execute(Activity activity) {
        // A new activity is started on each call, and a null shopAction leaves the intent without
        // an action.
        activity.startActivity(new Intent(activity, TickeosActivity.class).setAction(shopAction));
    }
}
