package contracts;

/**
 * Presenter of a filter sheet: reads the options it was given and tells the view what to show.
 */
public interface FilterPresenter {
    void apply() throws Exception;
}
