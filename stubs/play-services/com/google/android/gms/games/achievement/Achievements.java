/*
 * Stand-in for Play Games services: the server's achievements, unlocked by id, in memory.
 */
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Achievements {
    public final Set<String> unlocked = ConcurrentHashMap.newKeySet();

    public void unlock(GoogleApiClient client, String id) {
        if (client.isConnected()) {
            unlocked.add(id);
        }
    }
}
