package cc.android.dct;

/**
 * Cosines of k*PI/16 for k = 1..7, rounded to nine places; C4 also scales the DC term.
 */
public interface DCT {
	/**
	 * cos(1/16 * PI)
	 */
	public static final double C1 = 0.98078528;
	/**
	 * cos(1/8 * PI)
	 */
	public static final double C2 = 0.923879532;
	/**
	 * cos(3/16 * PI)
	 */
	public static final double C3 = 0.831469612;
	/**
	 * cos(1/4 * PI)
	 */
	public static final double C4 = 0.707106781;
	/**
	 * cos(5/16 * PI)
	 */
	public static final double C5 = 0.555570233;
	/**
	 * cos(3/8 * PI)
	 */
	public static final double C6 = 0.382683432;
	/**
	 * cos(7/16 * PI)
	 */
	public static final double C7 = 0.195090322;
}
