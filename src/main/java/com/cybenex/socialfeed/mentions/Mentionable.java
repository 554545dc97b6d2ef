/*
 * Defines what can be mentioned in rich text: display text, first and last names and an id for a
 * given NameMode, plus how deletion should treat it. It extends Suggestible, so the same objects
 * can also be offered as suggestions.
 */
package com.cybenex.socialfeed.mentions;

import com.cybenex.socialfeed.suggestions.interfaces.Suggestible;

public interface Mentionable extends Suggestible {

    public enum DeleteMode {
        FULL_DELETE,
        PARTIAL_NAME_DELETE;

        /**
         * Builds a new array on each call, listing the same constants in the same order as
         * values().
         */
        public static DeleteMode[] getAll() {
            return new DeleteMode[]{
                    FULL_DELETE, PARTIAL_NAME_DELETE
            };
        }

    }

    /**
     * The enum NameMode
     */
    public enum NameMode {

        /**
         * Full name
         */
        FULL,

        /**
         * Partial name, example, first name only.
         */
        PARTIAL,

        /**
         * None
         */
        NONE;

        public static NameMode[] getAll() {
            return new NameMode[]{
                    FULL, PARTIAL, NONE
            };
        }
    }

    public DeleteMode getDeleteMode();

    public String getTextForMode(NameMode nameMode);

    public String getFirstName(NameMode mode);

    public String getLastName(NameMode mode);

    /**
     * The mode is passed in, so an implementation may return a different id per mode.
     */
    public int getMentionId(NameMode mode);
}
