/*
 * Parses one list item whose node is a BlankLine, created with the content indent computed by
 * ListBlockParser. On each line tryContinue keeps the item open or closes it: blank lines continue
 * it only if the item already has children, and other lines continue it only when indented at
 * least to the content column. It also records whether a blank line followed a paragraph or item,
 * so canContain can mark a nested list inside the item loose.
 */
package markdown.block;

import org.commonmark.node.Block;
import org.commonmark.node.Node;
import org.commonmark.parser.block.BlockParser;
import org.commonmark.node.ListBlock;
import org.commonmark.node.Paragraph;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.ParserState;

public class ListItemBlockParser extends AbstractBlockParser {

    private final BlankLine blankLine;
    /**
     * Set when a blank line arrives while a paragraph or item node is the active block.
     */
    private boolean followedByBlank;
    /**
     * Columns a line must be indented to stay inside this item.
     */
    private int indent;

    public ListItemBlockParser(int contentIndent) {
        this.blankLine = new BlankLine();
        this.indent = contentIndent;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public boolean canContain(Block block) {
        // After such a blank line, a nested list ending this item is marked loose before anything
        // else is added; every block is accepted.
        if (followedByBlank) {
            Node lastChild = blankLine.getLastChild();
            if (lastChild instanceof ListBlock) {
                ((ListBlock) lastChild).setTight(false);
            }
        }
        return true;
    }

    @Override
    public BlockContinue tryContinue(ParserState state) {
        if (state.isBlank()) {
            // An item with no content yet ends at the first blank line.
            if (blankLine.getFirstChild() == null) {
                return BlockContinue.none();
            }
            BlockParser active = state.getActiveBlockParser();
            followedByBlank = active.getBlock() instanceof Paragraph ||
                    active.getBlock() instanceof BlankLine;
            // Blank lines continue the item at their next non-space index.
            return BlockContinue.atIndex(state.getNextNonSpaceIndex());
        }

        if (state.getIndent() >= indent) {
            // Enough indent continues the item, skipping exactly the content indent in columns.
            return BlockContinue.atColumn(state.getColumn() + indent);
        } else {
            return BlockContinue.none();
        }
    }

    @Override
    public Block getBlock() {
        return blankLine;
    }
}
