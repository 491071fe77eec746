/*
 * Holds one name, set by the constructor, and each getData call builds a new AttributeSet holding
 * that name under the single key data.name.
 */
package com.lantevan.framework.managers.data;

import com.lantevan.framework.utils.AttributeSet;

public class DataId
{
    private String name;

    public DataId(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Keys are dotted names, as in GameId.
     */
    public AttributeSet getData()
    {
        AttributeSet data = new AttributeSet();
        data.set("data.name", getName());
        return data;
    }
}
