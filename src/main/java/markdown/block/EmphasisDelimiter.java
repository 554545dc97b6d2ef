/*
 * Implements a commonmark delimiter processor for one character, set by subclasses, that both
 * opens and closes a span. The parser asks getDelimiterUse how many characters a matched pair of
 * runs uses, then calls process to gather the enclosed nodes under a new node.
 */
package markdown.block;

import org.commonmark.node.Node;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.parser.delimiter.DelimiterProcessor;
import org.commonmark.parser.delimiter.DelimiterRun;

public abstract class EmphasisDelimiter implements DelimiterProcessor {

    private final char delimiter;

    protected EmphasisDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    public char getOpeningCharacter() {
        return delimiter;
    }

    @Override
    public char getClosingCharacter() {
        return delimiter;
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    /**
     * Returning 0 refuses the pair. Example: if the opener can also close, an opener of 1 and a
     * closer of 2 sum to 3, giving 0; runs of 3 and 1 give 1; runs of 3 and 3 give 2.
     */
    @Override
    public int getDelimiterUse(DelimiterRun opener, DelimiterRun closer) {
        // "multiple of 3" rule for internal delimiter runs
        if ((opener.canClose() || closer.canOpen()) &&
                closer.originalLength() % 3 != 0 &&
                (opener.originalLength() + closer.originalLength()) % 3 == 0) {
            return 0;
        }
        // Use two delimiters only when both runs have at least two.
        if (opener.length() < 2 || closer.length() < 2) {
            return 1;
        } else {
            return 2;
        }
    }


    @Override
    public void process(org.commonmark.node.Text opener, org.commonmark.node.Text closer, int delimitersUsed) {
        Node emph;
        char c = getClosingCharacter();

        // One delimiter wraps the span in Text and two in StrongEmphasis, each labelled with the
        // delimiter characters.
        if (delimitersUsed == 1) {
            // Text here resolves to this package's subclass, not the commonmark type the
            // parameters use.
            emph = new Text(String.valueOf(c));
        } else {
            emph = new StrongEmphasis(String.valueOf(c) + String.valueOf(c));
        }

        Node tmp = opener.getNext();
        // Each node strictly between the runs moves into the new node; next is read first because
        // appendChild detaches the node from its siblings.
        while (tmp != null && tmp != closer) {
            Node next = tmp.getNext();
            emph.appendChild(tmp);
            tmp = next;
        }
        // Placing the new node right after the opener keeps it between the two delimiter runs.
        opener.insertAfter(emph);
    }
}
