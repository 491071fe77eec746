/*
 * Base for event sinks. write logs the point's JSON under the "data" tag, then calls the
 * subclass's doWrite. A lock counter, changed under the object's monitor, marks writes still in
 * flight. isBusy is true while lock has been called more times than free.
 */
package com.lantevan.framework.managers.data.storages;

import com.badlogic.gdx.Gdx;
import com.lantevan.framework.managers.data.DataPoint;

public abstract class DataStorage
{
    private int lockCount;

    public void write(DataPoint dataPoint)
    {
        Gdx.app.log("data", dataPoint.toString());
        doWrite(dataPoint);
    }

    protected abstract void doWrite(DataPoint dataPoint);

    public synchronized boolean isBusy()
    {
        return getLockCount() > 0;
    }

    public synchronized void lock()
    {
        lockCount += 1;
    }

    public synchronized void free()
    {
        lockCount -= 1;
    }

    private int getLockCount()
    {
        return lockCount;
    }

    private void setLockCount(int lockCount)
    {
        this.lockCount = lockCount;
    }
}
