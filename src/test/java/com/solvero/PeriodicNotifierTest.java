/*
 * Starts a notifier with a 200 ms period and waits on latches for its listener's idle and paused
 * callbacks. It then checks the delay before idle and the source of both events.
 */
package com.solvero;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PeriodicNotifierTest {

    @Test
    public void tellsWhenIdleAndWhenPaused() throws Exception {
        // Latches let the test thread wait for callbacks made on another thread. The events go in
        // a final array because the anonymous listener can only write through captured final
        // locals.
        final CountDownLatch attached = new CountDownLatch(1);
        final CountDownLatch detached = new CountDownLatch(1);
        final IdleEvent[] events = new IdleEvent[2];
        PeriodicNotifier notifier = new PeriodicNotifier(200);
        notifier.addListener(new IdleListener() {
            public void onIdle(IdleEvent event) {
                events[0] = event;
                attached.countDown();
            }

            public void onPaused(IdleEvent event) {
                events[1] = event;
                detached.countDown();
            }
        });
        long start = System.currentTimeMillis();
        notifier.start();
        assertTrue(attached.await(3, TimeUnit.SECONDS));
        // Idle must not fire before the 200 ms period has passed since start.
        assertTrue(System.currentTimeMillis() - start >= 200);
        // Once idle has been reported, resetTimer is expected to return true.
        assertTrue(notifier.resetTimer());
        notifier.pause();
        assertTrue(detached.await(3, TimeUnit.SECONDS));
        // Waits up to one second for the notifier's thread to end after pause.
        notifier.join(1000);
        assertSame(notifier, events[0].getSource());
        assertSame(notifier, events[1].getSource());
    }
}
