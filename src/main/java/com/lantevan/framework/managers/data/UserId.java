package com.lantevan.framework.managers.data;

import com.lantevan.framework.utils.AttributeSet;

public class UserId
{
    private String id;

    public UserId(String id)
    {
        this.id = id;
    }

    private String getId()
    {
        return id;
    }

    /**
     * Keys are dotted names, as in GameId. A platform without a user id gives no key, so the event
     * still serializes.
     */
    public AttributeSet getData()
    {
        AttributeSet data = new AttributeSet();
        if (getId() != null)
        {
            data.set("user.id", getId());
        }
        return data;
    }
}
