/*
 * Text node subclass; the literal constructor stores the value through the commonmark superclass,
 * and visitors receive it through their Text overload.
 */
package markdown.block;

import org.commonmark.node.Visitor;

public class Text extends org.commonmark.node.Text {

	private String literal;

	public Text() {
	}

	public Text(String literal) {

		super(literal);
	}

    @Override
	public void accept(Visitor visitor) {
		
		visitor.visit(this);
	
		
	}
}
