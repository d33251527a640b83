/*
 * Numeric status, a message and a list of help entries, each a problem title and its answer. Every
 * field starts non-null (0, "" or an empty list), which is what HelpListAdapter reads from.
 */
package cc.android.nonghang.bean;

import java.util.ArrayList;
import java.util.List;

public class HelpBean
{
	private int Status = 0;
	private String Message = "";
	private List<HelpBeanData> Data = new ArrayList<HelpBeanData>();

	public int getStatus()
	{
		return Status;
	}
	public String getMessage()
	{
		return Message;
	}
	public List<HelpBeanData> getData()
	{
		return Data;
	}

	/**
	 * 一条帮助: 问题与解答
	 */
	public static class HelpBeanData
	{
		private String ProblemTitle = "";
		private String ProblemContent = "";

		public String getProblemTitle()
		{
			return ProblemTitle;
		}
		public String getProblemContent()
		{
			return ProblemContent;
		}
	}
}
