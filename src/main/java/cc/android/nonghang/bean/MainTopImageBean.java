/*
 * Status plus image entries; WelcomActivity parses its server reply into this and treats status 1
 * as success.
 */
package cc.android.nonghang.bean;

import java.util.ArrayList;
import java.util.List;

public class MainTopImageBean
{
	private int Status = 0;
	private List<MainTopImageBeanData> Data = new ArrayList<MainTopImageBeanData>();

	public int getStatus()
	{
		return Status;
	}
	public List<MainTopImageBeanData> getData()
	{
		return Data;
	}
}
