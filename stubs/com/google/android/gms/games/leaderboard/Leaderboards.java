package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the games SDK's leaderboards: scores are kept per board, not sent. */
public class Leaderboards {

	public final Map<String, Long> scores = new HashMap<String, Long>();

	public Intent getLeaderboardIntent(Object client, String boardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
				.putExtra("com.google.android.gms.games.LEADERBOARD_ID", boardId);
	}

	public void submitScore(Object client, String boardId, long score) {
		// Stores the last score sent, better or not, and sends nothing.
		scores.put(boardId, score);
	}
}
