// Stand-in for Google Play Games: the Games API of the sign-in client and its current player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "games";

	public static final class Players {
		/** The signed-in player of a connected client built with the Games API. */
		public static Player getCurrentPlayer(GoogleApiClient client) {
			if (!client.isConnected() || !client.hasApi(API)) {
				throw new IllegalStateException("GoogleApiClient is not connected to the Games API");
			}
			return GoogleApiClient.signedInPlayer();
		}
	}
}
