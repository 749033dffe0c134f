/*
 * Stand-in for the Unity engine's player (an engine: a plain stand-in, not a rebuild). The game
 * would get each UnitySendMessage on its game object; here each one is printed on one line
 * (object, method, message) and kept in order, so a run and a test show what the game receives.
 */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
	/** Every message sent so far: {object, method, message}. */
	public static final List<String[]> messages = new CopyOnWriteArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		messages.add(new String[] { gameObject, methodName, message });
		System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
	}
}
