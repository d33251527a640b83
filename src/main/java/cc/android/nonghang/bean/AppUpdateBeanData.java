/*
 * Text status plus an AppUpdateBean payload that starts as an empty instance.
 */
package cc.android.nonghang.bean;

public class AppUpdateBeanData
{
	private String Status;
	private AppUpdateBean Data = new AppUpdateBean();

	public String getStatus()
	{
		return Status;
	}
	public AppUpdateBean getData()
	{
		return Data;
	}
}
