package com.huawei.hms.jos.games;

import android.content.Intent;

import app.core.Task;

import com.huawei.hms.common.HuaweiApiInterface;
import com.huawei.hms.jos.games.ranking.Ranking;
import com.huawei.hms.jos.games.ranking.RankingScore;
import com.huawei.hms.jos.games.ranking.ScoreSubmissionInfo;

import java.util.List;

/**
 * Rankings API
 */
public interface RankingsClient extends HuaweiApiInterface{

    /**
     * Return ranking top scores with a specified time dimension.
     *
     * @param rankingId Ranking Id.
     * @param maxResults Maximum number of returned records.
     * @param timeDimension Ranking time dimension.
     * @param reload true to bypass the device cache.
     */
    Task<RankingScores> getRankingTopScores(String rankingId, int maxResults, int timeDimension,
        boolean reload);

    /**
     * Return ranking top scores with a specified time dimension.
     *
     * @param rankingId Ranking Id.
     * @param maxResults Maximum number of returned records.
     * @param timeDimension Ranking time dimension.
     * @param offset Offset of the requested page.
     * @param pageDirection Paging direction.
     */
    Task<RankingScores> getRankingTopScores(String rankingId, int maxResults, int timeDimension,
        long offset, int pageDirection);

    /**
     * Return the ranking scores around the current player with a specified time dimension.
     *
     * @param rankingId Ranking Id.
     * @param maxResults Maximum number of returned records.
     * @param timeDimension Ranking time dimension.
     * @param reload true to bypass the device cache.
     */
    Task<RankingScores> getPlayerCenteredRankingScores(String rankingId, int maxResults,
        int timeDimension, boolean reload);

    /**
     * Return the ranking scores around the current player with a specified time dimension.
     *
     * @param rankingId Ranking Id.
     * @param timeDimension Ranking time dimension.
     * @param maxResults Maximum number of returned records.
     * @param offset Offset of the requested page.
     * @param pageDirection Paging direction.
     */
    Task<RankingScores> getPlayerCenteredRankingScores(String rankingId, int timeDimension,
        int maxResults, long offset, int pageDirection);

    /**
     * Obtain more rankings.
     *
     * @param rankingId Ranking Id.
     * @param offset Offset of the requested page.
     * @param maxResults Maximum number of returned records.
     * @param rankingScoreGotFlag start flag.
     * @param timeDimension Ranking time dimension.
     */
    Task<RankingScores> getMoreRankingScores(String rankingId, long offset,
                                             int maxResults, int rankingScoreGotFlag, int timeDimension);

    /**
     * Obtain the rankings list.
     *
     * @return The rankings list.
     */
    Task<List<Ranking>> getRankingSummary(boolean reload);

    /**
     * Obtain a ranking.
     *
     * @param rankingId Ranking Id.
     * @param reload The device cache will be bypassed if its set to true.
     * @return The ranking.
     */
    Task<Ranking> getRankingSummary(String rankingId, boolean reload);

    /**
     * Obtain a record of the current player for a ranking.
     *
     * @param rankingId Ranking Id.
     * @param timeDimension Ranking time dimension.
     * @return The current player's record.
     */
    Task<RankingScore> getCurrentPlayerRankingScore(String rankingId, int timeDimension);

    /**
     * Obtain the ranking list intent.
     *
     * @return The ranking list intent.
     */
    Task<Intent> getTotalRankingsIntent();

    /**
     * Obtain the ranking details intent to view the details of a specific
     * ranking.
     *
     * @param rankingId Ranking Id.
     * @return The ranking details intent.
     */
    Task<Intent> getRankingIntent (String rankingId);

    /**
     * Obtain the ranking details intent to view the details page of a specific
     * ranking in the specified ranking time dimension.
     *
     * @param rankingId Ranking Id.
     * @param timeDimension Ranking display dimension.
     * @return The ranking details intent.
     */
    Task<Intent> getRankingIntent (String rankingId, int timeDimension);

    /**
     * Report a player score to a ranking.
     *
     * @param rankingId Ranking Id.
     * @param rankingScore Player score.
     */
    void submitRankingScore (String rankingId, long rankingScore);

    /**
     * Report a player score to a ranking.
     *
     * @param rankingId Ranking Id.
     * @param rankingScore Player score.
     * @param extraScoreData Additional information of the score.
     */
    void submitRankingScore (String rankingId, long rankingScore, String extraScoreData);

    /**
     * Report a player score to a ranking and return the submission result.
     *
     * @param rankingId Ranking Id.
     * @param rankingScore Player score.
     */
    Task<ScoreSubmissionInfo> submitScoreWithResult (String rankingId, long rankingScore);

    /**
     * Report a player score to a ranking and return the submission result.
     *
     * @param rankingId Ranking Id.
     * @param rankingScore Player score.
     * @param extraScoreData Additional information of the score.
     * @return Information about the reported score.
     */
    Task<ScoreSubmissionInfo> submitScoreWithResult (String rankingId, long rankingScore,
        String extraScoreData);

    /**
     * Obtain the ranking switch status.
     *
     * @return Current ranking switch status.
     */
    Task<Integer> getRankingSwitchStatus();

    /**
     * Configure the ranking switch.
     *
     * @param rankingSwitchStatus Ranking switch status.
     * @return Current ranking switch status
     */
    Task<Integer> setRankingSwitchStatus(int rankingSwitchStatus);

    /**
     * A ranking together with its scores.
     */
    class RankingScores {
        /**
         * The ranking these scores belong to. It is stored exactly as passed in and is never
         * checked, so it may be null.
         */
        private Ranking ranking;

        /**
         * Held by reference. The list is neither copied nor wrapped, so changes made to it by the
         * caller or a reader show up in this object.
         */
        private List<RankingScore> rankingScores;

        /**
         * Neither argument is validated or copied. A null list stays null and an empty list stays
         * empty, so readers must handle both cases.
         */
        public RankingScores(Ranking ranking, List<RankingScore> rankingScores) {
            this.ranking = ranking;
            this.rankingScores = rankingScores;
        }

        /**
         * Returns the stored ranking as it is, and may return null if null was passed to the
         * constructor.
         */
        public Ranking getRanking() {
            return ranking;
        }

        /**
         * Returns the same list instance given to the constructor, not a copy. A caller that
         * modifies it changes what every later call sees.
         */
        public List<RankingScore> getRankingScores() {
            return rankingScores;
        }
    }
}
