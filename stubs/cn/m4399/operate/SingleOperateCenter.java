// Stand-in for the 4399 operate SDK's center (a billing service that can't be had here). No money
// moves: recharge makes the order and answers unpaid, unless a test's own call to setPays says
// that the player paid.
package cn.m4399.operate;

import android.content.Context;
import android.util.Log;

import cn.m4399.recharge.RechargeOrder;

public class SingleOperateCenter
{
	static final String TAG = "SingleOperateCenter";
	static final SingleOperateCenter instance = new SingleOperateCenter();
	static boolean pays = false;

	SingleRechargeListener listener;

	public interface SingleRechargeListener
	{
		void onRechargeFinished(boolean success, String msg);
		boolean notifyDeliverGoods(boolean canDeliver, RechargeOrder order);
	}

	public static SingleOperateCenter getInstance()
	{
		return instance;
	}

	/** For tests only: whether the next recharges are paid. */
	public static void setPays(boolean paid)
	{
		pays = paid;
	}

	public void init(Context context, SingleRechargeListener listener)
	{
		Log.i(TAG, "init with " + OperateCenterConfig.built);
		this.listener = listener;
	}

	public void recharge(Context context, String money, String productName, String extra)
	{
		RechargeOrder order = new RechargeOrder(money, productName, extra);
		Log.i(TAG, "recharge " + order);
		listener.onRechargeFinished(pays, pays ? "paid" : "unpaid");
		listener.notifyDeliverGoods(pays, order);
	}

	public void destroy()
	{
		listener = null;
	}
}
