package com.google.android.gms.games.a_2;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the games SDK's leaderboards: scores are kept per board, not sent. */
public class i {

	public static final Map<String, Long> scores = new HashMap<String, Long>();

	// the leaderboard screen's intent
	public static Intent a(Object client, String boardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
				.putExtra("com.google.android.gms.games.LEADERBOARD_ID", boardId);
	}

	// submits a score
	public static void a(Object client, String boardId, long score) {
		scores.put(boardId, score);
	}
}
