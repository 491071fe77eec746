/*
 * Opens the whole app on a Device and checks the analytics events the game sends, as they reach a
 * local KeenCollector. The collector's URL, or with nothing listening a dead one, goes into the
 * KeenIOStorage.BASE_URL_PROPERTY system property before the Device opens the app. isBusy() is
 * polled to show that each upload, whether it succeeds or fails, leaves the manager not busy. Each
 * test creates its own Device, and closeApp closes it afterwards.
 */
package com.lantevan.framework.managers.data.storages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lantevan.device.Device;
import com.lantevan.framework.managers.data.DataManager;
import com.lantevan.keenio.KeenCollector;

import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's analytics events, through its own DataManager and KeenIOStorage, against the collector. */
@RunWith(RobolectricTestRunner.class)
public class KeenIOStorageTest {
    /**
     * Set by each test. The first test closes it itself; the later close() in closeApp then
     * returns at once, because Device.close() does nothing once the device is off.
     */
    private Device device;

    @After
    public void closeApp() {
        // Finishes the activity and joins the GL thread, so no app from one test keeps running
        // into the next.
        device.close();
    }

    private DataManager data() {
        return device.getGame().getDataManager();
    }

    @Test
    public void setUpAndTearDownEventsArriveWithUnderscoredKeysAndFreeTheLockAndThread() throws Exception {
        // Port 0 lets the collector bind any free port, and getUrl() reports the one it got.
        KeenCollector collector = new KeenCollector(0);
        System.setProperty(KeenIOStorage.BASE_URL_PROPERTY, collector.getUrl());
        device = new Device();
        // At least two events must arrive while the app runs. The full list of three names is
        // checked only after close().
        assertTrue(device.runUntil(() -> collector.events.size() >= 2, 10000));
        // Busy must clear after the uploads, within 5 s.
        assertTrue(device.runUntil(() -> !data().isBusy(), 5000));
        // Each upload's executor thread ends once the request is handed on.
        assertTrue(device.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("AsynchExecutor-Thread")), 5000));
        device.close();
        collector.stop();

        // The names are sorted so that the order in which uploads arrive does not matter.
        assertEquals(List.of("EtoileStarGame.doSetUp", "KeenGame.setUp", "KeenGame.tearDown"),
                collector.events.stream().map(event -> event.name).sorted().collect(Collectors.toList()));
        KeenCollector.Event setUp = collector.events.stream().filter(e -> e.name.equals("EtoileStarGame.doSetUp")).findFirst().get();
        // The collector keeps each value as a string, so a friendCount of 0 compares as "0".
        assertEquals("0", setUp.values.get("friendCount"));
        assertEquals("etoilestar", setUp.values.get("game_id"));
        assertEquals("android", setUp.values.get("game_platformId"));
        assertEquals("EtoileStarGame.doSetUp", setUp.values.get("data_name"));
        // No key of any event may contain a dot: data.name must arrive as data_name, game.id as
        // game_id.
        assertFalse(collector.events.stream().anyMatch(event -> event.values.keySet().stream().anyMatch(key -> key.contains("."))));
    }

    @Test
    public void failedUploadFreesTheLock() throws Exception {
        // Binds a free port and closes it at once, so the URL most likely points where nothing
        // listens and the upload fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(KeenIOStorage.BASE_URL_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
        }
        device = new Device();
        // data() is null until the game exists, hence the null check before isBusy().
        assertTrue(device.runUntil(() -> data() != null && !data().isBusy(), 10000));
        boolean[] sent = {false};
        // The event is sent on the game's thread through postRunnable; sent[0] shows that the
        // runnable has run.
        device.getActivity().postRunnable(() -> {
            data().event("test").send();
            sent[0] = true;
        });
        assertTrue(device.runUntil(() -> sent[0], 5000));
        // The failed upload must still leave the manager not busy within 5 s.
        assertTrue(device.runUntil(() -> !data().isBusy(), 5000));
    }
}
