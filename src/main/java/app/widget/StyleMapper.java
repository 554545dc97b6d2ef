/*
 * Passes 1, 2, 4, 5 and 6 through unchanged and maps every other value to 3, so 3 itself also
 * yields 3.
 */
package app.widget;

public class StyleMapper {
    public static int mapStyle(int style) {

        switch (style) {
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 4: {
                return 4;
            }

            case 5: {
                return 5;
            }

            case 6: {
                return 6;
            }

            default:
                return 3;
        }

    }
}
