/*
 * Gives a host app a way in: it holds a stage and a variant and writes both into every fragment
 * launch bundle, deep-link intent and ticket-check job it creates. All fragments render the "Abo"
 * component and differ by their ACTION value and extra keys. AboActivity.getInitialProps reads
 * STAGE and VARIANT back from the launching intent. Ticket checks go through
 * TicketCheckService.enqueueWork with an ACTION extra that the headless task receives.
 */
package com.welletix.abomodule;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AboInterface {
    /**
     * Stays NN when the one-argument constructor is used.
     */
    public AboStage stage = AboStage.NN;
    /**
     * Must be non-null before any fragment or intent is built, since each one calls a getter on
     * it.
     */
    public AboVariant aboVariant;

    public AboInterface(AboStage stage, AboVariant aboVariant) {
        this.stage = stage;
        this.aboVariant = aboVariant;
    }

    public AboInterface(AboVariant aboVariant) {
        this.aboVariant = aboVariant;
    }

    private void startTicketCheckServiceWithAction(Context context, String action) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Lower importance numbers mean more important, so a foreground process (100) passes
            // the check against IMPORTANCE_CACHED (400); at most one job is enqueued per call. If
            // the list is null, the loop throws, the catch swallows it, and nothing is enqueued.
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            // the check is only started once a process with at least cached importance is found
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED) {
                    Intent i = new Intent(context, TicketCheckService.class);
                    // The job gets only STAGE and ACTION; TicketCheckService passes all extras on
                    // as task arguments.
                    i.putExtra("STAGE", stage.getStage());
                    i.putExtra("ACTION", action);
                    TicketCheckService.enqueueWork(context, i);
                    return;
                }
            }
        } catch (Exception e) {
            // failures while starting the check are ignored
        }
    }

    public void getTicketList(Context context) {
        startTicketCheckServiceWithAction(context, "GET_TICKETS");
    }

    /**
     * The search bundle carries the customer number and name under ABONUMMER and NACHNAME, the
     * same keys AboActivity.getInitialProps copies; no close or drawer listener is attached.
     */
    public AboReactFragment getAboSearchFragment(String abonummer, String nachname) {
        Bundle args = new Bundle();
        args.putString("ACTION", "SEARCH_TICKET");
        args.putString("STAGE", stage.getStage());
        args.putString("VARIANT", aboVariant.getVariant());
        args.putString("ABONUMMER", abonummer);
        args.putString("NACHNAME", nachname);
        // The call time is formatted as yyyy-MM-dd HH:mm:ss using German locale conventions.
        args.putString("TS", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY).format(new Date()));
        AboReactFragment aboFeatureReactFragment = new AboReactFragment.Builder()
                .setComponentName("Abo")
                .setLaunchOptions(args)
                .build();

        return aboFeatureReactFragment;
    }

    /**
     * The token goes in as TOKEN; no listeners are attached.
     */
    public AboReactFragment getAboTicketFragment(String iapToken) {
        Bundle args = new Bundle();
        args.putString("ACTION", "SHOW_TICKET");
        args.putString("STAGE", stage.getStage());
        args.putString("VARIANT", aboVariant.getVariant());
        args.putString("TOKEN", iapToken);
        AboReactFragment aboFeatureReactFragment = new AboReactFragment.Builder()
                .setComponentName("Abo")
                .setLaunchOptions(args)
                .build();

        return aboFeatureReactFragment;
    }

    /**
     * The Abo library's start, for a host that shows it in an activity of its own.
     */
    public AboReactFragment getLibFragment(AboReactFragment.CloseListener closeListener, AboReactFragment.DrawerListener drawerListener) {
        // Starts from a new, empty bundle, so only ACTION, STAGE and VARIANT are passed.
        return getHostedFragment("", new Bundle(), closeListener, drawerListener);
    }

    /**
     * The order flow ("Bestellstrecke") for a tariff's ticket; the ticket goes to the bundle as
     * TICKET.
     */
    public AboReactFragment getBestellstreckeFragment(String ticket, AboReactFragment.CloseListener closeListener, AboReactFragment.DrawerListener drawerListener) {
        Bundle args = new Bundle();
        args.putString("TICKET", ticket);
        return getHostedFragment("ORDER", args, closeListener, drawerListener);
    }

    /**
     * Writes ACTION, STAGE and VARIANT into the caller's bundle, overwriting any ACTION the caller
     * set, then attaches both listeners; NativeDrawerModule checks a shown fragment's drawer
     * listener before it falls back to a drawer activity.
     */
    private AboReactFragment getHostedFragment(String action, Bundle args, AboReactFragment.CloseListener closeListener, AboReactFragment.DrawerListener drawerListener) {
        args.putString("ACTION", action);
        args.putString("STAGE", stage.getStage());
        args.putString("VARIANT", aboVariant.getVariant());
        AboReactFragment fragment = new AboReactFragment.Builder()
                .setComponentName("Abo")
                .setLaunchOptions(args)
                .build();
        fragment.closeListener = closeListener;
        fragment.drawerListener = drawerListener;
        return fragment;
    }

    public Intent getGoToHomeScreenIntent(String packageName) {
        return new Intent("android.intent.action.VIEW")
                .setData(Uri.parse(new StringBuilder("aboapp://").append(aboVariant.getActivityHost()).append("/").toString()))
                .putExtra("ACTION", "")
                .putExtra("STAGE", stage.getStage())
                .putExtra("VARIANT", aboVariant.getVariant())
                .setPackage(packageName);
    }

    public Intent getGoToViewIntent(String view, String packageName) {
        return new Intent("android.intent.action.VIEW")
                .setData(Uri.parse(new StringBuilder("aboapp://").append(aboVariant.getActivityHost()).append("/").append(view).toString()))
                .putExtra("ACTION", "")
                .putExtra("STAGE", stage.getStage())
                .putExtra("VARIANT", aboVariant.getVariant())
                .setPackage(packageName);
    }

    public void startTicketCheck(Context context) {
        // Takes the same job path as getTicketList, with ACTION set to TICKET_CHECK.
        startTicketCheckServiceWithAction(context, "TICKET_CHECK");
    }
}
