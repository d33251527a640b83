/*
 * Holds a status, message and data result whose data part carries one account holder's agreement
 * details as plain strings. Every field starts as 0 or an empty string, and the data part starts
 * as a fresh object, so the getters return non-null values unless a setter is handed null.
 * toString embeds the data's own toString, so the whole result prints as one line for logging.
 */
package cc.android.nonghang.bean;

public class AgreementBean
{
	private int Status = 0;
	private String Message = "";
	/**
	 * Created eagerly, so getData is non-null by default and callers can chain into it without a
	 * check.
	 */
	private AgreementBeanData Data = new AgreementBeanData();
	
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
	public AgreementBeanData getData()
	{
		return Data;
	}
	public void setData(AgreementBeanData data)
	{
		Data = data;
	}
	@Override
	public String toString()
	{
		return "AgreementBean [Status=" + Status + ", Message=" + Message
				+ ", Data=" + Data + "]";
	}

	/**
	 * Non-static inner class, so each instance belongs to an enclosing AgreementBean and outside
	 * code needs outer.new AgreementBeanData() to build one. Dates, rank and amount are kept as
	 * raw strings with no parsing or range checks, so their format is whatever the setter
	 * received.
	 */
	public class AgreementBeanData
	{
		private String PhoneNumber = "";
		private String Account = "";
		private String UserName = "";
		private String IdentityID = "";
		private String RiskRank = "";
		private String EndDate = "";
		private String MiniAmount = "";
		private String OpenDate = "";
		
		public String getPhoneNumber()
		{
			return PhoneNumber;
		}
		public void setPhoneNumber(String phoneNumber)
		{
			PhoneNumber = phoneNumber;
		}
		public String getAccount()
		{
			return Account;
		}
		public void setAccount(String account)
		{
			Account = account;
		}
		public String getUserName()
		{
			return UserName;
		}
		public void setUserName(String userName)
		{
			UserName = userName;
		}
		public String getIdentityID()
		{
			return IdentityID;
		}
		public void setIdentityID(String identityID)
		{
			IdentityID = identityID;
		}
		public String getRiskRank()
		{
			return RiskRank;
		}
		public void setRiskRank(String riskRank)
		{
			RiskRank = riskRank;
		}
		public String getEndDate()
		{
			return EndDate;
		}
		public void setEndDate(String endDate)
		{
			EndDate = endDate;
		}
		public String getMiniAmount()
		{
			return MiniAmount;
		}
		public void setMiniAmount(String miniAmount)
		{
			MiniAmount = miniAmount;
		}
		public String getOpenDate()
		{
			return OpenDate;
		}
		public void setOpenDate(String openDate)
		{
			OpenDate = openDate;
		}
		@Override
		public String toString()
		{
			return "AgreementBeanData [PhoneNumber=" + PhoneNumber
					+ ", Account=" + Account + ", UserName=" + UserName
					+ ", IdentityID=" + IdentityID + ", RiskRank=" + RiskRank
					+ ", EndDate=" + EndDate + ", MiniAmount=" + MiniAmount
					+ ", OpenDate=" + OpenDate + "]";
		}
	}

}
