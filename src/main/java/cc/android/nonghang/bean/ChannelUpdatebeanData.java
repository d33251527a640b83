/*
 * Text status plus a ChannelUpdateBean payload that starts as an empty instance.
 */
package cc.android.nonghang.bean;

public class ChannelUpdatebeanData
{
	private String Status;
	private ChannelUpdateBean Data = new ChannelUpdateBean();

	public String getStatus()
	{
		return Status;
	}
	public ChannelUpdateBean getData()
	{
		return Data;
	}
}
