/*
 * Connects a Unity game to the cn.m4399 single-player payment center. Initialize configures the
 * center and registers a recharge listener, Payment starts a recharge, and the listener reports
 * delivered goods to the Unity object AndroidSDKAdapter. Payment clears m_PaySuccess and the
 * listener sets it, and notifyDeliverGoods reads it to decide whether to show a failure toast.
 */
package com.melrerix.m4399adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.widget.Toast;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class m4399adapter extends UnityPlayerActivity
{
	public static final String LOG_TAG = "M4399";

	private static Activity m_Activity;
	private static SingleOperateCenter m_OpeCenter;
	boolean m_PaySuccess;

	public void Initialize(Activity activity, String appkey, String gameName) 
	{
		m_Activity = activity;
		m_OpeCenter = SingleOperateCenter.getInstance();

		// 初始化游戏运营设置
		new OperateCenterConfig.Builder(m_Activity)
				// 设置调试模式
				.setDebugEnabled(true)
				// 设置为横屏
				.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				.setSupportExcess(false)
				// 设置游戏KEY
				.setGameKey(appkey)
				// 设置游戏名称
				.setGameName(gameName)
				// 完成配置
				.build();
				
		SingleOperateCenter.SingleRechargeListener listener = new SingleOperateCenter.SingleRechargeListener()
		{

			@Override
			public void onRechargeFinished(boolean success, String msg)
			{
				Log.i(LOG_TAG, "onRechargeFinished " + success + " msg = " + msg);
				// Stored so notifyDeliverGoods can tell a failed payment apart from an order that
				// only failed the delivery check.
				m_PaySuccess = success;
			}

			@Override
			public boolean notifyDeliverGoods(boolean canDeliver, RechargeOrder order)
			{
				if(canDeliver)
				{
					Log.d(LOG_TAG, "单机充值发放物品, [" + order.toString() + "]");
					UnityPlayer.UnitySendMessage("AndroidSDKAdapter", "OnPayment", "0");
					return true;
				}
				else
				{
					Log.d(LOG_TAG, "单机充值查询到的订单状态不正常，建议不要发放物品");
					// The toast appears only when the recharge itself did not report success,
					// because Payment clears the flag before each recharge.
					if(!m_PaySuccess)
					{
						showToastTips("支付失败");
					}
					return false;
				}
			}
		};
		m_OpeCenter.init(m_Activity, listener);
		
		Log.v(LOG_TAG, "Initialize");
	}
	
	public void Payment(int money, String productName, String extra)
	{
		if(m_OpeCenter != null)
		{
		    // 第三个参数为商品名称，第四个参数为游戏自定义参数
		    Log.d(LOG_TAG, "Payment money=" + money + " , productName = " + productName + " , extra = " + extra);
		    m_PaySuccess = false;
		    // money goes through integer division by 10 before being sent as a string, so 60
		    // becomes "6" and 15 becomes "1".
		    m_OpeCenter.recharge(m_Activity, String.valueOf(money / 10), productName, extra);
		}
		else
		{
			Log.e(LOG_TAG, "不可能为空呀！！");
		}
	}
	
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        if(m_OpeCenter != null)
        {
            m_OpeCenter.destroy();
        }
        // The center is static, so nulling it makes Payment on any instance log an error instead
        // of calling a destroyed center.
        m_OpeCenter = null;
    }
    
	public void showToastTips(String tips) 
	{
		Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
	}

}
