// Stand-in for Google Play services' API client (sign-in). No player is signed in unless a test's
// own call to signInPlayer signs one in. connect answers later on the main thread: onConnected
// when a player is signed in, else onConnectionFailed with SIGN_IN_REQUIRED, whose resolution is
// the sign-in screen.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private static Player sSignedInPlayer = null;

	/** Called by tests only: the player that the sign-in service has signed in, or null. */
	public static synchronized void signInPlayer(Player player) {
		sSignedInPlayer = player;
	}

	public static synchronized Player signedInPlayer() {
		return sSignedInPlayer;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<ConnectionCallbacks> mCallbacks;
	private final List<OnConnectionFailedListener> mFailedListeners;
	private final List<String> mApis;
	private boolean mConnected = false;

	GoogleApiClient(Builder builder) {
		mCallbacks = new ArrayList<ConnectionCallbacks>(builder.mCallbacks);
		mFailedListeners = new ArrayList<OnConnectionFailedListener>(builder.mFailedListeners);
		mApis = new ArrayList<String>(builder.mApis);
	}

	/** Whether this client was built with the given API. */
	public boolean hasApi(String api) {
		return mApis.contains(api);
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void connect() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mConnected) {
					return;
				}
				if (signedInPlayer() != null) {
					mConnected = true;
					for (ConnectionCallbacks callbacks : mCallbacks) {
						callbacks.onConnected(null);
					}
				} else {
					ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
							new Intent(ConnectionResult.ACTION_SIGN_IN));
					for (OnConnectionFailedListener listener : mFailedListeners) {
						listener.onConnectionFailed(result);
					}
				}
			}
		});
	}

	public void disconnect() {
		mConnected = false;
	}

	public static class Builder {
		final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
		final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();
		final List<String> mApis = new ArrayList<String>();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListeners.add(listener);
			return this;
		}

		public Builder addApi(String api) {
			mApis.add(api);
			return this;
		}

		/** Scopes are not checked here: a signed-in player grants them all. */
		public Builder addScope(String scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
