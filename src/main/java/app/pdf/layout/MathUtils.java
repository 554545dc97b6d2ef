/*
 * Float helpers: ceil and round add 16384 before truncating to int and subtract it afterwards,
 * clamp bounds inclusively, and min and max each pick one of two values.
 */
package app.pdf.layout;

public class MathUtils {

    public static int ceil(float num) {

        return (int) (num + 16384.999999999996) - 16384;
    }

    public static int round(float num) {

        return (int) (num + 16384.0) - 16384;
    }

    public static float clamp(float num, float min, float max) {

        return num <= min ? min : num >= max ? max : num;

    }

    public static float min(float left, float right) {

        return left > right ? right : left;
    }

    public static float max(float left, float right) {

        return left < right ? right : left;
    }
}
