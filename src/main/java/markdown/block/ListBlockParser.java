/*
 * Parses list blocks for a commonmark parser. The nested factory sees a bullet or ordered marker
 * on a line and opens either a new list plus an item, or just an item when the matched parser is a
 * list of the same kind. Each item is a ListItemBlockParser whose node is a BlankLine. The list
 * parser tracks blank lines through tryContinue and canContain, and marks the list loose when an
 * item starts right after a blank line.
 */
package markdown.block;

import org.commonmark.internal.util.Parsing;
import org.commonmark.node.Block;
import org.commonmark.node.BulletList;
import org.commonmark.node.ListBlock;
import org.commonmark.node.OrderedList;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.AbstractBlockParserFactory;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockParser;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.MatchedBlockParser;
import org.commonmark.parser.block.ParserState;

public class ListBlockParser extends AbstractBlockParser {

    /**
     * The list node, created by parseMarker and kept for this parser's lifetime.
     */
    private final ListBlock listBlock;
    /**
     * Set by a blank line; cleared once the list is marked loose.
     */
    private boolean hasBlankLine;
    /**
     * Non-blank lines seen since the last blank line; a new item while this is 1 makes the list
     * loose.
     */
    private int blankLineCount;

    public ListBlockParser(ListBlock listBlock) {
        this.listBlock = listBlock;
    }

    public static class ListBlockParserFactory extends AbstractBlockParserFactory {
        @Override
        public BlockStart tryStart(ParserState state, MatchedBlockParser matchedBlockParser) {
            BlockParser blockParser = matchedBlockParser.getMatchedBlockParser();

            // Four or more columns of indent are left to indented code, so no list starts.
            if (state.getIndent() >= Parsing.CODE_BLOCK_INDENT) {
                return BlockStart.none();
            }

            int nextNonSpace = state.getNextNonSpaceIndex();
            // Column where the marker begins, after the leading indent.
            int newColumn = state.getColumn() + state.getIndent();
            // A list interrupting a paragraph obeys stricter rules in parseListItem.
            boolean inParagraph = matchedBlockParser.getParagraphContent() != null;
            ListItemStart listItemStart = parseListItem(state.getLine(), nextNonSpace, newColumn, inParagraph);
            if (listItemStart == null) {
                return BlockStart.none();
            }

            int newIndex = listItemStart.offset;
            // Content indent in columns relative to the current column; the item parser needs it
            // on later lines to decide whether they belong to the item.
            int itemIndent = newIndex - state.getColumn();
            BlockParser listItemParser = new ListItemBlockParser(itemIndent);
            // A matching open list only gains an item; a different marker or delimiter starts a
            // sibling list.
            if (blockParser instanceof ListBlockParser && sameListType((ListBlock) blockParser.getBlock(), listItemStart.block)) {
                return BlockStart.of(listItemParser).atColumn(newIndex);
            } else {
                BlockParser listParser = new ListBlockParser(listItemStart.block);
                // New lists start tight; canContain may later mark them loose.
                listItemStart.block.setTight(true);
                return BlockStart.of(listParser, listItemParser).atColumn(newIndex);
            }
        }
    }

    /**
     * Bullet lists match on the marker character and ordered lists on the delimiter; a bullet list
     * and an ordered list never match.
     */
    private static boolean sameListType(ListBlock block1, ListBlock block2) {
        if (block1 instanceof BulletList && block2 instanceof BulletList) {
            return objectsEqual(((BulletList) block1).getBulletMarker(), ((BulletList) block2).getBulletMarker());
        } else if (block1 instanceof OrderedList && block2 instanceof OrderedList) {
            return objectsEqual(((OrderedList) block1).getDelimiter(), ((OrderedList) block2).getDelimiter());
        } else {
            return false;
        }
    }

