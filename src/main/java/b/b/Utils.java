package b.b;

/**
 * Screen size in pixels, stored by HomeFragment for the grid adapters.
 */
public class Utils {
	/**
	 * Both stay 0 until HomeFragment stores them; the values are pixels.
	 */
	public static int w, h;
}
