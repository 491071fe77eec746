/*
 * Holds a game's id and platform id and exposes them as an AttributeSet under the keys game.id and
 * game.platformId, which DataPoint merges into each event.
 */
package com.lantevan.framework.managers.data;

import com.lantevan.framework.utils.AttributeSet;

public class GameId
{
    private String id;
    private String platformId;

    public GameId(String id, String platformId)
    {
        this.id = id;
        this.platformId = platformId;
    }

    private String getId()
    {
        return id;
    }

    private void setId(String id)
    {
        this.id = id;
    }

    private String getPlatformId()
    {
        return platformId;
    }

    private void setPlatformId(String platformId)
    {
        this.platformId = platformId;
    }

    public AttributeSet getData()
    {
        AttributeSet data = new AttributeSet();
        // KeenIOStorage rewrites the dots, so these keys reach the HTTP body as game_id and
        // game_platformId.
        data.set("game.id", getId());
        data.set("game.platformId", getPlatformId());
        return data;
    }
}
