/*
 * Helpers for tests of React hosts. awaitReact waits until the manager has a React context and its
 * native setup has run, idling the main looper so work posted there goes on. drawFrames steps the
 * fake clock frame by frame so that scroll animations advance.
 */
package com.welletix.abomodule;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What an Abo host needs from the device in a test: the React context that React Native creates
 * on a thread of its own, and the frames that move a drawer (nothing draws the window here).
 */
public final class AboHosts {
    private AboHosts() {
    }

    public static ReactContext awaitReact(ReactInstanceManager manager) throws InterruptedException {
        // Up to 200 rounds of 25 ms each, about five seconds, before the assertion below.
        for (int i = 0; i < 200 && manager.getCurrentReactContext() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ReactContext context = manager.getCurrentReactContext();
        assertNotNull("no React context", context);
        // React Native sets the context up on its native modules thread, then resumes it on this one
        CountDownLatch setUp = new CountDownLatch(1);
        // The native modules queue runs its tasks in order, so this count-down runs only after the
        // setup queued ahead of it.
        context.runOnNativeModulesQueueThread(setUp::countDown);
        assertTrue(setUp.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return context;
    }

    public static void drawFrames(View view) {
        // 60 frames of 16 ms, about a second. computeScroll is where a view steps its animated
        // scroll, and nothing else calls it without drawing.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }
}
