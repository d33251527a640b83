/*
 * Serializable holder for one string per carrier name; all three start as null and are stored
 * exactly as given.
 */
package cc.android.nonghang.bean;

import java.io.Serializable;

public class ChannelUpdateBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String Mobile;
	private String Unicom;
	private String Telecom;
	
	public String getMobile()
	{
		return Mobile;
	}
	public void setMobile(String mobile)
	{
		Mobile = mobile;
	}
	public String getUnicom()
	{
		return Unicom;
	}
	public void setUnicom(String unicom)
	{
		Unicom = unicom;
	}
	public String getTelecom()
	{
		return Telecom;
	}
	public void setTelecom(String telecom)
	{
		Telecom = telecom;
	}
	/**
	 * Static accessor that only returns the fixed serialVersionUID of 1.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}
	
}
