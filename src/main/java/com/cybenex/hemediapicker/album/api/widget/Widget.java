/*
 * Describes the colours, title and bar style of the album picker screens and carries them between
 * activities as a Parcelable. A Builder collects the raw colours, defaulting to black bars and a
 * white title. build() passes them to the private constructor, which derives the rest: the icon
 * and accent colours fall back to the title and toolbar colours, the UI style comes from the
 * toolbar's luminance, and the folder item list and button style come from the accent. All fields
 * are final, so a built Widget never changes.
 */
package com.cybenex.hemediapicker.album.api.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.graphics.ColorUtils;

/**
 * The look of the album picker screens: bar colours, title, icon and accent colours and the
 * style (light or dark) of the bars. Built with newBuilder(context) and passed to the picker
 * activities as the "KEY_INPUT_WIDGET" extra.
 */
public class Widget implements Parcelable {

    /** Light bars: dark status bar icons. */
    public static final int STYLE_LIGHT = 1;
    /** Dark bars: light status bar icons. */
    public static final int STYLE_DARK = 2;

    private final int uiStyle;
    private final int statusBarColor;
    private final int toolBarColor;
    private final int navigationBarColor;
    private final String title;
    private final int titleColor;
    private final int iconColor;
    private final int accentColor;
    private final ColorStateList folderItemStyle;
    private final ButtonStyle buttonStyle;

    private Widget(Builder builder) {
        this.statusBarColor = builder.statusBarColor;
        this.toolBarColor = builder.toolBarColor;
        this.navigationBarColor = builder.navigationBarColor;
        this.title = builder.title;
        this.titleColor = builder.titleColor;
        // A null iconColor means iconColor(int) was never called, so icons take the title colour,
        // which is white with the builder defaults.
        this.iconColor = builder.iconColor != null ? builder.iconColor : builder.titleColor;
        // The accent uses the same fallback: when unset it is the toolbar colour, so a builder
        // with only defaults gives a black accent.
        this.accentColor = builder.accentColor != null ? builder.accentColor : builder.toolBarColor;
        // Relative luminance runs from 0 to 1, and a toolbar brighter than 0.5 gets STYLE_LIGHT.
        // Black gives 0 and STYLE_DARK, white gives 1 and STYLE_LIGHT, and exactly 0.5 falls to
        // STYLE_DARK.
        this.uiStyle = ColorUtils.calculateLuminance(builder.toolBarColor) > 0.5 ? STYLE_LIGHT : STYLE_DARK;
        // This reads the resolved accentColor field, not the builder's possibly null value, so it
        // must stay after the accent assignment. Reading the final field earlier would not
        // compile.
        this.folderItemStyle = checkedList(accentColor);
        // The button tint is a single-colour list of the accent, and the button style shares the
        // widget's uiStyle.
        this.buttonStyle = new ButtonStyle(uiStyle, ColorStateList.valueOf(accentColor));
    }

    /**
     * A ColorStateList uses the first state set that a view matches: checked views get
     * checkedColor, and the empty set matches every other state and gives gray. Putting the empty
     * set first would make checked views gray too.
     */
    private static ColorStateList checkedList(int checkedColor) {
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checkedColor, Color.GRAY});
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public int getAccentColor() {
        return accentColor;
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public ColorStateList getFolderItemStyle() {
        return folderItemStyle;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getToolBarColor() {
        return toolBarColor;
    }

    public int getUiStyle() {
        return uiStyle;
    }

    /**
     * Restores the fields in the order writeToParcel writes them, derived ones included. It does
     * not rerun the fallbacks or the luminance check.
     */
    protected Widget(Parcel in) {
        uiStyle = in.readInt();
        statusBarColor = in.readInt();
        toolBarColor = in.readInt();
        navigationBarColor = in.readInt();
        title = in.readString();
        titleColor = in.readInt();
        iconColor = in.readInt();
        accentColor = in.readInt();
        folderItemStyle = in.readParcelable(ColorStateList.class.getClassLoader());
        buttonStyle = in.readParcelable(ButtonStyle.class.getClassLoader());
    }

    /**
     * Any field added, removed or reordered here must change the same way in the Parcel
     * constructor, or later reads will pick up the wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uiStyle);
        dest.writeInt(statusBarColor);
        dest.writeInt(toolBarColor);
        dest.writeInt(navigationBarColor);
        dest.writeString(title);
        dest.writeInt(titleColor);
        dest.writeInt(iconColor);
        dest.writeInt(accentColor);
        dest.writeParcelable(folderItemStyle, flags);
        dest.writeParcelable(buttonStyle, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Widget> CREATOR = new Creator<Widget>() {
        @Override
        public Widget createFromParcel(Parcel in) {
            return new Widget(in);
        }

        @Override
        public Widget[] newArray(int size) {
            return new Widget[size];
        }
    };

    /**
     * Collects the colours and title of a Widget.
     */
    public static class Builder {
        /**
         * These defaults apply when a setter is not called: black status, tool and navigation bars
         * and a white title. The title itself stays null.
         */
        private int statusBarColor = Color.BLACK;
        private int toolBarColor = Color.BLACK;
        private int navigationBarColor = Color.BLACK;
        private String title;
        private int titleColor = Color.WHITE;
        /**
         * Boxed so that null can mark an unset value, which the Widget constructor replaces with
         * its fallback colour.
         */
        private Integer iconColor;
        private Integer accentColor;

        private Builder(Context context) {
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder statusBarColor(int color) {
            this.statusBarColor = color;
            return this;
        }

        public Builder toolBarColor(int color) {
            this.toolBarColor = color;
            return this;
        }

        public Builder navigationBarColor(int color) {
            this.navigationBarColor = color;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder iconColor(int color) {
            this.iconColor = color;
            return this;
        }

        public Builder accentColor(int color) {
            this.accentColor = color;
            return this;
        }

        /**
         * Each call builds a new Widget from the builder's current values, so the same builder can
         * build again after more setter calls.
         */
        public Widget build() {
            return new Widget(this);
        }
    }

    /**
     * The style of the picker's action buttons: the bar style and the tint of the buttons.
     */
    public static class ButtonStyle implements Parcelable {
        private final int uiStyle;
        private final ColorStateList buttonSelector;

        ButtonStyle(int uiStyle, ColorStateList buttonSelector) {
            this.uiStyle = uiStyle;
            this.buttonSelector = buttonSelector;
        }

        protected ButtonStyle(Parcel in) {
            uiStyle = in.readInt();
            buttonSelector = in.readParcelable(ColorStateList.class.getClassLoader());
        }

        public int getUiStyle() {
            return uiStyle;
        }

        public ColorStateList getButtonSelector() {
            return buttonSelector;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(uiStyle);
            dest.writeParcelable(buttonSelector, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ButtonStyle> CREATOR = new Creator<ButtonStyle>() {
            @Override
            public ButtonStyle createFromParcel(Parcel in) {
                return new ButtonStyle(in);
            }

            @Override
            public ButtonStyle[] newArray(int size) {
                return new ButtonStyle[size];
            }
        };
    }
}
