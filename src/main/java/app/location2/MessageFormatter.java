/*
 * Lenient string formatting. Each %s in the template is replaced in turn by the string form of the
 * next argument, and leftover arguments are appended in brackets. For example, format("a %s b", 1,
 * 2) gives "a 1 b [2]".
 */
package app.location2;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class MessageFormatter {
    public static String format(String templateString, Object... args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            String unchecked;
            // Arguments are first turned into strings in place, overwriting the passed array; null
            // becomes "null".
            if (arg == null) {
                unchecked = "null";
            } else {
                try {
                    unchecked = arg.toString();
                } catch (Exception e) {
                    String hexString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    String concat = "Exception during lenientFormat for ".concat(hexString);
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                            concat, e);
                    unchecked = "<" + hexString + " threw " + e.getClass().getName() + ">";
                }
            }
            args[i] = unchecked;
        }
        StringBuilder sb = new StringBuilder(templateString.length() + (args.length * 16));
        int argIndex = 0;
        int start = 0;
        while (argIndex < args.length) {
            int indexOf = templateString.indexOf("%s", start);
            // Running out of placeholders ends the loop. Any extra %s with no argument stays in
            // the text as written.
            if (indexOf == -1) {
                break;
            }
            sb.append(templateString, start, indexOf);
            sb.append(args[argIndex]);
            argIndex++;
            start = indexOf + 2;
        }
        sb.append(templateString, start, templateString.length());
        if (argIndex < args.length) {
            sb.append(" [");
            sb.append(args[argIndex]);
            for (int j = argIndex + 1; j < args.length; j++) {
                sb.append(", ");
                sb.append(args[j]);
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
