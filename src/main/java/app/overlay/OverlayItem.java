/*
 * Mutable holder for one overlay entry: title, description, subtitle, anchor view and a visibility
 * flag. The getters and setters read and write the public fields directly with no checks, so they
 * are interchangeable with direct field access. Until set, visible is false and the other fields
 * are null.
 */
package app.overlay;

import android.view.View;

public class OverlayItem {
    public String title, description;
    public View anchor;
    public boolean visible;
    public String subtitle;

    // Getters
    @SuppressWarnings("WeakerAccess")
    public String getDescription() {
        return description;
    }

    @SuppressWarnings("WeakerAccess")
    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public View getAnchor() { return anchor; }

    public boolean isVisible() {
        return visible;
    }

    // Setters

    @SuppressWarnings("WeakerAccess")
    public void setDescription(String description) {
        this.description = description;
    }

    @SuppressWarnings("WeakerAccess")
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnchor(View anchor) { this.anchor = anchor; }
}
