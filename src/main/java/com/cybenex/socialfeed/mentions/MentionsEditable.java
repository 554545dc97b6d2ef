/*
 * Holds text that carries MentionSpans and guards them. setSpan refuses any character style over a
 * range that already has a mention, and replace turns one kind of insertion into a one-character
 * deletion. Parcelling writes the plain text, then the count and, for each mention, its start, end
 * and span data; the Parcel constructor rebuilds it in that order. Only MentionSpans are written,
 * so other spans are lost across a parcel.
 */
package com.cybenex.socialfeed.mentions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MentionsEditable extends SpannableStringBuilder implements Parcelable {

    public MentionsEditable(CharSequence text) {
        super(text);
    }

    /**
     * Returns the first mention whose end equals offset, or null when none ends there.
     */
    public MentionSpan getMentionSpanEndingAt(int offset) {
        int len = this.length();
        MentionSpan[] mentionSpans = getSpans(0, len, MentionSpan.class);
        if (mentionSpans != null) {
            for (MentionSpan mentionSpan : mentionSpans) {
                if (getSpanEnd(mentionSpan) == offset) {
                    return mentionSpan;
                }
            }
        }
        return null;
    }

    public List<MentionSpan> getMentionSpans() {
        int len = this.length();
        MentionSpan[] mentionSpans = getSpans(0, len, MentionSpan.class);
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove entries.
        return mentionSpans != null ? Arrays.asList(mentionSpans) : new ArrayList<MentionSpan>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MentionsEditable> CREATOR = new Parcelable.Creator<MentionsEditable>() {
        @Override
        public MentionsEditable createFromParcel(Parcel in) {
            return new MentionsEditable(in);
        }

        @Override
        public MentionsEditable[] newArray(int size) {
            return new MentionsEditable[size];
        }
    };

    /**
     * Restores an editable from a parcel
     *
     */
    public MentionsEditable(Parcel source) {
        // The text is restored first, so the span offsets read next fall inside it.
        super(source.readString());
        int size = source.readInt();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int start = source.readInt();
                int end = source.readInt();
                MentionSpan span = new MentionSpan(source);
                // Goes through the overriding setSpan, so a restored mention that overlaps one
                // already restored is dropped; EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
                // outside the mention.
                setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }


    @Override
    public void setSpan(Object what, int start, int end, int flags) {

        // MentionSpan is itself a CharacterStyle through ClickableSpan, so this refuses a second
        // mention as well as styles such as bold over any range where getSpans finds a mention.
        if (what instanceof CharacterStyle) {
            MentionSpan[] spans = getSpans(start, end, MentionSpan.class);
            if ((spans != null) && (spans.length > 0)) {
                return;
            }
        }
        // With empty text, the selection markers are pinned to 0, so a cursor offset left from
        // longer text cannot point past the end.
        if ((what == Selection.SELECTION_START) || (what == Selection.SELECTION_END)) {
            if (this.length() == 0) {
                start = 0;
                end = 0;
            }
        }
        super.setSpan(what, start, end, flags);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.toString());
        int size = getMentionSpans().size();
        dest.writeInt(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // The span list is fetched again on each pass; nothing changes the text in
                // between, so index i lines up with the count written above.
                MentionSpan span = getMentionSpans().get(i);
                dest.writeInt(getSpanStart(span));
                dest.writeInt(getSpanEnd(span));
                span.writeToParcel(dest, flags);
            }
        }
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        /*
         An insertion whose text equals the text ending one character before the insertion point
         is turned into a deletion of the single character before that point.
         */
        if(start == end) {
            // Example: text "abcd", with "bc" inserted at 4 (tbstart 0, tbend 2). beforeStart is 1
            // and the prefix is text[1,3), "bc", which matches, so only the "d" at [3,4) is
            // deleted, giving "abc". An insertion of a single character never takes this path.
            int beforeStart = start-tbend-1;
            if (beforeStart >= 0 && tb.length() > 1) {
                String tbText = tb.subSequence(tbstart, tbend).toString();
                String prefix = this.subSequence(beforeStart, start-1).toString();
                if (tbText.equals(prefix)) {
                    return super.replace(start-1, start, "", 0, 0);
                }
            }
        }
        return super.replace(start, end, tb, tbstart, tbend);
    }
}
