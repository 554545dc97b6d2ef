package app.error;

/**
 * A list that loaded without error but holds nothing to show.
 */
public class EmptyDataError extends ServerException {
}
