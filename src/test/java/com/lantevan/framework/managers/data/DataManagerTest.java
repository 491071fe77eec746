/*
 * Tests the path an event takes through DataManager: event() starts a data point, set() adds
 * values, and send() hands the point to the storage, whose doWrite here copies the point's
 * AttributeSet into the shared written list. A created processor must have changed the point
 * before the storage writes it. Each test reads written.get(0) right after send(), so each relies
 * on exactly one write happening before send() returns.
 */
package com.lantevan.framework.managers.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.lantevan.framework.managers.data.processors.DataProcessor;
import com.lantevan.framework.managers.data.storages.DataStorage;
import com.lantevan.framework.managers.platform.InMemoryPlatformManager;
import com.lantevan.framework.utils.AttributeSet;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class DataManagerTest {
    private final List<AttributeSet> written = new ArrayList<>();

    @Before
    public void logNowhere() {
        // Every method called on this Gdx.app proxy does nothing and returns null, so calls the
        // manager makes on Gdx.app need no libGDX backend.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Application.class}, (proxy, method, args) -> null);
    }

    private DataManager manager(String userId) {
        // The first constructor argument is null. The game id pairs "etoilestar" with platform
        // "android", and the first test expects those back as game.id and game.platformId.
        return new DataManager(null, new GameId("etoilestar", "android"), new UserId(userId))
                .createStorage(new DataStorage() {
                    @Override
                    protected void doWrite(DataPoint dataPoint) {
                        // toString() runs on each point before its data is kept, so an exception
                        // while turning the point into text fails the test; the third test depends
                        // on this.
                        dataPoint.toString();
                        written.add(dataPoint.getData());
                    }
                });
    }

    @Test
    public void sentEventReachesStorageWithGameUserAndEventValues() {
        // friendCount is set as the int 3 and read back with getInt, so the stored value keeps its
        // number.
        manager("device-1").event("EtoileStarGame.doSetUp").set("friendCount", 3).send();

        AttributeSet data = written.get(0);
        assertEquals("EtoileStarGame.doSetUp", data.getString("data.name"));
        assertEquals("etoilestar", data.getString("game.id"));
        assertEquals("android", data.getString("game.platformId"));
        assertEquals("device-1", data.getString("user.id"));
        assertEquals(3, data.getInt("friendCount"));
    }

    @Test
    public void processorsChangeAnEventBeforeTheStoragesWriteIt() {
        manager("device-1").createProcessor(new DataProcessor() {
            @Override
            public void process(DataPoint dataPoint) {
                // Adds a key that no event sets itself, so finding it in the written data proves
                // the processor ran before the write.
                dataPoint.set("processed", 1);
            }
        }).event("KeenGame.setUp").send();

        assertEquals(1, written.get(0).getInt("processed"));
    }

    @Test
    public void eventWithoutUserIdStillSerializes() {
        // The manager gets InMemoryPlatformManager's user id, and the assertions expect the
        // written data to have no user.id key but still a name.
        manager(new InMemoryPlatformManager().getUserId()).event("KeenGame.setUp").send();

        assertFalse(written.get(0).contains("user.id"));
        assertEquals("KeenGame.setUp", written.get(0).getString("data.name"));
    }
}
