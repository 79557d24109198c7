/*
 * Opens the small world with its window and checks the view's two labels. One counts deposits out
 * of the world's total. The other names the tile under a mouse pointer moved by a dispatched
 * event.
 */
package rover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jason.environment.grid.Location;

import java.awt.Canvas;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WorldViewTest {
	private RoverWorld env;
	private WorldView view;

	@Before
	public void start() throws Exception {
		env = Rovers.small("rover [max_load=3, scan_range=3, speed=3];", "yes");
		view = Rovers.shownView();
	}

	@After
	public void stop() {
		env.stop();
	}

	@Test
	public void showsTheResourcesDepositedAtBase() {
		assertTrue(view.isShowing());
		// The 2 is the small world's total of resources to deposit.
		assertEquals("Deposited at base: 0 / 2", view.depositLabel.getText());
		Location base = WorldModel.get().getAgentPos(0);
		WorldModel.get().add(WorldModel.GOLD, base.x, base.y);
		Rovers.act(env, "rover", "do(collect)");
		Rovers.act(env, "rover", "do(deposit)");
		assertEquals("Deposited at base: 1 / 2", view.depositLabel.getText());
	}

	@Test
	public void describesTheTileUnderTheMousePointer() {
		Location base = WorldModel.get().getAgentPos(0);
		view.repaint();
		Canvas canvas = view.getCanvas();
		// The canvas spans 10 cells each way, so this gives the cell size in pixels. The event
		// points at the middle of rover's base cell, and mouseMoved's division maps it back to
		// that cell.
		int w = canvas.getWidth() / 10;
		int h = canvas.getHeight() / 10;
		canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, 0, 0, base.x * w + w / 2, base.y * h + h / 2, 0, false));
		// The coordinates come first, then the model's tile description.
		assertTrue(view.tileLabel.getText().startsWith("(" + base.x + "," + base.y + ") | Agent on Base | Name: rover"));
	}
}
