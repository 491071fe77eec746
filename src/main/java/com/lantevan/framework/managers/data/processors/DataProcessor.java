/*
 * Default processor that accepts every point and leaves it unchanged. Subclasses override
 * canProcess and process to filter or alter points.
 */
package com.lantevan.framework.managers.data.processors;

import com.lantevan.framework.managers.data.DataPoint;

public class DataProcessor
{
    public boolean canProcess(DataPoint dataPoint)
    {
        return true;
    }

    public void process(DataPoint dataPoint)
    {

    }
}
