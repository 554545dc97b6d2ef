/*
 * List item node that visitors receive through their ListItem visit overload.
 */
package markdown.block;

import org.commonmark.node.ListItem;
import org.commonmark.node.Visitor;

public class BlankLine extends ListItem {

	@Override
	public void accept(Visitor visitor) {
		
		visitor.visit(this);
	}
}
