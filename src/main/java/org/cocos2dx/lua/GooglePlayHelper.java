/*
 * Connects to Google Play Games services through a GoogleApiClient and handles sign-in failures.
 * init must be called first to build the client, and the host activity then forwards onStart,
 * onStop and onActivityResult here. Connection results come back through the callback methods:
 * success goes on to the listener, while a failure may start a resolution activity whose result
 * returns with request code RC_RESOLVE. The _autoSignIn and _resolving flags are shared by signIn,
 * onConnectionFailed and onActivityResult, and they decide whether a failure is acted on or
 * ignored.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.zaltavel.dragonsaga.R;

public class GooglePlayHelper implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener
{
	static final String TAG = "GooglePlayHelper";
	
	GoogleApiClient _googleApiClient = null;
	Activity _activity = null;	
	/**
	 * _autoSignIn allows interactive resolution in onConnectionFailed. _resolving stays true while
	 * a resolution activity is pending, so repeated failures don't launch another.
	 */
	public boolean _autoSignIn = false;
	public boolean _resolving = false;
	
	/**
	 * This request code matches the resolution activity to its result in onActivityResult, and it
	 * is also passed to the error dialog.
	 */
	final static int RC_RESOLVE = 9001;
		
	public interface GooglePlayHelperListener
	{
		public void  onConnected();    
	}
	
	/**
	 * This may stay null, in which case a successful connection is only logged.
	 */
	GooglePlayHelperListener _listener = null;
	
	public void init(Activity activity, GooglePlayHelperListener listener)
	{
		_activity = activity;
		_listener = listener;

		_googleApiClient = new GoogleApiClient.Builder(_activity)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.addApi(Games.API).addScope(Games.SCOPE_GAMES)
			.build();
		
	}
	
	public GoogleApiClient getApiClient()
	{
		return _googleApiClient;
	}
	
	/**
	 * Does nothing if the client is already connected. The flag only decides whether a later
	 * failure is resolved interactively, so with false a failed connect stays silent.
	 */
	public void signIn(boolean bAuto)
	{
		Log.d(TAG, "signIn : "+bAuto);
		if( !_googleApiClient.isConnected())
		{
			_autoSignIn = bAuto;
			_googleApiClient.connect();
		}
	}
	
	public void onStart() {
		Log.d(TAG, "onStart");
		
		// Reconnects without touching _autoSignIn, so whether a failure here prompts the user
		// depends on the last signIn call or resolution result.
		if( !_googleApiClient.isConnected())
		{
			_googleApiClient.connect();
		}
	}

	public void onStop() {	
		Log.d(TAG, "onStop");
		
		if (_googleApiClient != null && _googleApiClient.isConnected())
		{
			_googleApiClient.disconnect();
		}
	}
	
	public void onActivityResult(int requestCode, int responseCode,
            Intent intent) 
	{
		Log.d(TAG, String.format("onActivityResult : request[%d] response[%d]", requestCode, responseCode));

		// Both flags are cleared for any result, so later failures, including those from onStart,
		// won't prompt again until signIn(true) is called.
		if(requestCode == RC_RESOLVE)
		{
			_resolving = false;
			_autoSignIn = false;
            if (responseCode == Activity.RESULT_OK) {
            	Log.d(TAG, "onActivityResult: RC_RESOLVE (OK)");
            	_googleApiClient.connect();
            } else {
                // A cancelled resolution shows nothing and does not retry the connection.
                if (responseCode == Activity.RESULT_CANCELED) 
                {
                } else {
                    // Bring up an error dialog to alert the user that sign-in
                    // failed.
                	Log.d(TAG, "onActivityResult: RC_RESOLVE (Error)");
                    showActivityResultError(_activity,requestCode,responseCode,R.string.unknown_error);
                }
            }
		}
	} 

	@Override
	public void onConnected(Bundle arg0) {
		Log.d(TAG, "onConnected");

		if (_listener != null) {
			_listener.onConnected();
        }
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects right away after any suspension, whatever the cause.
		Log.d(TAG, "onConnectionSuspended: " + cause);
		if (_googleApiClient != null) {
			_googleApiClient.connect();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {		
		Log.d(TAG, String.format("onConnectionFailed : %d - %s",connectionResult.getErrorCode(),connectionResult.toString()));
		
		if( _resolving )
		{
			Log.d(TAG, "onConnectionFailed : resolving");
			return;
		}
		
		if(_autoSignIn)
		{
			if (connectionResult.hasResolution()) {
				try {
					connectionResult.startResolutionForResult(_activity, RC_RESOLVE);
					// The flag is set only after the resolution launches, and if sending fails the
					// client simply tries connect again.
					_resolving = true;
	            } catch (IntentSender.SendIntentException e) {
	                // The intent was canceled before it was sent.  Attempt to connect to
	                // get an updated ConnectionResult.
	            	_googleApiClient.connect();
	            }
			} else {
	            int errorCode = connectionResult.getErrorCode();
				// Without a resolution, this shows Play services' standard dialog for the error
				// code, or a generic alert if no such dialog exists.
				Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, _activity, RC_RESOLVE);
	            if (errorDialog != null) {
					errorDialog.show();
	            } else {	            
					showAlert(_activity,_activity.getString(R.string.unknown_error));	            
	            }
			}
		}
	}

	public static Dialog makeSimpleDialog(Activity activity, String text) {
		return (new AlertDialog.Builder(activity)).setMessage(text)
				.setNeutralButton(android.R.string.ok, null).create();
	}

	public static void showAlert(Activity activity, String message) {
		(new AlertDialog.Builder(activity)).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}

	/**
	 * Turns a Games activity result code into a dialog. Three known codes get their own messages,
	 * and any other code falls back to the Play services dialog and then to errorDescription,
	 * which is a string resource id.
	 */
	public static void showActivityResultError(Activity activity, int requestCode, int actResp,
			int errorDescription) {
		if (activity == null) {
			Log.e(TAG, "*** No Activity. Can't show failure dialog!");
			return;
		}
		Dialog errorDialog;

		switch (actResp) {
		case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
			errorDialog = makeSimpleDialog(activity,
					activity.getString(R.string.app_misconfigured));
			break;
		case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
			errorDialog = makeSimpleDialog(activity,
					activity.getString(R.string.sign_in_failed));
			break;
		case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
			errorDialog = makeSimpleDialog(activity,
					activity.getString(R.string.license_failed));
			break;
		default:
			// The standard dialog is picked from the current Play services availability status,
			// not from actResp.
			errorDialog = GooglePlayServicesUtil.getErrorDialog(
					GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity),
					activity, requestCode, null);
			if (errorDialog == null) {
				Log.e(TAG, "No standard error dialog available. Making fallback dialog.");
				errorDialog = makeSimpleDialog(activity,
						activity.getString(errorDescription));
			}
		}
		
		errorDialog.show();
	}

}
