/*
 * Connects the game's platform features to Google Play Games through a GoogleApiClient, with
 * BasicPlatformManager registered as the fallback. The launcher maps achievement ids through
 * mapAchievement. setUp declares the features, builds the client and starts an asynchronous
 * connect. Unlocking, score submission, leaderboard display and data refresh first check that the
 * client is connected and otherwise do nothing, with showLeaderboard returning false. Each
 * successful connection runs refreshData, which loads the player's best score and a friend count.
 * saveScore brackets a submission with lock() and free(), then records whether it was a new best.
 * A connection failure may start a resolution activity, and its outcome comes back through
 * onActivityResult.
 */
package com.lantevan.etoilestar.android;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.provider.Settings;

import com.badlogic.gdx.backends.android.AndroidEventListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.ErrorDialogFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.lantevan.framework.managers.platform.PlatformManager;

import java.util.HashMap;

public class AndroidPlatformManager extends PlatformManager
implements AndroidEventListener{
    
    /**
     * Request code sent with the resolution intent and matched in onActivityResult.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Request code for the leaderboard screen; onActivityResult does nothing for it.
     */
    private static final int REQUEST_LEADERBOARD = 1002;
    
    /**
     * newBest flag from the last completed submission; false until one returns.
     */
    private boolean isHighScore;
    /**
     * Raw score last loaded for the current player; 0 until a load returns.
     */
    private long highScore;
    /**
     * Number of ranked top-score entries minus one, from the last load; 0 before any load.
     */
    private int friendCount;
    private Activity activity;
    private GoogleApiClient client;
    private HashMap<String, String> achievementMap;
    /**
     * True while a resolution or error dialog is in progress, so further failure callbacks are
     * ignored; only onActivityResult for REQUEST_RESOLVE_ERROR clears it.
     */
    private boolean isResolvingAnError = false;
    
    /**
     * Bundle key under which the error code is handed to the error dialog.
     */
    private static final String DIALOG_ERROR = "dialog_error";

    public AndroidPlatformManager(Activity activity) {
        super("android", false);
        
        setActivity(activity);
        setAchievementMap(new HashMap<String, String>());

        // The fallback shares the same activity.
        fallback(new BasicPlatformManager(getActivity()));
    }
    
    /**
     * Returns this so the launcher can chain calls; mapping the same etoileId again replaces the
     * earlier Android id.
     */
    public AndroidPlatformManager mapAchievement(String etoileId, String androidId) {
        getAchievementMap().put(etoileId, androidId);
        return this;
    }

    @Override
    public void unlockAchievement(String id) {
        // Ids with no mapping and calls made while disconnected are dropped without any error.
        if(getClient().isConnected()) {
            String androidId = getAchievementId(id);
            if(androidId != null) {
                Games.Achievements.unlock(getClient(), androidId);            
            }
        }
    }
    
    /**
     * Returns null for an unmapped id, which unlockAchievement treats as nothing to unlock.
     */
    private String getAchievementId(String id) {
        if(getAchievementMap().containsKey(id)) {
            return getAchievementMap().get(id);
        }
        return null;
    }
    
    private HashMap<String, String> getAchievementMap() {
        return achievementMap;
    }

    private void setAchievementMap(HashMap<String, String> map) {
        achievementMap = map;
    }

    @Override
    public String getUserId() {
        // Uses the device's ANDROID_ID secure setting, so it works whether or not the client is
        // connected.
        return Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @Override
    public int getFriendCount() {
        return friendCount;
    }
    
    private void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    private Activity getActivity() {
        return activity;
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }
    
    private String getLeaderboardId() {
        // A single leaderboard, read from the leaderboard_0 string resource, is used for
        // submitting, loading and display.
        return getActivity().getString(R.string.leaderboard_0);
    }

    private GoogleApiClient getClient() {
        return client;
    }

    /**
     * Builds the client with the Plus and Games APIs and their scopes, showing popups over the
     * activity's content view; it does not connect, which setUp does next.
     */
    private GoogleApiClient buildClient() {
        return new GoogleApiClient.Builder(getActivity())
            .addApi(Plus.API)
            .addScope(Plus.SCOPE_PLUS_LOGIN)
            .addApi(Games.API, Games.GamesOptions.builder().build())
            .addScope(Games.SCOPE_GAMES)
            .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks(){

                @Override
                public void onConnected(Bundle bundle) {
                    // Every connection, including reconnects after a resolution, refreshes the
                    // high score and friend count.
                    refreshData();
                }

                @Override
                public void onConnectionSuspended(int i) {
                }
                
            })
            .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                @Override
                public void onConnectionFailed(ConnectionResult result) {
                    if(!isResolvingAnError) {
                        if(result.hasResolution()) {
                            try {
                                // The flag is raised before the resolution starts, so failures
                                // reported meanwhile are ignored.
                                isResolvingAnError = true;
                                result.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
                            } catch(IntentSender.SendIntentException e) {
                                // If the resolution intent cannot be sent, it reconnects directly;
                                // the flag stays true, so a failure from this retry is ignored.
                                getClient().connect();
                            }
                        } else {
                            // With no resolution, the error code is shown in a dialog, and the
                            // flag keeps later failures from opening more dialogs.
                            showErrorDialog(result.getErrorCode());
                            isResolvingAnError = true;
                        }
                    }
                }
                
                private void showErrorDialog(int errorCode) {
                    ErrorDialogFragment dialog = new ErrorDialogFragment();
                    Bundle args = new Bundle();
                    args.putInt(DIALOG_ERROR, errorCode);
                    dialog.setArguments(args);
                    dialog.show(getActivity().getFragmentManager(), "errordialog");
                }
                
            })
            .setViewForPopups(getActivity().findViewById(android.R.id.content))
            .build();
    }

    private void setClient(GoogleApiClient client) {
        this.client = client;
    }

    @Override
    public void saveScore(long score) {
        if(getClient().isConnected()) {
            // free() is the first thing the callback does, so the lock is released before the
            // result is examined.
            lock();
            Games.Leaderboards.submitScoreImmediate(getClient(), getLeaderboardId(), score)
                .setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
                    @Override
                    public void onResult(Leaderboards.SubmitScoreResult result) {
                        free();
                        if (result != null) {
                            // Looks at the result for time span 2, the same span refreshData
                            // loads; when that result is null, isHighScore keeps its previous
                            // value.
                            if(result.getScoreData().getScoreResult(2) != null) {
                                setIsHighScore(result.getScoreData().getScoreResult(2).newBest);
                            }
                        }
                        // Requested once the submission has completed, so it loads the new best.
                        refreshData();
                    }
                });
        }
    }

    @Override
    public boolean isHighScore() {
        return isHighScore;
    }
    
    private void setIsHighScore(boolean isHighScore) {
        this.isHighScore = isHighScore;
    }

    @Override
    public long getHighScore() {
        return highScore;
    }
    
    private void setHighScore(long highScore) {
        this.highScore = highScore;
    }

    @Override
    public boolean showLeaderboard() {
        if(getClient().isConnected()) {
            getActivity().startActivityForResult(Games.Leaderboards
                    .getLeaderboardIntent(getClient(), getLeaderboardId()), REQUEST_LEADERBOARD);
            return true;
        }
        return false;
    }

    public void refreshData() {
        if(getClient().isConnected()) {
            // A null score leaves highScore unchanged.
            Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getClient(), getLeaderboardId(), 2, 0)
            .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                @Override
                public void onResult(Leaderboards.LoadPlayerScoreResult r) {
                    if(r.getScore() != null) {
                        setHighScore(r.getScore().getRawScore());
                    }
            }});

            // Asks for at most 25 top scores with the same span value 2, with the final true
            // requesting a fresh load.
            Games.Leaderboards.loadTopScores(getClient(), getLeaderboardId(), 2, 1, 25, true)
            .setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {

                @Override
                public void onResult(Leaderboards.LoadScoresResult r) {
                    if(r != null) {
                        int count = 0;
                        // Counts ranked entries until an unranked one or the end of the list
                        try {
                            // Example: ranks 1, 2, 3 then -1 give count 3 and friendCount 2; an
                            // empty list throws on get(0), so count stays 0 and friendCount is
                            // max(0, -1) = 0; 25 ranked entries end when get(25) throws, giving
                            // 24.
                            LeaderboardScore score = r.getScores().get(count);
                            while(score.getRank() != -1) {
                                count ++;
                                score = r.getScores().get(count);
                            }
                        } catch(Exception e) {
                        }
                        setFriendCount(Math.max(0, count - 1));
                        // The scores are held by the result until it is released.
                        r.release();
                    }
                }
                
            });
        }
    }

    @Override
    protected boolean doCan(Integer feature) {
        // Every feature counts as available exactly when the client is connected, whichever
        // feature is asked about.
        return getClient().isConnected();
    }

    @Override
    public void setUp() {
        addFeature(Score);
        addFeature(FriendCount);
        addFeature(Leaderboard);
        addFeature(User);
        
        setClient(buildClient());
        // The connect is asynchronous; its outcome arrives through the callbacks set in
        // buildClient.
        getClient().connect();
    }

    @Override
    public void tearDown() {
        if(getClient().isConnected()) {
            getClient().disconnect();
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Only resolution results are handled; results from the leaderboard screen fall through.
        if(requestCode == REQUEST_RESOLVE_ERROR) {
            isResolvingAnError = false;
            if(responseCode == Activity.RESULT_OK) {
                // Skips connecting when a connect is already in progress or has finished, so it
                // doesn't start twice.
                if (!getClient().isConnecting() && !getClient().isConnected()) {
                    getClient().connect();
                }
            } else {
                // Any result other than RESULT_OK, such as the user cancelling, calls fallback().
                fallback();
            }
        }
    }
}
