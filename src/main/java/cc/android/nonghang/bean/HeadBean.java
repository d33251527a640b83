/*
 * Status and message only; message starts as "", status as null.
 */
package cc.android.nonghang.bean;

public class HeadBean
{
	private String Status;
	private String Message = "";

	public String getStatus()
	{
		return Status;
	}
	public String getMessage()
	{
		return Message;
	}
}
