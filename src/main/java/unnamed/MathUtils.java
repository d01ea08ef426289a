/*
 * Clamps a float to the range from min to max.
 */
package unnamed;

public final class MathUtils {
    public static float clamp(float v, float min, float max) {
        if (v < min)
            v = min;
        else if (v > max)
            v = max;
        return v;
    }
}
