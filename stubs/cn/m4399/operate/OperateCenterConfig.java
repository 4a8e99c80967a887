// Stand-in for the 4399 operate SDK's settings (a billing service that can't be had here): the
// Builder makes them, and the last one built is what SingleOperateCenter.init takes.
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig
{
	static OperateCenterConfig built;

	boolean debugEnabled;
	int orientation;
	boolean supportExcess;
	String gameKey;
	String gameName;

	@Override
	public String toString()
	{
		return "debug=" + debugEnabled + ", orientation=" + orientation + ", excess=" + supportExcess
				+ ", key=" + gameKey + ", name=" + gameName;
	}

	public static class Builder
	{
		final OperateCenterConfig config = new OperateCenterConfig();

		public Builder(Context context)
		{
		}

		public Builder setDebugEnabled(boolean debugEnabled)
		{
			config.debugEnabled = debugEnabled;
			return this;
		}

		public Builder setOrientation(int orientation)
		{
			config.orientation = orientation;
			return this;
		}

		public Builder setSupportExcess(boolean supportExcess)
		{
			config.supportExcess = supportExcess;
			return this;
		}

		public Builder setGameKey(String gameKey)
		{
			config.gameKey = gameKey;
			return this;
		}

		public Builder setGameName(String gameName)
		{
			config.gameName = gameName;
			return this;
		}

		public OperateCenterConfig build()
		{
			built = config;
			return config;
		}
	}
}
