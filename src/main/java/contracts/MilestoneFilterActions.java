package contracts;

/**
 * Presenter of the milestone filter sheet: reads the options it was given and tells the view
 * what to show.
 */
public interface MilestoneFilterActions {
    void apply() throws Exception;
}
