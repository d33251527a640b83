package cc.android.nonghang.bean;

public class ChannelUpdatebeanData
{
	private String Status;
	private String Message = "";
	private ChannelUpdateBean Data = new ChannelUpdateBean();

	public String getStatus()
	{
		return Status;
	}
	public String getMessage()
	{
		return Message;
	}
	public ChannelUpdateBean getData()
	{
		return Data;
	}
}
