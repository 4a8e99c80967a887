/*
 * Exercises the SoftKeyboard input bar and SoftKeyboardStateHelper under Robolectric, reading the
 * activity's package-visible views and the messages UnityPlayer records. The tests expect showing,
 * hiding and sending to settle only after queued main-looper work runs, so each helper drains the
 * looper after acting. Keyboard opening is simulated by shrinking the default display and firing a
 * global layout by hand.
 */
package com.melrerix.softkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import com.unity3d.player.UnityPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest
{
	SoftKeyboard activity;
	
	@Before
	public void initialize()
	{
		activity = Robolectric.buildActivity(SoftKeyboard.class).setup().get();
		activity.Initialize(activity);
		idle();
		// Cleared after setup so each test's list holds only what it caused.
		UnityPlayer.messages.clear();
	}
	
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	void showInput(String content)
	{
		activity.ShowInput(content, false, "OK", "Back");
		idle();
	}
	
	boolean barShown()
	{
		return activity.m_keyboardLayout.getVisibility() == View.VISIBLE;
	}
	
	/** A finger down and up at the middle of the view, dispatched from the window's root. */
	void tap(View view)
	{
		// The events go to the root at window coordinates, so the touch passes through every
		// parent as a real finger would.
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View root = view.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}
	
	void setVisibleHeight(int height)
	{
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height);
		// Dispatched by hand right after the resize so layout listeners on m_mainLayout recompute
		// at once.
		activity.m_mainLayout.getViewTreeObserver().dispatchOnGlobalLayout();
	}
	
	@Test
	public void initializeLaysHiddenBarOverUnityView()
	{
		// The Unity view's layout is child 0 and the bar child 1, so the bar draws above the game.
		assertEquals(2, activity.m_ViewGroup.getChildCount());
		assertSame(activity.m_mainLayout, activity.m_ViewGroup.getChildAt(0));
		assertTrue(activity.m_mainLayout.getChildAt(0) instanceof UnityPlayer);
		assertTrue(activity.m_RootView.isShown());
		assertSame(activity.m_keyboardLayout, activity.m_ViewGroup.getChildAt(1));
		assertFalse(barShown());
	}
	
	@Test
	public void showInputPresetsTextCursorFocusAndButtonTexts()
	{
		activity.ShowInput("abc", true, "OK", "Back");
		idle();
		assertTrue(barShown());
		assertEquals("abc", activity.m_editText.getText().toString());
		assertEquals(3, activity.m_editText.getSelectionEnd());
		assertTrue(activity.m_editText.hasFocus());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, activity.m_editText.getInputType());
		assertEquals("OK", activity.btnSend.getText().toString());
		assertEquals("Back", activity.btnCancel.getText().toString());
		
		showInput("");
		assertEquals(InputType.TYPE_CLASS_TEXT, activity.m_editText.getInputType());
	}
	
	@Test
	public void sendButtonAndDoneSendTextAndOtherActionsKeepBarOpen()
	{
		showInput("hello");
		activity.btnSend.performClick();
		assertFalse(barShown());
		
		showInput("world");
		// Only IME_ACTION_DONE finishes; NEXT leaves the bar up.
		activity.m_editText.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertTrue(barShown());
		activity.m_editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(barShown());
		assertEquals(Arrays.asList("AndroidSDKAdapter.OnEditFinish(hello)", "AndroidSDKAdapter.OnEditFinish(world)"), UnityPlayer.messages);
	}
	
	@Test
	public void cancelButtonAndTapOutsideSendCancelButTapOnBarDoesNot()
	{
		showInput("abc");
		activity.btnCancel.performClick();
		assertFalse(barShown());
		
		showInput("abc");
		tap(activity.m_editText);
		assertTrue(barShown());
		// The edit-text tap keeps the bar silent; a tap at the middle of m_keyboardLayout cancels,
		// giving the second OnEditCancel.
		tap(activity.m_keyboardLayout);
		assertFalse(barShown());
		assertEquals(Arrays.asList("AndroidSDKAdapter.OnEditCancel()", "AndroidSDKAdapter.OnEditCancel()"), UnityPlayer.messages);
	}
	
	@Test
	public void hideInputClosesWithoutMessage()
	{
		showInput("abc");
		activity.HideInput();
		idle();
		assertFalse(barShown());
		assertTrue(UnityPlayer.messages.isEmpty());
		
		// A second HideInput on a hidden bar must do nothing and leave the bar able to open and
		// send.
		activity.HideInput();
		idle();
		showInput("abc");
		activity.btnSend.performClick();
		assertEquals(Arrays.asList("AndroidSDKAdapter.OnEditFinish(abc)"), UnityPlayer.messages);
	}
	
	@Test
	public void emojiInsertIsUndoneWithToastAndOtherTextPasses()
	{
		showInput("ab");
		// The surrogate pair is one emoji; the insert is expected to be undone with the cursor
		// back at 2, and a replace is undone the same way.
		activity.m_editText.getText().insert(2, "\uD83D\uDE00");
		assertEquals("ab", activity.m_editText.getText().toString());
		assertEquals(2, activity.m_editText.getSelectionEnd());
		assertEquals("不支持输入Emoji表情符号", ShadowToast.getTextOfLatestToast());
		activity.m_editText.getText().replace(0, 2, "\uD83D\uDE00");
		assertEquals("ab", activity.m_editText.getText().toString());
		
		ShadowToast.reset();
		activity.m_editText.getText().insert(2, "你好 hi");
		assertEquals("ab你好 hi", activity.m_editText.getText().toString());
		assertNull(ShadowToast.getLatestToast());
	}
	
	@Test
	public void openedKeyboardMovesBarAndClosedKeyboardHidesItSilently()
	{
		showInput("abc");
		int screenHeight = SoftKeyboard.m_screenHeight;
		setVisibleHeight(screenHeight - 200);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)activity.m_backgroundLayout.getLayoutParams();
		assertEquals(screenHeight - 200 - 144, params.topMargin);
		assertTrue(barShown());
		
		// Closing the keyboard hides the bar but, unlike the cancel button, sends Unity nothing.
		setVisibleHeight(screenHeight);
		assertFalse(barShown());
		assertTrue(UnityPlayer.messages.isEmpty());
	}
	
	@Test
	public void containsEmojiFindsSurrogatesOnly()
	{
		assertFalse(SoftKeyboard.containsEmoji(""));
		// Each of these characters is a single UTF-16 unit outside the surrogate range; a lone
		// high or low surrogate is enough to count.
		assertFalse(SoftKeyboard.containsEmoji("a\t\n\r中文，ｆ"));
		assertTrue(SoftKeyboard.containsEmoji("\uD83D"));
		assertTrue(SoftKeyboard.containsEmoji("a\uDE00"));
	}
	
	@Test
	public void helperTellsEachOpenAndCloseOnceAndIgnoresBars()
	{
		final List<String> events = new ArrayList<String>();
		View view = activity.m_mainLayout;
		SoftKeyboardStateHelper helper = new SoftKeyboardStateHelper(view);
		helper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener()
		{
			public void onSoftKeyboardOpened(int keyboardHeightInPx) { events.add("open " + keyboardHeightInPx); }
			public void onSoftKeyboardClosed() { events.add("closed"); }
		});
		// Against the quarter-height rule: a 20-pixel gap reports nothing, 200 reports open 200,
		// 210 repeats nothing, 20 closes, and full height brings no second close.
		int height = view.getRootView().getHeight();
		setVisibleHeight(height - 20);
		setVisibleHeight(height - 200);
		setVisibleHeight(height - 210);
		setVisibleHeight(height - 20);
		setVisibleHeight(height);
		assertEquals(Arrays.asList("open 200", "closed"), events);
	}
}
