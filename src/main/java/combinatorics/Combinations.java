/*
 * Static integer combinatorics: combination computes a binomial coefficient, and countWithLimits
 * adds and subtracts such coefficients over each part's allowed values.
 */
package combinatorics;

/**
 * Various combinatorial functions.
 */
public final class Combinations {
    /**
     * Computes binomial coefficients.
     *
     * @param n given integer
     * @param k given integer
     * @return the coefficient
     */
    public static int combination(int n, int k) {
        // Makes dnk the smaller of k and n - k, and k the larger, which keeps the loop short;
        // C(5,2) becomes dnk 2, k 3.
        int dnk = n - k;
        if (dnk > k) {
            dnk = k;
            k = n - dnk;
        }
        int c = 1;
        int i = 1;
        // Multiplies from n down to k + 1 and divides by 1..dnk along the way, so every
        // intermediate value is a whole binomial; for C(5,2), 5/1 = 5, then 5*4/2 = 10.
        for (; n > k; n--) {
            c *= n;
            if (i <= dnk) {
                c /= i;
                i++;
            }
        }
        for (; i <= dnk; i++) {
            c /= i;
        }
        return c;
    }

    /**
     * Computes the number of combinations with limits on parts.
     */
    public static int countWithLimits(int[] withMax, int n, boolean smaller) {
        int num = 0;
        for (int i : withMax) {
            num += i;
        }
        // Number of values
        int L = withMax.length;
        int result = 0;
        int values = 0;
        for (int l = 0; l < L - 1; l++) {
            int mask = 1 << l;
            values |= mask;
            int i;
            for (i = 1; i < withMax[l]; i++) {
                int rest = num - i;
                int current = combination(rest - 1, L - l - 2);
                if (smaller && values == 0 && rest - (L - l - 1) >= L - l - 1) {
                    current -= combination(rest - L + l, L - l - 2);
                }
                if (l < L - 2) {
                    int arg = rest - (L - l - 2);
                    int sub = 0;
                    for (int k = arg; k > n; k--) {
                        sub += combination(rest - k - 1, L - l - 3);
                    }
                    current -= sub * (L - l - 1);
                } else if (rest > n) {
                    current--;
                }
                result += current;
                values &= ~mask;
            }
            // i ends at withMax[l], or at 1 when that limit is below 2, and num drops by that
            // amount.
            num -= i;
        }
        return result;
    }
}
