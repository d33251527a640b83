/*
 * Serializable holder for four update-check strings. No field has an initial value, so each getter
 * returns null until its setter runs. The two flag fields are strings rather than booleans, and no
 * accepted values are enforced here.
 */
package cc.android.nonghang.bean;

import java.io.Serializable;

public class AppUpdateBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String IsUpdate;
	private String ForcedUpdate;
	private String UpdateUrl;
	private String UpdateInfo;
	
	public String getIsUpdate()
	{
		return IsUpdate;
	}
	public void setIsUpdate(String isUpdate)
	{
		IsUpdate = isUpdate;
	}
	public String getForcedUpdate()
	{
		return ForcedUpdate;
	}
	public void setForcedUpdate(String forcedUpdate)
	{
		ForcedUpdate = forcedUpdate;
	}
	public String getUpdateUrl()
	{
		return UpdateUrl;
	}
	public void setUpdateUrl(String updateUrl)
	{
		UpdateUrl = updateUrl;
	}
	public String getUpdateInfo()
	{
		return UpdateInfo;
	}
	public void setUpdateInfo(String updateInfo)
	{
		UpdateInfo = updateInfo;
	}
	@Override
	public String toString()
	{
		return "AppUpdateBean [IsUpdate=" + IsUpdate + ", ForcedUpdate="
				+ ForcedUpdate + ", UpdateUrl=" + UpdateUrl + ", UpdateInfo="
				+ UpdateInfo + "]";
	}
}
