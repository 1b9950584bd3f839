package de.talnolor.input.nfc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.core.base.AppContext;
import app.core.base.IntentListener;
import app.core.nfc.mime.NfcMimeFilter;

import de.talnolor.app.MainConfig;
import de.talnolor.main.TalnolorApp;
import de.talnolor.utils.AppUtils;

/**
 * Basic Listener for new NFC-tags.
 *
 * NfcTagListener registers for NDEF intents via foreground dispatch on the current activity. If an incoming intent
 * has the "android.nfc.action.NDEF_DISCOVERED" - action, its NdefMessages are extracted.
 *
 */
@SuppressLint("MissingPermission")
public class NfcTagListener {

    /**
     * if listening is started while the activity is not resumed, a LifecycleObserver is set. When the
     * activity is resumed, all known NFC actions are registered. Otherwise the NfcAdapter won't work
     */
    public ActivityResumeListener resumeListener;
    public NfcAdapter nfcAdapter;
    public AppContext appContext;
    public NfcMimeFilter mimeFilter;
    public Context context;

    /**
     * Receives new intents and extracts their NdefMessages
     */
    public IntentListener intentListener;

    /**
     * Throws NfcSupportException when NFC is unavailable, checked before the app check, and
     * IllegalArgumentException when the context has no app.
     */
    public NfcTagListener(@NonNull AppContext appContext, @NonNull NfcMimeFilter mimeFilter) {
        this.appContext = appContext;
        this.context = appContext.getContext();
        this.mimeFilter = mimeFilter;
        if (!isNfcEnabled(this.appContext.getContext())) {
            throw new NfcSupportException("LocationInputNFC created without enabled NFC-Support!");
        }
        if (appContext.getApp() == null) {
            throw new IllegalArgumentException("TalnolorContext MUST provide TalnolorApp!");
        }

        nfcAdapter = NfcAdapter.getDefaultAdapter(this.context);
        intentListener = new NdefIntentListener();
    }

    public final String[] getNfcActions() {
        return new String[]{NfcAdapter.ACTION_NDEF_DISCOVERED};
    }

    /**
     * start listening to NDef Intents. If the activity is not in the resumed state, listening starts as soon as
     * it is resumed
     */
    public final void startListening() {
        for (String action : getNfcActions()) {
            appContext.getIntentDispatcher().addIntentListener(action, intentListener);
        }
        // Foreground dispatch may only be enabled while the activity is resumed, so earlier calls
        // are deferred to the ActivityResumeListener.
        if (appContext.getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            NfcAdapter adapter = nfcAdapter;
            AppCompatActivity activity = appContext.getActivity();
            // SINGLE_TOP makes a dispatched tag reach the running TalnolorApp instance as a new
            // intent instead of starting another activity.
            Intent intent = new Intent(context, TalnolorApp.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
            String[] actions = getNfcActions();
            IntentFilter[] filters = new IntentFilter[actions.length];

            for (int i = 0; i < actions.length; ++i) {
                IntentFilter nfcFilter = new IntentFilter(actions[i]);
                try {
                    // The wildcard type accepts NDEF tags of any MIME type. The exception cannot
                    // be recovered from here, so it is rethrown unchecked.
                    nfcFilter.addDataType("*/*");
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    throw new RuntimeException("LocationInputNFC.createIntentFilter failed!", e);
                }

                filters[i] = nfcFilter;
            }

            // Try to connect to all types of cards we know
            String[][] techList = new String[][]{
                    new String[]{
                            NfcA.class.getName(),
                            NfcB.class.getName(),
                            NfcF.class.getName(),
                            NfcV.class.getName()}};
            adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
        } else {
            //when the activity is not resumed yet, we need to wait until it is
            //see class ActivityResumeListener for details
            if (resumeListener == null) {
                // Only one observer is registered however often this runs before resume. It stays
                // attached and re-enables dispatch on every later resume until stopListening
                // removes it.
                resumeListener = new ActivityResumeListener();
                appContext.getActivity().getLifecycle().addObserver(resumeListener);
            }
        }
    }

    /**
     * pauses the listener. NdefIntents won't be sent to us until {@link #startListening()} is called again
     */
    public void stopListening() {
        if (resumeListener != null) {
            // Without removing the observer, the next resume would silently start listening again.
            appContext.getActivity().getLifecycle().removeObserver(resumeListener);
        }
        resumeListener = null;
        for (String action : getNfcActions()) {
            appContext.getIntentDispatcher().removeIntentListener(action);
        }
        // Disabling dispatch is only allowed while the activity is resumed, so outside that state
        // this step is skipped.
        if (appContext.getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            nfcAdapter.disableForegroundDispatch(appContext.getActivity());
        }
    }

    /**
     * returns true when NFC is enabled and available
     *
     * @param context the Context in which to get the permission and SystemService(NFC)
     * @return true if NFC is permitted, activated in the configuration and enabled
     */
    public static boolean isNfcEnabled(@NonNull Context context) {
        // All three must hold: the NFC permission is granted, the "NFC_ENABLED" setting is true
        // (false when absent), and a default adapter exists and is switched on.
        boolean hasPermission = context.getPackageManager().checkPermission(Manifest.permission.NFC,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission && MainConfig.instance.getBoolean("NFC_ENABLED", false)) {
            NfcManager nfcMgr = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
            NfcAdapter adapter = nfcMgr.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        }
        return false;
    }


    /**
     * This listener is only needed, if the current Activity is not in the resumed state when
     * listening is started. This implementation observes the current activity and starts nfc listening as soon as its
     * LifeCycle is in the resumed state.
     */
    public class ActivityResumeListener implements LifecycleObserver {

        /**
         * Called on every resume while registered. The activity is then resumed, so startListening
         * takes the enabling branch.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            startListening();
        }
    }

    /**
     * Exception in correct Nfc-Setup
     */
    public static class NfcSupportException extends RuntimeException {
        public NfcSupportException(String errorMessage) {
            super(errorMessage);
        }
    }


    /**
     * Listener for incoming NDef-Messages coming as Intents. This implementation
     * extracts the NdefMessages from the Intent
     */
    public class NdefIntentListener implements IntentListener {

        @Override
        public void onNewIntent(@NonNull Intent intent) {
            // Stays null unless the action is NDEF_DISCOVERED and the intent carries NDEF extras.
            NdefMessage[] messages = null;
            String action = intent.getAction();
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
                Parcelable[] rawMessages =
                        intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                if (rawMessages != null) {
                    messages = new NdefMessage[rawMessages.length];
                    for (int i = 0; i < rawMessages.length; i++) {
                        // Each parcelable is cast, so an element of another type throws
                        // ClassCastException.
                        messages[i] = (NdefMessage) rawMessages[i];
                    }
                }
            }
            if (messages != null) {
                if (AppUtils.isDebug()) {
                    for (NdefMessage message : messages) {
                        message.toString();
                    }
                }
            }
        }

    }


}
