/*
 * Builds a Multiple or a Single object, with both types fixed by each implementation.
 */
package app.factory;

public interface PairFactory<Multiple, Single> {
    Multiple multipleChoice();

    Single singleChoice();
}
