/*
 * Tracks frame timing from the libGDX millisecond clock: each update moves the stored time into
 * previousTime and records the current time. getElapsedTime measures milliseconds since
 * previousTime and reports 0 once 100 or more have passed.
 */
package com.lantevan.framework.managers.time;

import com.badlogic.gdx.utils.TimeUtils;

public class TimeManager {

    private static final long LONG_FRAME_THRESHOLD = 100;

    private long time;
    private long previousTime;

    private long getPreviousTime() {
        return previousTime;
    }

    private void setPreviousTime(long previousTime) {
        this.previousTime = previousTime;
    }

    public long getElapsedTime() {
        // Before two updates previousTime is 0, so the gap is huge and the result is 0.
        return (TimeUtils.timeSinceMillis(getPreviousTime()) < LONG_FRAME_THRESHOLD) ? TimeUtils.timeSinceMillis(getPreviousTime()) : 0;
    }

    private void saveTime(long time) {
        setPreviousTime(getTime());
        setTime(time);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUp() {
        // do nothing
    }

    public void tearDown() {
        // do nothing
    }

    public void update() {
        saveTime(TimeUtils.millis());
    }
}
