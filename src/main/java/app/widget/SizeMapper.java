/*
 * Maps 1, 2 and 3 to themselves and every other value, including 0 and negatives, to 0.
 */
package app.widget;

public class SizeMapper {
    public static int mapSize(int size) {

        switch (size) {
            case 1:{
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }

            default:{
                return 0;
            }

        }

    }
}
