/*
 * Represents one analytics event: a name plus game and user identity fixed at construction, and a
 * ValueSet the caller fills through the chainable set methods. getData flattens these four sources
 * into one AttributeSet, which storages log or serialise. send hands the point to whatever
 * DataManager is attached to it.
 */
package com.lantevan.framework.managers.data;

import com.lantevan.framework.utils.AttributeSet;

public class DataPoint
{
    private GameId gameId;
    private UserId userId;
    private DataId dataId;
    private ValueSet valueSet;
    private DataManager manager;

    public DataPoint(GameId gameId, UserId userId, DataId dataId)
    {
        this.gameId = gameId;
        this.userId = userId;
        this.dataId = dataId;
        valueSet = new ValueSet();
    }

    public AttributeSet getData()
    {
        // Merges run in the order event name, game, user, then caller values. Which side wins on a
        // repeated key is decided by AttributeSet.merge.
        AttributeSet data = new AttributeSet();

        data = AttributeSet.merge(data, getDataId().getData());
        data = AttributeSet.merge(data, getGameId().getData());
        data = AttributeSet.merge(data, getUserId().getData());
        data = AttributeSet.merge(data, getValueSet().getData());

        return data;
    }

    public DataPoint send()
    {
        // Needs an attached manager. Points made by DataManager.event have one until they are
        // sent, and a point built directly has none unless setManager is called.
        getManager().send(this);
        return this;
    }

    public DataManager getManager()
    {
        return manager;
    }

    public void setManager(DataManager manager)
    {
        this.manager = manager;
    }

    public String getName()
    {
        return getDataId().getName();
    }

    private DataId getDataId()
    {
        return dataId;
    }

    private void setDataId(DataId dataId)
    {
        this.dataId = dataId;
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

    public DataPoint set(String key, String value)
    {
        getValueSet().set(key, value);
        return this;
    }

    public DataPoint set(String key, int value)
    {
        getValueSet().set(key, value);
        return this;
    }

    private ValueSet getValueSet()
    {
        return valueSet;
    }

    private void setValueSet(ValueSet valueSet)
    {
        this.valueSet = valueSet;
    }

    @Override
    public String toString()
    {
        return getData().toJson();
    }
}
