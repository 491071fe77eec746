/*
 * Offline platform manager that keeps the best score in the local file saves/save.txt and uses the
 * device's ANDROID_ID as the user id. Achievements and the leaderboard do nothing and friend count
 * is always 0. doCan reports every feature as available, and setUp declares only Score and User.
 */
package com.lantevan.etoilestar.android;

import android.app.Activity;
import android.provider.Settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.lantevan.framework.managers.platform.PlatformManager;

public class BasicPlatformManager extends PlatformManager {
    
    private Activity activity;
    private boolean isHighScore;
    private static final String SAVE_PATH = "saves/save.txt";

    public BasicPlatformManager(Activity activity) {
        super("android", false);
        
        setActivity(activity);
    }
    
    private Activity getActivity() {
        return activity;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void unlockAchievement(String id) {
        
    }

    @Override
    public boolean isHighScore() {
        return isHighScore;
    }

    private void setIsHighScore(boolean isHighScore) {
        this.isHighScore = isHighScore;
    }

    @Override
    public void saveScore(long score) {
        // Example: the file holds 1200; a score of 1500 rewrites it and sets the flag, while 1200
        // leaves the file as is and clears the flag because the comparison is strict.
        long highScore = getHighScore();
        if(score > highScore) {
            FileHandle file = Gdx.files.local(SAVE_PATH);
            // Writing with append false replaces the whole file, so it holds only the decimal text
            // of one number.
            file.writeString(score + "", false);
            setIsHighScore(true);
        } else {
            setIsHighScore(false);
            
        }
    }

    @Override
    public long getHighScore() {
        // The file is read again on each call; a missing file or content that does not parse as a
        // long both give 0.
        FileHandle file = Gdx.files.local(SAVE_PATH);
        if(!file.exists()) {
            return 0;
        } else {
            try {
                return Long.parseLong(file.readString());
            } catch(Exception e) {
                
            }
        }
        return 0;
    }

    @Override
    public boolean showLeaderboard() {
        return false;
    }

    @Override
    public String getUserId() {
        return Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @Override
    public int getFriendCount() {
        return 0;
    }

    @Override
    protected boolean doCan(Integer feature) {
        return true;
    }

    @Override
    public void setUp() {
        addFeature(Score);
        addFeature(User);
    }

    @Override
    public void tearDown() {

    }

    @Override
    public void update() {

    }

}
