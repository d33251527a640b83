/*
 * Status, message and data result whose data part holds four page URL strings. Defaults are 0,
 * empty strings and a fresh data object, so every getter returns a non-null value unless a setter
 * is given null, and toString nests the data's toString into a single log line.
 */
package cc.android.nonghang.bean;

public class MainWebBean
{
	private int Status = 0;
	private String Message = "";
	/**
	 * Eager instance keeps getData non-null by default, so callers can read a URL without a null
	 * check.
	 */
	private MainWebBeanData Data = new MainWebBeanData();
	
	public int getStatus()
	{
		return Status;
	}
	public void setStatus(int status)
	{
		Status = status;
	}
	public String getMessage()
	{
		return Message;
	}
	public void setMessage(String message)
	{
		Message = message;
	}
	public MainWebBeanData getData()
	{
		return Data;
	}
	public void setData(MainWebBeanData data)
	{
		Data = data;
	}
	
	@Override
	public String toString()
	{
		return "MainWebBean [Status=" + Status + ", Message=" + Message
				+ ", Data=" + Data + "]";
	}

	/**
	 * Non-static inner class, so creating one needs an enclosing MainWebBean instance. The URLs
	 * are stored as given, with no format check, and an unset one reads as an empty string.
	 */
	public class MainWebBeanData
	{
		private String MarketIfoURL = "";
		private String EasyLotteryURL = "";
		private String FinancialAssistantURL = "";
		private String NodePositioningURL = "";
		
		public String getMarketIfoURL()
		{
			return MarketIfoURL;
		}
		public void setMarketIfoURL(String marketIfoURL)
		{
			MarketIfoURL = marketIfoURL;
		}
		public String getEasyLotteryURL()
		{
			return EasyLotteryURL;
		}
		public void setEasyLotteryURL(String easyLotteryURL)
		{
			EasyLotteryURL = easyLotteryURL;
		}
		public String getFinancialAssistantURL()
		{
			return FinancialAssistantURL;
		}
		public void setFinancialAssistantURL(String financialAssistantURL)
		{
			FinancialAssistantURL = financialAssistantURL;
		}
		public String getNodePositioningURL()
		{
			return NodePositioningURL;
		}
		public void setNodePositioningURL(String nodePositioningURL)
		{
			NodePositioningURL = nodePositioningURL;
		}
		@Override
		public String toString()
		{
			return "MainWebBeanData [MarketIfoURL=" + MarketIfoURL
					+ ", EasyLotteryURL=" + EasyLotteryURL
					+ ", FinancialAssistantURL=" + FinancialAssistantURL
					+ ", NodePositioningURL=" + NodePositioningURL + "]";
		}	
	}

}
