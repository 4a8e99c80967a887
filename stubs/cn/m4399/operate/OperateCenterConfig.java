// Stand-in for the 4399 operate SDK's settings (a billing service that can't be had here): the
// Builder makes them, and the last one built is what SingleOperateCenter.init takes.
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig
{
	static OperateCenterConfig built;

	final boolean debugEnabled;
	final int orientation;
	final boolean supportExcess;
	final String gameKey;
	final String gameName;

	OperateCenterConfig(Builder builder)
	{
		debugEnabled = builder.debugEnabled;
		orientation = builder.orientation;
		supportExcess = builder.supportExcess;
		gameKey = builder.gameKey;
		gameName = builder.gameName;
	}

	@Override
	public String toString()
	{
		return "debug=" + debugEnabled + ", orientation=" + orientation + ", excess=" + supportExcess
				+ ", key=" + gameKey + ", name=" + gameName;
	}

	public static class Builder
	{
		boolean debugEnabled;
		int orientation;
		boolean supportExcess;
		String gameKey;
		String gameName;

		public Builder(Context context)
		{
		}

		public Builder setDebugEnabled(boolean debugEnabled)
		{
			this.debugEnabled = debugEnabled;
			return this;
		}

		public Builder setOrientation(int orientation)
		{
			this.orientation = orientation;
			return this;
		}

		public Builder setSupportExcess(boolean supportExcess)
		{
			this.supportExcess = supportExcess;
			return this;
		}

		public Builder setGameKey(String gameKey)
		{
			this.gameKey = gameKey;
			return this;
		}

		public Builder setGameName(String gameName)
		{
			this.gameName = gameName;
			return this;
		}

		public OperateCenterConfig build()
		{
			built = new OperateCenterConfig(this);
			return built;
		}
	}
}
