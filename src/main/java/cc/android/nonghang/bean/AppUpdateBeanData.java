package cc.android.nonghang.bean;

public class AppUpdateBeanData
{
	private String Status;
	private String Message = "";
	private AppUpdateBean Data = new AppUpdateBean();

	public String getStatus()
	{
		return Status;
	}
	public String getMessage()
	{
		return Message;
	}
	public AppUpdateBean getData()
	{
		return Data;
	}
}
