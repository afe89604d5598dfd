/*
 * Converts between pixels and density-independent pixels for a given screen density, truncating
 * toward zero.
 */
package ua.lansaro.selfdefense.util;

public class DisplayUtil {

    /**
     * Float division, so a density of 0 gives the largest int instead of throwing.
     */
    public static int pxToDp(int px, float density) {
        // For example, 300 px at density 1.5 gives 200, and 301 px also gives 200, because the
        // cast drops the fraction.
        return (int) (px / density);
    }

    public static int dpToPx(int dp, float density) {
        // For example, 5 dp at density 1.5 gives 7.5, which is truncated to 7.
        return (int) (dp * density);
    }
}
