/*
 * Supplies exit and lifecycle hooks that do nothing, and isHasExitPage always reports false.
 */
package org.cocos2dx.lua;

import android.app.Activity;

public class CSDKHelper {

	public static void init(Activity activity)
	{
	}
	
	public static boolean isHasExitPage()
	{
	
		return false;
		
	}
	
	public static void doExit()
	{
	}
	
	public static void onResume()
	{
	}
	
	public static void onPause()
	{
	}
}
