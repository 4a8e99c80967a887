// Stand-in for the 4399 operate SDK's order (a billing service that can't be had here): what a
// recharge was made from.
package cn.m4399.recharge;

public class RechargeOrder
{
	final String money;
	final String productName;
	final String extra;

	public RechargeOrder(String money, String productName, String extra)
	{
		this.money = money;
		this.productName = productName;
		this.extra = extra;
	}

	@Override
	public String toString()
	{
		return "money=" + money + ", productName=" + productName + ", extra=" + extra;
	}
}
