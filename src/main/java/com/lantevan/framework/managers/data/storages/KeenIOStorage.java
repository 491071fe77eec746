/*
 * Sends each written point as one event to an HTTP events API for the given project and write key.
 * The point's attributes are copied into a new set, with dots in keys turned into underscores. A
 * background task then builds a JSON POST and hands it to libGDX's network layer. The storage
 * locks before the task is submitted and frees when the response arrives, fails or is cancelled,
 * so DataManager.isBusy stays true for the whole round trip.
 */
package com.lantevan.framework.managers.data.storages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.lantevan.framework.managers.data.DataPoint;
import com.lantevan.framework.utils.AttributeSet;

import java.util.Map;

public class KeenIOStorage extends DataStorage
{
    /**
     * The system property that sets the API's base address, so runs and tests can point it at a
     * collector on this machine.
     */
    public static final String BASE_URL_PROPERTY = "keenio.url";
    private static final String BASE_URL = "https://api.keen.io";

    private String projectId;
    private String writeKey;

    public KeenIOStorage(String projectId, String writeKey)
    {
        this.projectId = projectId;
        this.writeKey = writeKey;
    }

    private String getProjectId()
    {
        return projectId;
    }

    private void setProjectId(String projectId)
    {
        this.projectId = projectId;
    }

    private String getWriteKey()
    {
        return writeKey;
    }

    private void setWriteKey(String writeKey)
    {
        this.writeKey = writeKey;
    }

    private void send(DataPoint dataPoint)
    {
        AttributeSet data = dataPoint.getData();
        AttributeSet formattedData = new AttributeSet();

        // This runs on the calling thread. For example, the key game.platformId becomes
        // game_platformId.
        for (Map.Entry<String, String> value: data.getValues().entrySet())
        {
            formattedData.set(value.getKey().replace(".", "_"), value.getValue());
        }

        AsyncExecutor asyncExecutor = new AsyncExecutor(999);

        // Locking before submit, not inside the task, means isBusy is already true by the time
        // this method returns.
        lock();

        asyncExecutor.submit(() -> {
            HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
            // The base address comes from the system property when it is set, otherwise from the
            // built-in default. The body wraps the flattened attributes in a one-element array
            // keyed by the event name, for example {"level_up":[{...}]}. The name is read on the
            // executor thread.
            Net.HttpRequest httpRequest = requestBuilder.newRequest()
                    .method("POST")
                    .url(System.getProperty(BASE_URL_PROPERTY, BASE_URL) + "/3.0/projects/" + getProjectId() + "/events?api_key=" + getWriteKey())
                    .header("Content-Type", "application/json")
                    .content("{\"" + dataPoint.getName() + "\":[" + formattedData.toJson() + "]}")
                    .build();

            Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener()
            {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse)
                {
                    Gdx.app.log("network", httpResponse.getResultAsString());
                    // Each of the three outcomes calls free once, balancing the single lock taken
                    // before submit.
                    free();
                }

                @Override
                public void failed(Throwable t)
                {
                    free();
                }

                @Override
                public void cancelled()
                {
                    free();
                }
            });

            return 0;
        });
        // Shutting the executor down ends its thread once the request is handed on.
        asyncExecutor.dispose();
    }

    @Override
    protected void doWrite(DataPoint dataPoint)
    {
        send(dataPoint);
    }
}
