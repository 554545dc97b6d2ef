/*
 * Plain data holder for one bottom-sheet entry: the label text, the key reported back when it is
 * tapped, and the drawable resource id of its icon.
 */
package config;

public class BottomSheetItem {

    public String text;
    public String key;
    public int iconRes;

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }

    public String getKey() {
        return key;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
