/*
 * Numeric status plus a list of product entries; the list starts empty, not null.
 */
package cc.android.nonghang.bean;

import java.util.ArrayList;
import java.util.List;

public class ProductBean
{
	private int Status = 0;
	private List<ProductBeanData> Data = new ArrayList<ProductBeanData>();

	public int getStatus()
	{
		return Status;
	}
	public List<ProductBeanData> getData()
	{
		return Data;
	}
}
