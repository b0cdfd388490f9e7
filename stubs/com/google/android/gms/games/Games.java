package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.Leaderboards;

/** Stand-in for the games SDK's entry: only its leaderboards are used. */
public class Games {

	public static final Leaderboards Leaderboards = new Leaderboards();
}
