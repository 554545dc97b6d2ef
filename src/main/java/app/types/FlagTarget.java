/*
 * Four flaggable target kinds, each carrying its string value; allValues returns them in
 * declaration order.
 */
package app.types;

public enum FlagTarget {
    CONTENT("content"),
    SOCIALFEED("socialfeed"),
    USER("user"),
    COMMENT("comment");

    public String value;

    FlagTarget(String value){
        this.value = value;
    }

    public static FlagTarget[] allValues(){
        return new FlagTarget[]{CONTENT,SOCIALFEED,USER,COMMENT};
    }

}
