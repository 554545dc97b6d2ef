package app.error;

/**
 * Marks an empty-state error whose view offers the user a next step, such as being the first
 * to applaud, like or celebrate.
 */
public interface NextStepListener {
}
