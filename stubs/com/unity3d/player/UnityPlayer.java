// Stand-in for Unity's player (the Unity engine can't be had here): a plain view in the game's
// place, and UnitySendMessage, which prints each message and keeps it so that a run can see what
// Unity received.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class UnityPlayer extends View
{
	/** Every message sent to Unity so far, as "object.method(argument)". */
	public static final List<String> messages = new ArrayList<String>();

	public UnityPlayer(Context context)
	{
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}

	public static void UnitySendMessage(String gameObject, String method, String argument)
	{
		String message = gameObject + "." + method + "(" + argument + ")";
		messages.add(message);
		System.out.println("Unity received " + message);
	}
}
