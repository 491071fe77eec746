/*
 * Base for a named, reference-counted resource whose subclasses do the actual loading and
 * unloading. setUp and reload both end in load, which runs doLoad and then stamps lastLoadingTime
 * with the wall clock; tearDown and reload run doUnload. The count is only stored here, and the
 * manager that owns the asset decides when it has reached zero. isDebug goes through the linked
 * manager, so it needs setAssetManager first.
 */
package com.lantevan.framework.managers.asset;

public abstract class Asset {

    private AssetManager assetManager;

    private String asset;

    /**
     * Plain counter with no bounds; it goes below zero when freed more times than requested.
     */
    private int instanceCount;

    private long lastLoadingTime;

    public Asset(String asset) {
        this.asset = asset;
    }

    public String getId() {
        return getAsset();
    }

    String getAsset() {
        return asset;
    }

    private void setAsset(String asset) {
        this.asset = asset;
    }

    public void incrementInstanceCount() {
        setInstanceCount(getInstanceCount() + 1);
    }

    public void decrementInstanceCount() {
        setInstanceCount(getInstanceCount() - 1);
    }

    int getInstanceCount() {
        return instanceCount;
    }

    private void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    protected boolean isDebug() {
        return getAssetManager().isDebug();
    }

    private AssetManager getAssetManager() {
        return assetManager;
    }

    void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    /**
     * Loading stamps the time again, so a changed file is reloaded once, not on every update.
     */
    public void reload() {
        doUnload();
        load();
    }

    public void setUp() {
        load();
    }

    public void tearDown() {
        unload();
    }

    private void load() {
        doLoad();
        // Stamped after doLoad, so a load that throws keeps the previous time.
        setLastLoadingTime(System.currentTimeMillis());
    }

    private void unload() {
        doUnload();
    }

    public void setLastLoadingTime(long lastLoadingTime) {
        this.lastLoadingTime = lastLoadingTime;
    }

    public long getLastLoadingTime() {
        return lastLoadingTime;
    }

    protected abstract void doLoad();

    protected abstract void doUnload();

    public abstract long getLastModificationTime();
}
