/*
 * Stand-in for Play Games services: the server's leaderboards, in memory. Each leaderboard keeps
 * the player's best score.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Leaderboards {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    /** The player's best score per leaderboard id. */
    public final Map<String, Long> bestScores = new ConcurrentHashMap<>();

    /**
     * The client is ignored and one best per id covers every time span, while the real service
     * keeps separate daily, weekly and all-time bests.
     */
    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        boolean newBest = best == null || score > best;
        if (newBest) {
            bestScores.put(leaderboardId, score);
        }
        return new PendingResult<>(new SubmitScoreResult(new ScoreSubmissionData(new ScoreSubmissionData.Result(score, newBest))));
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection) {
        return new PendingResult<>(new LoadPlayerScoreResult(playerScore(leaderboardId)));
    }

    /**
     * The span, collection and forceReload arguments are ignored and only the player's own kept
     * score is listed, unlike the real service, which ranks all players' scores.
     */
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        List<LeaderboardScore> scores = new ArrayList<>();
        LeaderboardScore score = playerScore(leaderboardId);
        if (score != null && maxResults > 0) {
            scores.add(score);
        }
        return new PendingResult<>(new LoadScoresResult(scores));
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    /** Only the player is on this server, so a kept score ranks first. */
    private LeaderboardScore playerScore(String leaderboardId) {
        Long best = bestScores.get(leaderboardId);
        return best == null ? null : new LeaderboardScore(1, best);
    }

    public static final class SubmitScoreResult {
        private final ScoreSubmissionData scoreData;

        SubmitScoreResult(ScoreSubmissionData scoreData) {
            this.scoreData = scoreData;
        }

        public ScoreSubmissionData getScoreData() {
            return scoreData;
        }
    }

    public static final class LoadPlayerScoreResult {
        private final LeaderboardScore score;

        LoadPlayerScoreResult(LeaderboardScore score) {
            this.score = score;
        }

        public LeaderboardScore getScore() {
            return score;
        }
    }

    public static final class LoadScoresResult {
        private final List<LeaderboardScore> scores;

        LoadScoresResult(List<LeaderboardScore> scores) {
            this.scores = scores;
        }

        public List<LeaderboardScore> getScores() {
            return scores;
        }

        /** Lets go of the loaded scores. */
        public void release() {
            scores.clear();
        }
    }
}
