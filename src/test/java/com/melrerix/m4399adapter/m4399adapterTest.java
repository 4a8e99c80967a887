/*
 * Drives the adapter activity under Robolectric and checks what reaches Unity, the log and the
 * toast. Each test calls Initialize first, because recharge answers through the listener that init
 * stores, and setPays decides whether that answer is paid.
 */
package com.melrerix.m4399adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.SingleOperateCenter;

import com.unity3d.player.UnityPlayer;

@RunWith(RobolectricTestRunner.class)
public class m4399adapterTest
{
	ActivityController<m4399adapter> controller;
	m4399adapter activity;
	
	@Before
	public void start()
	{
		controller = Robolectric.buildActivity(m4399adapter.class).setup();
		activity = controller.get();
		// These are static and outlive a test, so they are reset here.
		UnityPlayer.messages.clear();
		SingleOperateCenter.setPays(false);
	}
	
	/**
	 * Passing "" as text matches any entry of that type, since every string contains "".
	 */
	static boolean logged(String tag, int type, String text)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			if (item.type == type && item.msg.contains(text))
			{
				return true;
			}
		}
		return false;
	}
	
	@Test
	public void initializeBuildsConfigAndInitsCenter()
	{
		activity.Initialize(activity, "KEY1", "Snake");
		assertTrue(logged("SingleOperateCenter", Log.INFO, "init with debug=true, orientation=0, excess=false, key=KEY1, name=Snake"));
	}
	
	@Test
	public void paidOrderOfTenthOfMoneySendsOnPayment()
	{
		activity.Initialize(activity, "KEY1", "Snake");
		SingleOperateCenter.setPays(true);
		activity.Payment(125, "gems", "user7");
		assertEquals(Arrays.asList("AndroidSDKAdapter.OnPayment(0)"), UnityPlayer.messages);
		// A payment of 125 is expected to reach the order as 12, a tenth with the remainder
		// dropped.
		assertTrue(logged(m4399adapter.LOG_TAG, Log.DEBUG, "[money=12, productName=gems, extra=user7]"));
		assertNull(ShadowToast.getLatestToast());
	}
	
	@Test
	public void unpaidOrderShowsToastAndSendsNothing()
	{
		activity.Initialize(activity, "KEY1", "Snake");
		activity.Payment(100, "gems", "");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(UnityPlayer.messages.isEmpty());
	}
	
	@Test
	public void paymentAfterDestroyLogsErrorAndRechargesNothing()
	{
		activity.Initialize(activity, "KEY1", "Snake");
		controller.destroy();
		SingleOperateCenter.setPays(true);
		activity.Payment(100, "gems", "");
		assertTrue(UnityPlayer.messages.isEmpty());
		assertTrue(logged(m4399adapter.LOG_TAG, Log.ERROR, ""));
		// The center logs under its tag once in init and once per recharge, so a count of 1 shows
		// recharge was never reached after destroy.
		assertEquals(1, ShadowLog.getLogsForTag("SingleOperateCenter").size());
	}
}
