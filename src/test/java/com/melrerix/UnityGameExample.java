package com.melrerix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.melrerix.m4399adapter.m4399adapter;
import com.melrerix.softkeyboard.SoftKeyboard;
import com.melrerix.softkeyboard.ResourceUtil;

/**
 * The Unity game's part, run under Robolectric: starts both plug-in activities and makes the calls
 * that the game's scripts make. UnityPlayer prints what Unity receives; this prints the toasts.
 * Run it with: mvn test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample
{
	@Test
	public void playTheGame()
	{
		SoftKeyboard keyboard = Robolectric.buildActivity(SoftKeyboard.class).setup().get();
		keyboard.Initialize(keyboard);
		keyboard.ShowInput("Player1", false, "OK", "Cancel");
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Player presses OK");
		keyboard.findViewById(ResourceUtil.getId(keyboard, "sendButton")).performClick();
		keyboard.ShowInput("", true, "OK", "Cancel");
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Player presses Cancel");
		keyboard.findViewById(ResourceUtil.getId(keyboard, "cancelButton")).performClick();
		keyboard.ShowInput("", false, "OK", "Cancel");
		keyboard.HideInput();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Game hid the bar");
		
		m4399adapter adapter = Robolectric.buildActivity(m4399adapter.class).setup().get();
		adapter.Initialize(adapter, "GAME-KEY", "Snake");
		System.out.println("Player buys 120 gems, and the 4399 stand-in answers unpaid");
		adapter.Payment(120, "120 gems", "order-1");
		System.out.println("Player sees the toast " + ShadowToast.getTextOfLatestToast());
	}
}
