// Stand-in for the Play Games client, which is not rebuilt here: it keeps the scores submitted to
// each leaderboard on this device, and a leaderboard's screen is an intent that carries them.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

public class GamesClient {
	public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
	public static final String EXTRA_SCORES = "scores";

	private final HashMap<String, ArrayList<Long>> mScores = new HashMap<String, ArrayList<Long>>();

	public void submitScore(String leaderboardId, long score) {
		if (!mScores.containsKey(leaderboardId)) mScores.put(leaderboardId, new ArrayList<Long>());
		mScores.get(leaderboardId).add(score);
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		ArrayList<Long> scores = new ArrayList<Long>();
		if (mScores.containsKey(leaderboardId)) scores.addAll(mScores.get(leaderboardId));
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
				.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId)
				.putExtra(EXTRA_SCORES, scores);
	}
}
