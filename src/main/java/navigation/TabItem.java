package navigation;

/**
 * One tab of the dashboard's bottom navigation: its id, title, icon and selected-state icon,
 * and its position among the other tabs (smaller order first).
 */
public class TabItem {

    private int id;
    private String title;
    private int icon;
    private int activeIcon;
    private int order;

    public TabItem(int id, String title, int icon, int activeIcon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public int getActiveIcon() {
        return activeIcon;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
