/*
 * Android device stand-in (test scope): the host run. Opens AndroidLauncher on the Device, replays
 * a touch file and prints the game's log and each activity that the game starts. Run it with
 * -Dtest=AndroidHost -Dtouches=FILE (see the README). It ends when the app finishes, at an "end"
 * line, or after -Dseconds (60 by default).
 *
 * Touch file: one line per step, "<ms after start> <what>", where what is "down X Y", "move X Y"
 * or "up X Y" in screen pixels, "ok" or "cancel" to answer the last activity started for a result,
 * or "end". Blank lines and lines starting with # are skipped.
 */
package com.lantevan.device;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidHost {
    @Test
    public void run() throws Exception {
        List<String[]> steps = new ArrayList<>();
        String touches = System.getProperty("touches");
        if (touches != null) {
            for (String line : Files.readAllLines(Paths.get(touches))) {
                if (!line.isBlank() && !line.trim().startsWith("#")) {
                    steps.add(line.trim().split("\\s+"));
                }
            }
        }
        long end = Long.getLong("seconds", 60) * 1000;

        Device device = new Device();
        long start = System.currentTimeMillis();
        ShadowActivity.IntentForResult started = null;
        int next = 0;
        while (!device.getActivity().isFinishing() && System.currentTimeMillis() - start < end) {
            device.run(5);
            printLog();
            ShadowActivity.IntentForResult newest = device.nextStartedActivity();
            if (newest != null) {
                started = newest;
                System.out.println("activity started: " + started.intent + " " + started.intent.getExtras()
                        + " request " + started.requestCode);
            }
            for (; next < steps.size() && Long.parseLong(steps.get(next)[0]) <= System.currentTimeMillis() - start; next++) {
                String[] step = steps.get(next);
                System.out.println("at " + (System.currentTimeMillis() - start) + " ms: " + String.join(" ", step));
                switch (step[1]) {
                    case "down":
                    case "move":
                    case "up":
                        int action = step[1].equals("down") ? MotionEvent.ACTION_DOWN
                                : step[1].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
                        device.touch(action, Integer.parseInt(step[2]), Integer.parseInt(step[3]));
                        break;
                    case "ok":
                    case "cancel":
                        device.answer(started, step[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                        break;
                    case "end":
                        end = 0;
                        break;
                }
            }
        }
        System.out.println((device.getActivity().isFinishing() ? "app finished" : "run ended") + " after " + (System.currentTimeMillis() - start) + " ms");
        device.close();
        printLog();
    }

    private int logged;

    /** Prints what was logged at info level or above since the last call: the game's log. */
    private void printLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logged < logs.size(); logged++) {
            if (logs.get(logged).type >= Log.INFO) {
                System.out.println(logs.get(logged).tag + ": " + logs.get(logged).msg);
            }
        }
    }
}
