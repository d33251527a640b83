/*
 * Records grouped by year and month. The top level holds a status, a message and a list of month
 * groups. Each group holds a year, a month and its records, and each record has a title, date,
 * time, product id, amount and card id. Every field starts as 0, "" or an empty list, so nothing
 * reads as null by default.
 */
package cc.android.nonghang.bean;

import java.util.ArrayList;
import java.util.List;

public class RecordBean
{
	private int Status = 0;
	private String Message = "";
	private List<RecordBeanData> Data = new ArrayList<RecordBeanData>();

	public int getStatus()
	{
		return Status;
	}
	public String getMessage()
	{
		return Message;
	}
	public List<RecordBeanData> getData()
	{
		return Data;
	}

	/**
	 * 某年某月的记录
	 */
	public static class RecordBeanData
	{
		private String Year = "";
		private String Month = "";
		private List<RecordMonthData> Info = new ArrayList<RecordMonthData>();

		public String getYear()
		{
			return Year;
		}
		public String getMonth()
		{
			return Month;
		}
		public List<RecordMonthData> getInfo()
		{
			return Info;
		}

		/**
		 * 一条记录
		 */
		public static class RecordMonthData
		{
			private String Title = "";
			private String Date = "";
			private String Time = "";
			private String ProductID = "";
			private String Money = "";
			private String CardID = "";

			public String getTitle()
			{
				return Title;
			}
			public String getDate()
			{
				return Date;
			}
			public String getTime()
			{
				return Time;
			}
			public String getProductID()
			{
				return ProductID;
			}
			public String getMoney()
			{
				return Money;
			}
			public String getCardID()
			{
				return CardID;
			}
		}
	}
}
