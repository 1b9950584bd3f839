/*
 * Exposes a React Native module named TicketModule whose two JavaScript-callable methods pass
 * ticket data into the app as local broadcasts. Each call builds an Intent whose action is the
 * string the caller supplies, so only receivers registered with LocalBroadcastManager for that
 * same action get it.
 */
package com.welletix.abomodule;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

public class TicketModule extends ReactContextBaseJavaModule {

    public TicketModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "TicketModule";
    }

    @ReactMethod
    public void provideTicket(String intendedBroadcast, String ticket) {
        // Send the ticket as a local broadcast with the given action
        Intent intent = new Intent(intendedBroadcast);
        // Receivers must read the ticket from the "ticket" extra key.
        intent.putExtra("ticket", ticket);

        LocalBroadcastManager
                .getInstance(getReactApplicationContext())
                .sendBroadcast(intent);
    }

    @ReactMethod
    public void provideTicketList(String intendedBroadcast, ReadableArray ticketList) {
        // Send the ticket list as a local broadcast with the given action
        Intent intent = new Intent(intendedBroadcast);
        // toArrayList turns the JavaScript array into a Java ArrayList, which is stored under the
        // "ticketList" extra key.
        intent.putExtra("ticketList", ticketList.toArrayList());

        LocalBroadcastManager
                .getInstance(getReactApplicationContext())
                .sendBroadcast(intent);
    }

}
