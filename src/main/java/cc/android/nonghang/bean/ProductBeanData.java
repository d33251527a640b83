/*
 * Parcelable record of one financial product, with every attribute held as a string and no parsing
 * of dates, amounts or rates. writeToParcel writes all nineteen fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order through the setters. The two lists
 * therefore have to stay in step: the parcel carries no field names, so position alone decides
 * which value lands in which field. Every field starts as an empty string except
 * ProductRecommended.
 */
package cc.android.nonghang.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductBeanData implements Parcelable
{
	private String ProductCode = "";
	private String ProductImg = "";
	private String ProductTitle = "";
	private String ProductTimeLimit = "";
	/**
	 * Defaults to the text "false" rather than a boolean, so comparisons must use the string
	 * value; a parcel round trip carries the text unchanged.
	 */
	private String ProductRecommended = "false";
	private String ProductYield = "";
	private String ProductMinimumMoney = "";
	private String ProductDescription = "";
	private String ProductCurrency = "";
	private String ProductRevenuType = "";
	private String ProductStartDate = "";
	private String ProductEndDate = "";
	private String ProductRiskLevel = "";
	private String ProductUnitPrice = "";
	private String ProductRaiseStartDate = "";
	private String ProductRaiseEndDate = "";
	private String ProductIncreasingMoney = "";
	private String ProductSellState = "";
	/**
	 * Only F and T are described; nothing here rejects other values, and the empty default is
	 * neither of them.
	 */
	private String ProductRecommendedFlag = "";//开户后是否推荐 ，（F:开户前，T:开户后）
	
	public String getProductCode()
	{
		return ProductCode;
	}
	public void setProductCode(String productCode)
	{
		ProductCode = productCode;
	}
	public String getProductImg()
	{
		return ProductImg;
	}
	public void setProductImg(String productImg)
	{
		ProductImg = productImg;
	}
	public String getProductTitle()
	{
		return ProductTitle;
	}
	public void setProductTitle(String productTitle)
	{
		ProductTitle = productTitle;
	}
	public String getProductTimeLimit()
	{
		return ProductTimeLimit;
	}
	public void setProductTimeLimit(String productTimeLimit)
	{
		ProductTimeLimit = productTimeLimit;
	}
	public String getProductRecommended()
	{
		return ProductRecommended;
	}
	public void setProductRecommended(String productRecommended)
	{
		ProductRecommended = productRecommended;
	}
	public String getProductYield()
	{
		return ProductYield;
	}
	public void setProductYield(String productYield)
	{
		ProductYield = productYield;
	}
	public String getProductMinimumMoney()
	{
		return ProductMinimumMoney;
	}
	public void setProductMinimumMoney(String productMinimumMoney)
	{
		ProductMinimumMoney = productMinimumMoney;
	}
	public String getProductDescription()
	{
		return ProductDescription;
	}
	public void setProductDescription(String productDescription)
	{
		ProductDescription = productDescription;
	}
	public String getProductCurrency()
	{
		return ProductCurrency;
	}
	public void setProductCurrency(String productCurrency)
	{
		ProductCurrency = productCurrency;
	}
	public String getProductRevenuType()
	{
		return ProductRevenuType;
	}
	public void setProductRevenuType(String productRevenuType)
	{
		ProductRevenuType = productRevenuType;
	}
	public String getProductStartDate()
	{
		return ProductStartDate;
	}
	public void setProductStartDate(String productStartDate)
	{
		ProductStartDate = productStartDate;
	}
	public String getProductEndDate()
	{
		return ProductEndDate;
	}
	public void setProductEndDate(String productEndDate)
	{
		ProductEndDate = productEndDate;
	}
	public String getProductRiskLevel()
	{
		return ProductRiskLevel;
	}
	public void setProductRiskLevel(String productRiskLevel)
	{
		ProductRiskLevel = productRiskLevel;
	}
	public String getProductUnitPrice()
	{
		return ProductUnitPrice;
	}
	public void setProductUnitPrice(String productUnitPrice)
	{
		ProductUnitPrice = productUnitPrice;
	}
	public String getProductRaiseStartDate()
	{
		return ProductRaiseStartDate;
	}
	public void setProductRaiseStartDate(String productRaiseStartDate)
	{
		ProductRaiseStartDate = productRaiseStartDate;
	}
	public String getProductRaiseEndDate()
	{
		return ProductRaiseEndDate;
	}
	public void setProductRaiseEndDate(String productRaiseEndDate)
	{
		ProductRaiseEndDate = productRaiseEndDate;
	}
	public String getProductIncreasingMoney()
	{
		return ProductIncreasingMoney;
	}
	public void setProductIncreasingMoney(String productIncreasingMoney)
	{
		ProductIncreasingMoney = productIncreasingMoney;
	}
	public String getProductSellState()
	{
		return ProductSellState;
	}
	public void setProductSellState(String productSellState)
	{
		ProductSellState = productSellState;
	}
	public String getProductRecommendedFlag() {
		return ProductRecommendedFlag;
	}
	public void setProductRecommendedFlag(String productRecommendedFlag) {
		ProductRecommendedFlag = productRecommendedFlag;
	}
	/**
	 * Lists all nineteen fields on one line for logging; this text is not the parcel format and
	 * nothing reads it back.
	 */
	@Override
	public String toString()
	{
		return "ProductBeanData [ProductCode=" + ProductCode + ", ProductImg="
				+ ProductImg + ", ProductTitle=" + ProductTitle
				+ ", ProductTimeLimit=" + ProductTimeLimit
				+ ", ProductRecommended=" + ProductRecommended
				+ ", ProductYield=" + ProductYield + ", ProductMinimumMoney="
				+ ProductMinimumMoney + ", ProductDescription="
				+ ProductDescription + ", ProductCurrency=" + ProductCurrency
				+ ", ProductRevenuType=" + ProductRevenuType
				+ ", ProductStartDate=" + ProductStartDate
				+ ", ProductEndDate=" + ProductEndDate + ", ProductRiskLevel="
				+ ProductRiskLevel + ", ProductUnitPrice=" + ProductUnitPrice
				+ ", ProductRaiseStartDate=" + ProductRaiseStartDate
				+ ", ProductRaiseEndDate=" + ProductRaiseEndDate
				+ ", ProductIncreasingMoney=" + ProductIncreasingMoney
				+ ", ProductSellState=" + ProductSellState 
				+ ", ProductRecommendedFlag=" + ProductRecommendedFlag +"]";
	}
	
	
	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}
	/**
	 * Writes the fields in declaration order and ignores flags. A new field needs a write here and
	 * a read at the same position in createFromParcel. Example: with an extra write after
	 * ProductTitle but no matching read, the new value lands in ProductTimeLimit, each later field
	 * takes its predecessor's value, and ProductRecommendedFlag's real value is never read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A null field is written as a null string, and readString returns null for it, so null
		// survives the round trip instead of becoming an empty string.
		dest.writeString(ProductCode);
		dest.writeString(ProductImg);
		dest.writeString(ProductTitle);
		dest.writeString(ProductTimeLimit);
		dest.writeString(ProductRecommended);
		dest.writeString(ProductYield);
		dest.writeString(ProductMinimumMoney);
		dest.writeString(ProductDescription);
		dest.writeString(ProductCurrency);
		dest.writeString(ProductRevenuType);
		dest.writeString(ProductStartDate);
		dest.writeString(ProductEndDate);
		dest.writeString(ProductRiskLevel);
		dest.writeString(ProductUnitPrice);
		dest.writeString(ProductRaiseStartDate);
		dest.writeString(ProductRaiseEndDate);
		dest.writeString(ProductIncreasingMoney);
		dest.writeString(ProductSellState);
		dest.writeString(ProductRecommendedFlag);
	}
	
	/**
	 * The platform looks up this static field by the name CREATOR to rebuild instances from a
	 * parcel.
	 */
	public static final Parcelable.Creator<ProductBeanData> CREATOR = new Parcelable.Creator<ProductBeanData>()
	{

		// Used when unparcelling arrays; the array it returns holds only nulls until the platform
		// fills it.
		@Override
		public ProductBeanData[] newArray(int size)
		{
			return new ProductBeanData[size];
		}

		@Override
		public ProductBeanData createFromParcel(Parcel source)
		{
			// Starts from the default constructor, then each setter below overwrites its default,
			// including the "false" of ProductRecommended, with the value that was written.
			ProductBeanData bean = new ProductBeanData();
			// Reads in exactly the order writeToParcel wrote, one readString per field.
			bean.setProductCode(source.readString());
			bean.setProductImg(source.readString());
			bean.setProductTitle(source.readString());
			bean.setProductTimeLimit(source.readString());
			bean.setProductRecommended(source.readString());
			bean.setProductYield(source.readString());
			bean.setProductMinimumMoney(source.readString());
			bean.setProductDescription(source.readString());
			bean.setProductCurrency(source.readString());
			bean.setProductRevenuType(source.readString());
			bean.setProductStartDate(source.readString());
			bean.setProductEndDate(source.readString());
			bean.setProductRiskLevel(source.readString());
			bean.setProductUnitPrice(source.readString());
			bean.setProductRaiseStartDate(source.readString());
			bean.setProductRaiseEndDate(source.readString());
			bean.setProductIncreasingMoney(source.readString());
			bean.setProductSellState(source.readString());
			bean.setProductRecommendedFlag(source.readString());
			return bean;
		}
		
	};

}
