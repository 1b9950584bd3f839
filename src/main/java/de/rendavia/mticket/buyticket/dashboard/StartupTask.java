/*
 * Decides on a worker thread whether a login is needed, then calls exactly one of the listener's
 * two callbacks on the main thread.
 */
package de.rendavia.mticket.buyticket.dashboard;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.TickeosLibraryLoginEventListener;
import de.rendavia.mticket.session.SessionManager;

/**
 * Checks the customer's session when a screen starts: a login whose session has ended needs a new
 * login; otherwise the login state is handed on.
 */
public class StartupTask extends AsyncTask<Void, Void, Boolean> {
    private final TickeosLibraryLoginEventListener loginListener;
    private final LoginRequiredListener loginRequiredListener;
    private final Context context;

    /**
     * The bound makes the caller pass one object that implements both listener types; it is kept
     * under each type.
     */
    public <L extends TickeosLibraryLoginEventListener & LoginRequiredListener> StartupTask(L listener, Context context) {
        this.loginListener = listener;
        this.loginRequiredListener = listener;
        this.context = context;
    }

    /** Whether a login is needed: logged in, but the session is no longer valid. */
    @Override
    protected Boolean doInBackground(Void... voids) {
        return SessionManager.isLoggedIn(context) && !SessionManager.isSessionValid(context);
    }

    @Override
    protected void onPostExecute(Boolean loginRequired) {
        // Not logged in, or logged in with a valid session, both lead to
        // onLoginStateChanged(false).
        if (loginRequired) {
            loginRequiredListener.onLoginRequired();
        } else {
            loginListener.onLoginStateChanged(false);
        }
    }
}
