package com.melrerix.softkeyboard;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the layouts of a view and tells its listeners once when the soft keyboard opens, with
 * its height, and once when it closes. The height is the root view's height less the visible
 * window frame, the measure SoftKeyboard.getKeyboardHeight logs.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener
{
	public interface SoftKeyboardStateListener
	{
		void onSoftKeyboardOpened(int keyboardHeightInPx);
		void onSoftKeyboardClosed();
	}
	
	final List<SoftKeyboardStateListener> listeners = new ArrayList<SoftKeyboardStateListener>();
	final View activityRootView;
	boolean isSoftKeyboardOpened = false;
	
	public SoftKeyboardStateHelper(View activityRootView)
	{
		this.activityRootView = activityRootView;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	@Override
	public void onGlobalLayout()
	{
		Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		int rootHeight = activityRootView.getRootView().getHeight();
		int heightDiff = rootHeight - (r.bottom - r.top);
		// Bars take far less than a quarter of the screen; a keyboard takes more.
		boolean opened = heightDiff > rootHeight / 4;
		if (opened == isSoftKeyboardOpened)
		{
			return;
		}
		isSoftKeyboardOpened = opened;
		for (SoftKeyboardStateListener listener : listeners)
		{
			if (opened)
			{
				listener.onSoftKeyboardOpened(heightDiff);
			}
			else
			{
				listener.onSoftKeyboardClosed();
			}
		}
	}
	
	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener)
	{
		listeners.add(listener);
	}
}
