/*
 * Marks a mention of a Mentionable inside rich text as a clickable, parcelable span, drawn in one
 * of two color pairs depending on its selected flag. Its display text, names and id all come from
 * the wrapped Mentionable under the current nameMode. A click inside a RichEditText moves the
 * caret to the span's end and toggles selection, and a click inside a RichTextView reports the
 * mention id and extra info to clickListener. writeToParcel and the Parcel constructor must keep
 * the same order: four colors, the mode ordinal, the selected flag, then the Mentionable.
 */
package com.cybenex.socialfeed.mentions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cybenex.autolinklibrary.RichTextView;
import com.cybenex.socialfeed.customview.views.RichEditText;
import com.cybenex.socialfeed.models.Person;

import app.resources3.ColorIds;

import listeners.AutoLinkListener;

public class MentionSpan extends ClickableSpan implements Parcelable {

    public Mentionable mentionable;
    public Mentionable.NameMode nameMode = Mentionable.NameMode.FULL;

    public int unselectedColor;
    public int unselectedBgColor;

    public int selectedColor;
    public int selectedBgColor;

    public boolean selected = false;

    /**
     * Used only when the span is clicked inside a RichTextView; while null, such clicks do
     * nothing.
     */
    public AutoLinkListener clickListener;

    /**
     * Unselected mentions draw in the mention_unselected color on a transparent background, and
     * selected ones draw white on the mention_selected color.
     */
    public MentionSpan(Context context, Mentionable mentionable) {
        this.mentionable = mentionable;
        Resources res = context.getResources();
        unselectedColor = res.getColor(ColorIds.mention_unselected);
        unselectedBgColor = Color.TRANSPARENT; // default is transparent;
        selectedColor = Color.WHITE; // default is white;
        selectedBgColor = res.getColor(ColorIds.mention_selected);
    }

    public Mentionable.NameMode getNameMode() {
        return nameMode;
    }

    public String getDisplayText() {
        return mentionable.getTextForMode(nameMode);
    }

    public String getFirstName() {
        return mentionable.getFirstName(nameMode);
    }

    public String getLastName() {
        return mentionable.getLastName(nameMode);
    }

    public static final Parcelable.Creator<MentionSpan> CREATOR = new Parcelable.Creator<MentionSpan>() {

        @Override
        public MentionSpan createFromParcel(Parcel source) {
            return new MentionSpan(source);
        }

        @Override
        public MentionSpan[] newArray(int size) {
            return new MentionSpan[size];
        }
    };

    /**
     * Restores a span from a parcel
     *
     */

    public MentionSpan(Parcel source) {
        unselectedColor = source.readInt();
        unselectedBgColor = source.readInt();
        selectedColor = source.readInt();
        selectedBgColor = source.readInt();
        // The mode travels as its ordinal, so reordering the NameMode constants changes how
        // already written parcels are read, and an ordinal outside the range throws
        // ArrayIndexOutOfBoundsException.
        nameMode = Mentionable.NameMode.values()[source.readInt()];
        setSelected(source.readInt() == 1);
        // Read last to match writeToParcel; this class's loader is passed so the concrete
        // Mentionable class can be found.
        mentionable = source.readParcelable(MentionSpan.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Mentionable getMentionable() {
        return mentionable;
    }

    public int getMentionId() {
        return mentionable.getMentionId(nameMode);
    }

    public String getExtraInfo() {
        // Only Person carries extra info: any other Mentionable makes the cast throw
        // ClassCastException, and a null mentionable throws on the call, so both cases are caught
        // and give null.
        try {
            return ((Person) mentionable).getExtraInfo();
        }catch(Exception e){
            return null;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setNameMode(Mentionable.NameMode mode) {
        this.nameMode = mode;
    }

    public void setUnselectedColor(int color) {
        this.unselectedColor = color;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedBgColor(int color) {
        this.selectedBgColor = color;
    }

    @Override
    public void onClick(View view) {

        if (view instanceof RichEditText) {
            RichEditText richEditText = ((RichEditText) view);
            Spanned spanned = richEditText.getText();
            if (spanned == null) {
                return;
            }
            // The caret is placed just after the mention before its state changes.
            richEditText.setSelection(spanned.getSpanEnd(this));

            // When this span is about to become selected, the editor first deselects all spans;
            // deselecting this span leaves the others as they are.
            if (!isSelected()) {
                richEditText.deselectAllSpans();
            }

            setSelected(!isSelected());
            // The editor is notified after the flag flips, so it sees the new state.
            richEditText.onMentionSpanClick(this);
        } else if (view instanceof RichTextView) {
            if (clickListener != null) {
                clickListener.onUserClick(getMentionId(),getExtraInfo());
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The color pair is chosen from the selected flag each time the span is drawn.
        if (isSelected()) {
            ds.setColor(selectedColor);
            ds.bgColor = selectedBgColor;
        } else {
            ds.setColor(unselectedColor);
            ds.bgColor = unselectedBgColor;
        }

        // ClickableSpan underlines its text by default; mentions turn that off.
        ds.setUnderlineText(false);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unselectedColor);
        dest.writeInt(unselectedBgColor);
        dest.writeInt(selectedColor);
        dest.writeInt(selectedBgColor);
        // Stored as the ordinal; the Parcel constructor maps it back through NameMode.values().
        dest.writeInt(getNameMode().ordinal());
        dest.writeInt(isSelected() ? 1 : 0);
        dest.writeParcelable(getMentionable(),flags);
    }
}
