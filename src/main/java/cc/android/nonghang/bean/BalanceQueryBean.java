/*
 * Status, message and balance texts, with the last two starting as "".
 */
package cc.android.nonghang.bean;

public class BalanceQueryBean
{
	private String Status;
	private String Message = "";
	private String Balance = "";

	public String getStatus()
	{
		return Status;
	}
	public String getMessage()
	{
		return Message;
	}
	public String getBalance()
	{
		return Balance;
	}
}
