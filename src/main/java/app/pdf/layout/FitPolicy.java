/*
 * Page fit modes; allValues returns a fresh array of all three.
 */
package app.pdf.layout;

public enum FitPolicy {

    WIDTH, HEIGHT, BOTH;

    public static FitPolicy[] allValues() {

        return new FitPolicy[]{WIDTH, HEIGHT, BOTH};
    }
}
