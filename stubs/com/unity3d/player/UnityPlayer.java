/*
 * Stand-in for the Unity engine's player (Unity can't be had here): it keeps the current activity
 * and prints each message that the named game object would receive.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String arg) {
		System.out.println("UnitySendMessage " + gameObject + "." + method + " " + arg);
	}
}
