package app.reactions;

/**
 * One reaction choice: the emoji text, an optional name and whether the user has it selected.
 * The "+" entry stands for the add-reaction button.
 */
public class Reaction {

    public String text;
    public String name;
    public Boolean selected;

    public Reaction(String text, Boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    public Reaction(String text, String name, Boolean selected) {
        this.text = text;
        this.name = name;
        this.selected = selected;
    }

    public Boolean isSelected() {
        return selected;
    }
}
