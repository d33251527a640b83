/*
 * Mutable year and month pair, both starting as ""; the two-argument constructor stores its
 * arguments as given, null included.
 */
package cc.android.nonghang.bean;

/**
 * 记录页签: 年与月
 */
public class YearMonthBean
{
	private String year = "";
	private String month = "";

	public YearMonthBean()
	{
	}
	public YearMonthBean(String year, String month)
	{
		this.year = year;
		this.month = month;
	}
	public String getYear()
	{
		return year;
	}
	public void setYear(String year)
	{
		this.year = year;
	}
	public String getMonth()
	{
		return month;
	}
	public void setMonth(String month)
	{
		this.month = month;
	}
}
