/*
 * Status, message and data result for one page of system messages: the data part holds a total
 * count, the current page number and a list of message items. Defaults are 0, empty strings, a
 * fresh data object and an empty ArrayList, so the getters return non-null values until a setter
 * is given null.
 */
package cc.android.nonghang.bean;

import java.util.ArrayList;
import java.util.List;

public class SysMessageBean
{
	private int Status = 0;
	private String Message = "";
	private SysMsgBeanDataAll Data = new SysMsgBeanDataAll();
	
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

	public SysMsgBeanDataAll getData()
	{
		return Data;
	}

	public void setData(SysMsgBeanDataAll data)
	{
		Data = data;
	}

	@Override
	public String toString()
	{
		return "SysMessageBean [Status=" + Status + ", Message=" + Message
				+ ", Data=" + Data + "]";
	}

	
	/**
	 * Non-static inner class tied to an enclosing SysMessageBean. Nothing here checks that the
	 * list size agrees with AllCount or CurrentPage; they are stored independently.
	 */
	public class SysMsgBeanDataAll
	{
		private int AllCount = 0;
		private int CurrentPage = 0;
		private List<SysMessageBeanData> MessageData = new ArrayList<SysMessageBeanData>();
		
		public int getAllCount()
		{
			return AllCount;
		}
		public void setAllCount(int allCount)
		{
			AllCount = allCount;
		}
		public int getCurrentPage()
		{
			return CurrentPage;
		}
		public void setCurrentPage(int currentPage)
		{
			CurrentPage = currentPage;
		}
		/**
		 * Returns the stored list itself, so callers that add or remove items change this object's
		 * contents.
		 */
		public List<SysMessageBeanData> getMessageData()
		{
			return MessageData;
		}
		/**
		 * Stores the caller's list reference, not a copy, so later changes the caller makes to
		 * that list show through getMessageData.
		 */
		public void setMessageData(List<SysMessageBeanData> messageData)
		{
			MessageData = messageData;
		}
		
		
		@Override
		public String toString()
		{
			return "SysMsgBeanDataAll [AllCount=" + AllCount
					+ ", CurrentPage=" + CurrentPage + ", MessageData="
					+ MessageData + "]";
		}
	}
}
