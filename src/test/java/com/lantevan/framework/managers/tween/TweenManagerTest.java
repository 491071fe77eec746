/*
 * Tests TweenManager: an end callback cancelling another tween during the same update, looping
 * tweens counting as all over once each run ends, and skipping a chain.
 */
package com.lantevan.framework.managers.tween;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TweenManagerTest {
    private final TweenManager manager = new TweenManager(true);

    @Test
    public void anEndCallbackThatCancelsAPendingTweenStopsIt() {
        boolean[] ended = {false};
        // This unnamed tween's end callback cancels "later". After update(20), the test expects
        // the callback of "later" never to run and "later" to be gone.
        manager.tween(0, 10, 0, 1, null, () -> manager.cancel("later"));
        manager.tween("later", 0, 10, 0, 1, null, () -> ended[0] = true);

        manager.update(20);

        assertFalse(ended[0]);
        assertFalse(manager.contains("later"));
    }

    @Test
    public void aLoopIsAllOverOnceEachRunIsOverAndSkipsEachRunOnce() {
        Tween loop = manager.createTween(0, 10, 0, 1).loop();
        Tween first = manager.createTween(0, 10, 0, 1);
        Tween second = manager.createTween(0, 10, 0, 1);
        // first and second are chained, and the chain loops back to first, so both belong to one
        // looping chain.
        first.then(second).loopFromFirst();

        // Each tween is updated directly, without the manager, past its end.
        for (Tween tween : new Tween[] {loop, first, second}) {
            tween.update(20);
        }

        assertTrue(loop.isAllOver());
        assertTrue(first.isAllOver());

        manager.register(first);
        // Only first is registered, yet the assertion expects neither first nor second to remain
        // after skip(first).
        manager.skip(first);
        assertFalse(manager.contains(first) || manager.contains(second));
    }
}
