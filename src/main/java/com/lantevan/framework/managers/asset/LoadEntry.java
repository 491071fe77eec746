/*
 * Holds three strings naming a state, an asset type and an asset name, fixed at construction since
 * each setter is private.
 */
package com.lantevan.framework.managers.asset;

public class LoadEntry
{

    private String state;
    private String type;
    private String asset;

    /**
     * Values are stored as given; null is not rejected.
     */
    public LoadEntry(String state, String type, String asset)
    {
        setState(state);
        setType(type);
        setAsset(asset);
    }

    public String getState()
    {
        return this.state;
    }

    private void setState(String state)
    {
        this.state = state;
    }

    public String getType()
    {
        return this.type;
    }

    private void setType(String type)
    {
        this.type = type;
    }

    public String getAsset()
    {
        return this.asset;
    }

    private void setAsset(String asset)
    {
        this.asset = asset;
    }

}
