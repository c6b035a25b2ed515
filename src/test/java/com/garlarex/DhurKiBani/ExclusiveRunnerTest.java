/*
 * Checks that ExclusiveRunner will not swap its callback while fire() is still running the current
 * one. A firing thread enters the first callback and blocks there on a latch. A second thread then
 * calls setCallback, and the test confirms that thread is still blocked. After the latch is
 * released, a shared counter shows the first callback finished with 1 and the new callback then
 * ran with 2.
 */
package com.garlarex.DhurKiBani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.concurrent.ExclusiveRunner;

/** Setting a callback while fire() runs the current one waits until that one is done. */
public class ExclusiveRunnerTest {

    @Test
    public void setCallbackWaitsWhileFireRunsTheCurrentOne() throws Exception {
        ExclusiveRunner runner = new ExclusiveRunner();
        // inFire tells the test that the first callback has started on the firing thread, and
        // release keeps that callback from returning until the test counts it down.
        CountDownLatch inFire = new CountDownLatch(1), release = new CountDownLatch(1);
        // Each incrementAndGet hands out 1, 2 and so on, so the two recorded values give the
        // finishing order; a value left at 0 means that callback never ran.
        AtomicInteger order = new AtomicInteger();
        AtomicInteger firstDoneAt = new AtomicInteger(), secondRanAt = new AtomicInteger();
        runner.setCallback(() -> {
            inFire.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            firstDoneAt.set(order.incrementAndGet());
        });
        Thread firing = new Thread(runner::fire);
        firing.start();
        // Without this wait, setCallback could run before fire() had entered the callback, and the
        // blocking check below would prove nothing.
        assertTrue(inFire.await(5, TimeUnit.SECONDS));

        Thread setting = new Thread(() -> runner.setCallback(() -> secondRanAt.set(order.incrementAndGet())));
        setting.start();
        // This is a timed wait of 300 ms; a setter thread still alive after it is taken as blocked
        // inside setCallback.
        setting.join(300);
        assertTrue("setCallback must wait while fire() runs", setting.isAlive());

        release.countDown();
        setting.join(5000);
        firing.join(5000);
        // The first callback finishing with 1 and the new one running with 2 show that the new
        // callback ran only after the first returned.
        assertEquals(1, firstDoneAt.get());
        assertEquals(2, secondRanAt.get());
    }
}
