package markdown.block;

/**
 * Block node; ListItemBlockParser uses one as the container for an item's children.
 */
public class BlankLine extends Block {

	@Override
	public void accept(Visitor visitor) {
		
		visitor.visit(this);
	}
}
