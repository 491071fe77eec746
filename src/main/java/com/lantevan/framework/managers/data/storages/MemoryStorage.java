/*
 * Writes only to the log. Each point's JSON is logged here after DataStorage.write has already
 * logged it once.
 */
package com.lantevan.framework.managers.data.storages;

import com.badlogic.gdx.Gdx;
import com.lantevan.framework.managers.data.DataPoint;

public class MemoryStorage extends DataStorage
{
    @Override
    protected void doWrite(DataPoint dataPoint)
    {
        Gdx.app.log("data", dataPoint.getData().toJson());
    }
}
