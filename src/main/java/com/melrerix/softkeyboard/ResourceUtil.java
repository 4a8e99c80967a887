package com.melrerix.softkeyboard;

import android.content.Context;

/**
 * Finds resource ids by name in the app's own package, so the plug-in needs no R class of the game.
 */
public class ResourceUtil
{
	public static int getLayoutId(Context context, String name)
	{
		return getIdentifier(context, name, "layout");
	}
	
	public static int getId(Context context, String name)
	{
		return getIdentifier(context, name, "id");
	}
	
	static int getIdentifier(Context context, String name, String type)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
