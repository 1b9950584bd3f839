/*
 * Base for delegates that tracks every live instance in a weakly held set, so a global night-mode
 * change can be pushed to each one through applyDayNight. It also caches whether the app's service
 * metadata opts into storing locales automatically. It holds a shared serial executor that starts
 * one task at a time on a new thread, and small helpers around LocaleManager and LocaleList.
 */
package talnolor;

import android.app.LocaleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.BaseBundle;
import android.os.LocaleList;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public abstract class AppCompatDelegate {
    /**
     * Starts at -100, outside the -1 to 3 range that setDefaultNightMode accepts, so the first
     * valid call always differs and triggers a refresh.
     */
    public static int localNightMode = -100;
    /**
     * Delegates are held weakly. Access is guarded by activeDelegatesLock, and entries whose
     * referent was collected are removed in removeActiveDelegate.
     */
    public static final yw<WeakReference<AppCompatDelegate>> activeDelegates = new yw<>(0);
    public static final Object activeDelegatesLock = new Object();
    public static final Object configLock = new Object();

    public static boolean isAutoStoreLocalesEnabled(Context context) {
        // The answer is cached after the first call, so later calls skip the package lookup.
        if (autoStoreLocalesOptedIn == null) {
            try {
                // 128 is PackageManager.GET_META_DATA, which is needed for serviceInfo.metaData to
                // be filled in.
                ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(new ComponentName(context, nu.class), ((nu.a) null).a() | 128);
                BaseBundle bundle = serviceInfo.metaData;
                // A service without metaData gives false instead of throwing. A service that
                // cannot be found also counts as false.
                autoStoreLocalesOptedIn = Boolean.valueOf(bundle != null && bundle.getBoolean("autoStoreLocales"));
            } catch (PackageManager.NameNotFoundException unused) {
                autoStoreLocalesOptedIn = Boolean.FALSE;
            }
        }
        return autoStoreLocalesOptedIn.booleanValue();
    }

    public static ji9 requestedAppLocales = null;
    public static ji9 storedAppLocales = null;
    public static Boolean autoStoreLocalesOptedIn = null;
    public static boolean localesStored = false;

    /**
     * In one pass under the lock, removes each entry that refers to this delegate by identity, and
     * any cleared reference.
     */
    public static void removeActiveDelegate(ls delegate) {
        synchronized (activeDelegatesLock) {
            w98 it = activeDelegates.new a();
            while (it.hasNext()) {
                AppCompatDelegate appCompatDelegate = (AppCompatDelegate) ((WeakReference) it.next()).get();
                if (appCompatDelegate == delegate || appCompatDelegate == null) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public Context getContext() {
        return null;
    }

    public static void setDefaultNightMode(int i) {
        // Values outside -1 to 3, and the current mode, are ignored. Otherwise the mode is stored
        // before notifying, so each applyDayNight call sees the new value.
        if ((i == -1 || i == 0 || i == 1 || i == 2 || i == 3) && localNightMode != i) {
            localNightMode = i;
            synchronized (activeDelegatesLock) {
                w98 it = activeDelegates.new a();
                while (it.hasNext()) {
                    AppCompatDelegate appCompatDelegate = (AppCompatDelegate) ((WeakReference) it.next()).get();
                    if (appCompatDelegate != null) {
                        // Cleared references are skipped here but stay in the set.
                        appCompatDelegate.applyDayNight();
                    }
                }
            }
        }
    }

    public abstract void addContentView(View view, ViewGroup.LayoutParams layoutParams);

    public abstract boolean applyDayNight();

    public abstract <T extends View> T findViewById(int i);

    public abstract void onCreate();

    public abstract void onDestroy();

    public abstract void onPostCreate();

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean requestFeature(int i);

    public abstract void setContentView(View view);

    public abstract void setContentView(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void setTheme(int i);

    public abstract void setTitle(CharSequence charSequence);

    /**
     * Shared executor that runs submitted tasks one at a time, in submission order, each on a
     * fresh thread.
     */
    public static final SerialExecutor serialExecutor = new SerialExecutor(new ThreadPerTaskExecutor());

    public static final class SerialExecutor implements Executor {
        public Runnable active;
        public final ThreadPerTaskExecutor executor;
        public final Object lock = new Object();
        public final ArrayDeque tasks = new ArrayDeque();

        public SerialExecutor(ThreadPerTaskExecutor threadPerTaskExecutor) {
            this.executor = threadPerTaskExecutor;
        }

        /**
         * Takes the next queued task, records it as active and starts it. With an empty queue,
         * active becomes null, so the next execute starts work right away.
         */
        public final void scheduleNext() {
            synchronized (this.lock) {
                Runnable runnable = (Runnable) this.tasks.poll();
                this.active = runnable;
                if (runnable != null) {
                    this.executor.execute(runnable);
                }
            }
        }

        @Override // java.util.concurrent.Executor
        public final void execute(Runnable runnable) {
            synchronized (this.lock) {
                // Tasks queue in FIFO order inside a wrapper built with this executor. A new task
                // starts at once only when nothing is active; otherwise it waits for a later
                // scheduleNext.
                this.tasks.add(new js(0, this, runnable));
                if (this.active == null) {
                    scheduleNext();
                }
            }
        }
    }

    public static final class ThreadPerTaskExecutor implements Executor {
        @Override // java.util.concurrent.Executor
        public final void execute(Runnable runnable) {
            // Each task gets a new thread; there is no pooling or limit.
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    public static final class LocaleManagerHelper {
        /**
         * The argument must be a LocaleManager, or the cast throws ClassCastException.
         * LocaleManager is available from API level 33.
         */
        public static LocaleList getApplicationLocales2(Object obj) {
            return ((LocaleManager) obj).getApplicationLocales();
        }

        public static void setApplicationLocales2(Object obj, LocaleList lc) {
            ((LocaleManager) obj).setApplicationLocales(lc);
        }
    }

    public static final class LanguageTagsHelper {
        /**
         * Parses a comma-separated list of BCP 47 language tags.
         */
        public static LocaleList forLanguageTags(String str) {
            return LocaleList.forLanguageTags(str);
        }
    }
}
