/*
 * Collects analytics events for one game and user. event(name) creates a DataPoint stamped with
 * the manager's GameId and UserId and tracks it as pending, and the caller then fills in its
 * values. send() (or DataPoint.send) takes the point off the pending list, runs it through the
 * registered processors and writes it to every registered storage. Processors and storages live in
 * lists filled by the chainable create methods, and isBusy reports whether any storage still has
 * writes in flight. The lifecycle hooks do nothing here.
 */
package com.lantevan.framework.managers.data;

import com.lantevan.framework.KeenGame;
import com.lantevan.framework.managers.Manager;
import com.lantevan.framework.managers.data.processors.DataProcessor;
import com.lantevan.framework.managers.data.storages.DataStorage;

import java.util.ArrayList;

public class DataManager extends Manager
{
    private GameId gameId;
    private UserId userId;
    private ArrayList<DataPoint> dataPoints = new ArrayList<>();
    private ArrayList<DataProcessor> processors = new ArrayList<>();
    private ArrayList<DataStorage> storages = new ArrayList<>();

    public DataManager(KeenGame game, GameId gameId, UserId userId)
    {
        super(game);
        this.gameId = gameId;
        this.userId = userId;
    }

    @Override
    public void setUp()
    {

    }

    @Override
    public void tearDown()
    {

    }

    @Override
    public void update()
    {

    }

    private GameId getGameId()
    {
        return gameId;
    }

    private void setGameId(GameId gameId)
    {
        this.gameId = gameId;
    }

    private UserId getUserId()
    {
        return userId;
    }

    private void setUserId(UserId userId)
    {
        this.userId = userId;
    }

    public DataManager send(DataPoint dataPoint)
    {
        // The point is detached from this manager before it is processed and written. A point that
        // was never tracked leaves the list unchanged but still has its manager cleared.
        remove(dataPoint);
        process(dataPoint);
        write(dataPoint);
        return this;
    }

    public boolean isBusy()
    {
        boolean isBusy = false;

        // Once one storage reports busy, || short-circuits and isBusy is not called on the
        // storages after it. With no storages the result is false.
        for (DataStorage storage: getStorages())
        {
            isBusy = isBusy || storage.isBusy();
        }

        return isBusy;
    }

    private void write(DataPoint dataPoint)
    {
        for (DataStorage storage: getStorages())
        {
            storage.write(dataPoint);
        }
    }

    public DataManager createStorage(DataStorage storage)
    {
        getStorages().add(storage);
        return this;
    }

    /**
     * Processors run in registration order, before any storage writes the point.
     */
    public DataManager createProcessor(DataProcessor processor)
    {
        getProcessors().add(processor);
        return this;
    }

    private void add(DataStorage dataStorage)
    {
        getStorages().add(dataStorage);
    }

    private void remove(DataStorage dataStorage)
    {
        getStorages().remove(dataStorage);
    }

    private ArrayList<DataStorage> getStorages()
    {
        return storages;
    }

    private void setStorages(ArrayList<DataStorage> storages)
    {
        this.storages = storages;
    }

    private void process(DataPoint dataPoint)
    {
        for (DataProcessor processor: getProcessors())
        {
            // Each processor sees the point as earlier processors left it, and can pass it by
            // returning false from canProcess.
            if (processor.canProcess(dataPoint))
            {
                processor.process(dataPoint);
            }
        }
    }

    private ArrayList<DataProcessor> getProcessors()
    {
        return processors;
    }

    private void setProcessors(ArrayList<DataProcessor> processors)
    {
        this.processors = processors;
    }

    public DataPoint event(String name)
    {
        // The new point carries this manager, so calling send on the point routes it back through
        // send here.
        DataPoint dataPoint = new DataPoint(getGameId(), getUserId(), new DataId(name));
        add(dataPoint);
        return dataPoint;
    }

    private void add(DataPoint dataPoint)
    {
        getDataPoints().add(dataPoint);
        dataPoint.setManager(this);
    }

    private void remove(DataPoint dataPoint)
    {
        getDataPoints().remove(dataPoint);
        dataPoint.setManager(null);
    }

    private ArrayList<DataPoint> getDataPoints()
    {
        return dataPoints;
    }

    private void setDataPoints(ArrayList<DataPoint> dataPoints)
    {
        this.dataPoints = dataPoints;
    }
}