    /**
     * Null-tolerant equality: two nulls count as equal.
     */
    private static boolean objectsEqual(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    private static class ListItemStart {
        final ListBlock block;
        final int offset;

        ListItemStart(ListBlock block, int offset) {
            this.block = block;
            this.offset = offset;
        }
    }

    /**
     * Returns the column where item content begins, or null when there is no marker or the item
     * may not interrupt a paragraph.
     */
    private static ListItemStart parseListItem(CharSequence line, int index, int column, boolean inParagraph) {
        ListMarker listMarker = parseMarker(line, index);
        if (listMarker == null) {
            return null;
        }

        ListBlock listBlock = listMarker.block;
        int offset = listMarker.offset;
        int spacesAfterMarker = 0;
        // Column just after the marker, from the marker's starting column plus its width in
        // characters.
        int newColumn = column + (offset - index);
        int length = line.length();
        boolean hasContent = false;
        for (int i = offset; i < length; i++) {
            char c = line.charAt(i);
            // A tab counts as the columns up to the next tab stop from the current position, not
            // as one space.
            if (c == '\t') {
                spacesAfterMarker += Parsing.columnsToNextTabStop(newColumn + spacesAfterMarker);
            } else if (c == ' ') {
                spacesAfterMarker++;
            } else {
                hasContent = true;
                break;
            }
        }

        if (inParagraph) {
            // Inside a paragraph, an ordered item must start at 1 and any item needs content, so
            // lines such as "2." or a lone "-" stay paragraph text.
            if (listBlock instanceof OrderedList && ((OrderedList) listBlock).getStartNumber() != 1) {
                return null;
            }
            if (!hasContent) {
                return null;
            }
        }

        int padding = spacesAfterMarker;
        // Without content or with too much padding, the content starts one column after the marker
        if (!hasContent || padding > Parsing.CODE_BLOCK_INDENT) {
            newColumn += 1;
        } else {
            newColumn += padding;
        }

        return new ListItemStart(listBlock, newColumn);
    }

    private static class ListMarker {
        final ListBlock block;
        final int offset;

        ListMarker(ListBlock block, int offset) {
            this.block = block;
            this.offset = offset;
        }
    }

    /**
     * Index must point at the first non-space character; a bullet needs a space, a tab or the line
     * end right after it.
     */
    private static ListMarker parseMarker(CharSequence line, int index) {
        char c = line.charAt(index);
        if (c == '*' || c == '+' || c == '-') {
            int next = index + 1;
            if (isBlankAt(line, next)) {
                BulletList bulletList = new BulletList();
                bulletList.setBulletMarker(c);
                return new ListMarker(bulletList, next);
            }
            return null;
        }
        return parseOrderedMarker(line, index);
    }

    /**
     * The end of the line counts as blank, so a marker may end the line.
     */
    private static boolean isBlankAt(CharSequence line, int index) {
        if (index < line.length()) {
            char c = line.charAt(index);
            return c == '\t' || c == ' ';
        } else {
            return true;
        }
    }

    /**
     * Accepts 1 to 9 digits, then '.' or ')', then a blank or the line end. Nine digits always fit
     * in an int for parseInt. Example: "12) x" gives start 12, delimiter ')', offset 3.
     */
    private static ListMarker parseOrderedMarker(CharSequence line, int index) {
        int digits = 0;
        int length = line.length();
        int i = index;

        for (; i < length; i++) {
            char c = line.charAt(i);
            switch (c) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    digits++;
                    // A tenth digit rejects the marker.
                    if (digits > 9) {
                        return null;
                    }
                    break;
                case '.':
                case ')':
                    if (digits >= 1) {
                        int next = i + 1;
                        if (isBlankAt(line, next)) {
                            String number = line.subSequence(index, i).toString();
                            OrderedList orderedList = new OrderedList();
                            orderedList.setStartNumber(Integer.parseInt(number));
                            orderedList.setDelimiter(c);
                            return new ListMarker(orderedList, next);
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                default:
                    return null;
            }
        }
        // Digits running to the line end form no marker.
        return null;
    }

    @Override
    public boolean isContainer() {
        // Lines inside items are passed down to the item parsers.
        return true;
    }

    @Override
    public boolean canContain(Block block) {
        // Only item nodes (BlankLine) may be children; each new item offered here checks the
        // blank-line state. Example: "- a", "", "- b" sets count 0 on the blank line, 1 on the
        // third line, so "- b" makes the list loose.
        if (block instanceof BlankLine) {
            if (hasBlankLine && blankLineCount == 1) {
                listBlock.setTight(false);
                hasBlankLine = false;
            }
            return true;
        }
        // Any other block is refused by the list itself.
        return false;
    }

    @Override
    public BlockContinue tryContinue(ParserState state) {
        // Each blank line restarts the count, so only the first non-blank line after a blank can
        // trigger looseness.
        if (state.isBlank()) {
            hasBlankLine = true;
            blankLineCount = 0;
        } else if (hasBlankLine) {
            blankLineCount++;
        }

        // The list always continues and consumes no characters; its items decide what the line
        // holds.
        return BlockContinue.atIndex(state.getIndex());
    }

    @Override
    public Block getBlock() {
        // Returns the ListBlock created by parseMarker.
        return listBlock;
    }

}
