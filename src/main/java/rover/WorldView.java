/*
 * Draws the rover grid on the canvas of Jason's GridWorldView, which calls draw for each object
 * code found on a cell. It adds two labels under the canvas. One shows how many resources were
 * deposited at base out of the scenario's initial count; it changes only when
 * updateCollectedResources is called. The other describes the tile under the mouse pointer, using
 * the model's getTileInfo.
 */
package rover;

import jason.environment.grid.GridWorldView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** The window that shows the rover world: the base, the rovers, gold and diamond piles. */
public class WorldView extends GridWorldView {
	private static final long serialVersionUID = 1L;

	final JLabel depositLabel = new JLabel();
	final JLabel tileLabel = new JLabel(" ");

	public WorldView(WorldModel model) {
		super(model, "Rover World", 700);
		JPanel infoPanel = new JPanel(new GridLayout(2, 1));
		infoPanel.add(depositLabel);
		infoPanel.add(tileLabel);
		getContentPane().add(BorderLayout.SOUTH, infoPanel);
		getCanvas().setBackground(Color.white);
		//DESCRIBES THE TILE UNDER THE MOUSE POINTER
		getCanvas().addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				// Integer division turns pixels into a cell: with cells 70 pixels wide, pixel 150
				// falls in column 2. The inGrid check drops points past the last cell.
				int x = e.getX() / cellSizeW;
				int y = e.getY() / cellSizeH;
				if (model.inGrid(x, y)) {
					tileLabel.setText("(" + x + "," + y + ") " + model.getTileInfo(x, y));
				}
			}
		});
		setVisible(true);
	}

	public void updateCollectedResources() {
		// The cast is needed because the inherited model field has the base grid model's type.
		WorldModel world = (WorldModel) model;
		depositLabel.setText("Deposited at base: " + world.getResourceInDepot() + " / " + world.getInitialNbRs());
	}

	@Override
	public void draw(Graphics g, int x, int y, int object) {
		// These are the pixel coordinates of the cell's top-left corner. Each shape below is
		// placed relative to them.
		int left = x * cellSizeW;
		int top = y * cellSizeH;
		switch (object) {
		case WorldModel.BASE:
			g.setColor(Color.darkGray);
			g.fillRect(left + 1, top + 1, cellSizeW - 1, cellSizeH - 1);
			break;
		case WorldModel.GOLD:
			g.setColor(Color.orange);
			g.fillRect(left + 2, top + 2, cellSizeW - 3, cellSizeH - 3);
			break;
		case WorldModel.DIAMOND:
			g.setColor(Color.cyan);
			// The four points are the middles of the top, right, bottom and left edges, giving a
			// diamond that fills the cell.
			g.fillPolygon(new int[] {left + cellSizeW / 2, left + cellSizeW, left + cellSizeW / 2, left},
					new int[] {top, top + cellSizeH / 2, top + cellSizeH, top + cellSizeH / 2}, 4);
			break;
		case WorldModel.AGENT:
			g.setColor(Color.red);
			// This is a half-size oval centred in the cell. Object codes with no case here draw
			// nothing.
			g.fillOval(left + cellSizeW / 4, top + cellSizeH / 4, cellSizeW / 2, cellSizeH / 2);
			break;
		default:
			break;
		}
	}
}
