/*
 * Status, message and result texts; message and result start as "", status as null.
 */
package cc.android.nonghang.bean;

public class ApplySjCodeBean
{
	private String Status;
	private String Message = "";
	private String Result = "";

	public String getStatus()
	{
		return Status;
	}
	public String getMessage()
	{
		return Message;
	}
	public String getResult()
	{
		return Result;
	}
}
