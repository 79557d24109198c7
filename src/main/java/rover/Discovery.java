/*
 * Immutable record of one item found on the grid: its type code, its x and y cell, and its
 * quantity.
 */
package rover;

public class Discovery {
	private final int itemType;
	public int getItemType() { return itemType; }
	private final int x;
	public int getX() { return x; }
	private final int y;
	public int getY() { return y; }
	private final int qty;
	public int getQty() { return qty; }
	public Discovery(int itemType, int x, int y, int qty) {
		this.itemType = itemType;
		this.x = x;
		this.y = y;
		this.qty = qty;
	}
}
