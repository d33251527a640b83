/*
 * Parcelable item for one system message, holding title, description, time, image and content as
 * strings that start empty. writeToParcel writes the five strings in order, and CREATOR rebuilds
 * an item by reading them back in that order through the setters. Lists of these items sit in
 * SysMessageBean's data part, which is not itself Parcelable.
 */
package cc.android.nonghang.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SysMessageBeanData implements Parcelable
{
	private String MessageTitle = "";
	private String MessageDescription = "";
	private String MessageTime = "";
	private String MessageImg = "";
	private String MessageContent = "";
	
	public String getMessageTitle()
	{
		return MessageTitle;
	}
	public void setMessageTitle(String messageTitle)
	{
		MessageTitle = messageTitle;
	}
	public String getMessageDescription()
	{
		return MessageDescription;
	}
	public void setMessageDescription(String messageDescription)
	{
		MessageDescription = messageDescription;
	}
	public String getMessageTime()
	{
		return MessageTime;
	}
	public void setMessageTime(String messageTime)
	{
		MessageTime = messageTime;
	}
	public String getMessageImg()
	{
		return MessageImg;
	}
	public void setMessageImg(String messageImg)
	{
		MessageImg = messageImg;
	}
	public String getMessageContent()
	{
		return MessageContent;
	}
	public void setMessageContent(String messageContent)
	{
		MessageContent = messageContent;
	}
	
	@Override
	public String toString()
	{
		// The label printed is SysMessageBean, the same as the envelope class's toString, so log
		// lines from the two types look alike.
		return "SysMessageBean [MessageTitle=" + MessageTitle
				+ ", MessageDescription=" + MessageDescription
				+ ", MessageTime=" + MessageTime + ", MessageImg="
				+ MessageImg + ", MessageContent=" + MessageContent + "]";
	}
	
	
	@Override
	public int describeContents()
	{
		// 序列化的内容类型，一般是0
		return 0;
	}
	/**
	 * The write order here is the contract with createFromParcel. A field added to one list but
	 * not the other shifts every later read; for example, an extra write after MessageTitle with
	 * no read would put the new value into MessageDescription and MessageContent would get
	 * MessageImg's value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// 序列化写入流的处理
		dest.writeString(MessageTitle);
		dest.writeString(MessageDescription);
		dest.writeString(MessageTime);
		dest.writeString(MessageImg);
		dest.writeString(MessageContent);
	}
	
	/**
	 * The platform looks up this field by name to rebuild items one at a time, or as arrays
	 * through newArray.
	 */
	public static final Parcelable.Creator<SysMessageBeanData> CREATOR = new Parcelable.Creator<SysMessageBeanData>()
			{

				@Override
				public SysMessageBeanData[] newArray(int size)
				{
					return new SysMessageBeanData[size];
				}

				@Override
				public SysMessageBeanData createFromParcel(Parcel source)
				{
					//必须按照 put 顺序 从流对象里一个一个 拿出来，而不管其是否有值
					SysMessageBeanData bean = new SysMessageBeanData();
					// A null written for a field comes back as null here and replaces the
					// empty-string default, so readers cannot assume non-null after unparcelling.
					bean.setMessageTitle(source.readString());
					bean.setMessageDescription(source.readString());
					bean.setMessageTime(source.readString());
					bean.setMessageImg(source.readString());
					bean.setMessageContent(source.readString());
					
					return bean;
				}
				
			};
}
