/*
 * Stand-in for Play Games services: what the server answers to a submitted score.
 */
package com.google.android.gms.games.leaderboard;

public class ScoreSubmissionData {
    private final Result result;

    public ScoreSubmissionData(Result result) {
        this.result = result;
    }

    /** The server keeps one all-time best, so every time span answers from it. */
    public Result getScoreResult(int timeSpan) {
        return result;
    }

    public static final class Result {
        public final long rawScore;
        public final boolean newBest;

        public Result(long rawScore, boolean newBest) {
            this.rawScore = rawScore;
            this.newBest = newBest;
        }
    }
}
