package actions;

/**
 * Told when an action view of the chat screen is shown or hidden.
 */
public interface ActionCallbacks {

    void onShown();

    void onHidden();
}
