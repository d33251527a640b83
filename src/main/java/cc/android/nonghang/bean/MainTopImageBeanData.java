/*
 * Describes one top image entry: a web URL, an image path, caption text and an int resource id,
 * with all strings starting empty rather than null.
 */
package cc.android.nonghang.bean;

public class MainTopImageBeanData
{
	private String WebUrl = "";
	private String ImagePath = "";
	private String ImageContent = "";
	/**
	 * Starts at -1, which means no resource id was set.
	 */
	private int ImageRes = -1;
	
	public String getWebUrl()
	{
		return WebUrl;
	}
	public void setWebUrl(String webUrl)
	{
		WebUrl = webUrl;
	}
	public String getImagePath()
	{
		return ImagePath;
	}
	public void setImagePath(String imagePath)
	{
		ImagePath = imagePath;
	}
	public String getImageContent()
	{
		return ImageContent;
	}
	public void setImageContent(String imageContent)
	{
		ImageContent = imageContent;
	}
	public int getImageRes()
	{
		return ImageRes;
	}
	public void setImageRes(int imageRes)
	{
		ImageRes = imageRes;
	}
	@Override
	public String toString()
	{
		// The label printed is MainImageData, not the class name, which matters when searching
		// logs for this type.
		return "MainImageData [WebUrl=" + WebUrl + ", ImagePath=" + ImagePath
				+ ", ImageContent=" + ImageContent + ", ImageRes=" + ImageRes
				+ "]";
	}
	
	
}
