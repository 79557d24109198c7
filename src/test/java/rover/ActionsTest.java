/*
 * Runs each rover action on the 10x10 world from Rovers.small, which has three rovers: rover with
 * load 2, other, and still with speed 0. Each test builds a fresh world and stops it afterwards.
 * An action goes through Rovers.act, and the test then reads the model, the rover's energy and the
 * result(action,code) percept.
 */
package rover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jason.asSyntax.Structure;
import jason.environment.grid.Location;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ActionsTest {
	private RoverWorld env;
	private WorldModel model;
	private Location base;

	@Before
	public void start() throws Exception {
		env = Rovers.small("rover [max_load=2, scan_range=3, speed=3]; other [max_load=3, scan_range=3, speed=3]; still [max_load=3, scan_range=3, speed=0];", "yes");
		model = WorldModel.get();
		// Agent 0 is rover, so base is the cell where rover starts.
		base = model.getAgentPos(0);
	}

	@After
	public void stop() {
		env.stop();
	}

	private boolean act(String ag, String action) {
		return Rovers.act(env, ag, action);
	}

	@Test
	public void moveDisplacesTheRoverInStepsFromItsLength() {
		// Moving by the difference from base lands rover on (5,5). This full-speed move takes 100
		// energy down to 98, and result code 0 marks success.
		assertTrue(act("rover", "move(" + (5 - base.x) + "," + (5 - base.y) + ",3)"));
		assertEquals(new Location(5, 5), model.getAgentPos(0));
		assertEquals(98, RoverWorld.getEnergy("rover"), 0);
		assertTrue(Rovers.perceives(env, "rover", "result(move,0)"));
		// a third of its speed costs a third
		assertTrue(act("rover", "move(1,0,1)"));
		assertEquals(98 - 2.0 / 3, RoverWorld.getEnergy("rover"), 1e-9);
		// at least one step, one more for each speed x 5 cells, wherever the rover stands
		assertEquals(1, env.requiredStepsForAction("rover", Structure.parse("move(1,0,3)")));
		// The displacement (30,40) is 50 cells long and needs 3 steps at speed 3.
		assertEquals(3, env.requiredStepsForAction("rover", Structure.parse("move(30,40,3)")));
	}

	@Test
	public void moveWrapsRoundBothEdges() {
		// The target (-10,13) wraps on the 10-cell grid to (0,3). From there, (-1,-13) gives -1
		// and -10, which wrap to 9 and 0.
		assertTrue(act("rover", "move(" + (-10 - base.x) + "," + (13 - base.y) + ",3)"));
		assertEquals(new Location(0, 3), model.getAgentPos(0));
		assertTrue(act("rover", "move(-1,-13,3)"));
		assertEquals(new Location(9, 0), model.getAgentPos(0));
		// The AGENT object is moved to the wrapped cell as well.
		assertTrue(model.hasObject(WorldModel.AGENT, 9, 0));
	}

	@Test
	public void invalidActionsAndMovesOntoAnotherRoverOrByARoverOfSpeedZeroAreRefused() {
		// An unknown action and a speed argument of 0 both give code 3.
		assertFalse(act("rover", "fly(1)"));
		assertTrue(Rovers.perceives(env, "rover", "result(fly,3)"));
		assertFalse(act("rover", "move(1,0,0)"));
		assertTrue(Rovers.perceives(env, "rover", "result(move,3)"));
		act("other", "move(1,0,3)");
		// After other's identical move is refused with code 4, we can tell the two rovers started
		// on the same cell, so rover's move targets other.
		assertFalse(act("rover", "move(1,0,3)"));
		assertTrue(Rovers.perceives(env, "rover", "result(move,4)"));
		assertEquals(base, model.getAgentPos(0));
		// A rover whose own speed is 0 is refused with code 2.
		assertFalse(act("still", "move(1,0,3)"));
		assertTrue(Rovers.perceives(env, "still", "result(move,2)"));
	}

	@Test
	public void scanReportsWhatLiesWithinTheRoversRange() {
		act("rover", "move(" + (5 - base.x) + "," + (5 - base.y) + ",3)");
		// Seen from (5,5), these piles lie 3 right, 3 up, 4 left and 3 down. The discoveries give
		// these offsets with quantity 1, so the pile 4 away stays outside range 3.
		model.add(WorldModel.GOLD, 8, 5);
		model.add(WorldModel.DIAMOND, 5, 2);
		model.add(WorldModel.GOLD, 1, 5);
		model.add(WorldModel.GOLD, 5, 8);
		// asked for 5, held to its range of 3
		assertTrue(act("rover", "scan(5)"));
		assertTrue(Rovers.perceives(env, "rover", "discovery(3,0,1,gold)"));
		assertTrue(Rovers.perceives(env, "rover", "discovery(0,-3,1,diamond)"));
		assertTrue(Rovers.perceives(env, "rover", "discovery(0,3,1,gold)"));
		assertFalse(Rovers.perceives(env, "rover", "discovery(-4,0,1,gold)"));
		assertTrue(Rovers.perceives(env, "rover", "result(scan,0)"));
		// The cost follows the range asked for, not the clamped one. At 10/3 per unit, scan(5)
		// costs 50/3 and scan(1) costs 10/3, which leaves 78.
		assertEquals(98 - 50.0 / 3, RoverWorld.getEnergy("rover"), 1e-9);
		assertTrue(act("rover", "scan(1)"));
		// Nothing lies within 1 cell of (5,5), and the result code is -1.
		assertTrue(Rovers.perceives(env, "rover", "result(scan,-1)"));
		assertEquals(78, RoverWorld.getEnergy("rover"), 1e-9);
		// A negative range is refused with code 3 and costs no energy.
		assertFalse(act("rover", "scan(-3)"));
		assertTrue(Rovers.perceives(env, "rover", "result(scan,3)"));
		assertEquals(78, RoverWorld.getEnergy("rover"), 1e-9);
	}

	@Test
	public void collectTakesOneUnitUntilTheRoverIsFull() {
		// This is the cell right of base, wrapping at 10. Adding twice gives a pile of 2.
		int x = (base.x + 1) % 10;
		model.add(WorldModel.GOLD, x, base.y);
		model.add(WorldModel.GOLD, x, base.y);
		act("rover", "move(1,0,3)");
		assertTrue(act("rover", "do(collect)"));
		assertTrue(act("rover", "do(collect)"));
		// The full-speed move takes 2, as in the first test, so the two collects take the other
		// 10.
		assertEquals(88, RoverWorld.getEnergy("rover"), 0);
		// the last unit takes the pile away, and leaves the rover on the map
		assertEquals(WorldModel.AGENT, model.getItemType(x, base.y));
		// Code 3 is given when the cell is empty. Code 4 is given when the rover, holding its
		// max_load of 2, meets a new pile.
		assertFalse(act("rover", "do(collect)"));
		assertTrue(Rovers.perceives(env, "rover", "result(collect,3)"));
		model.add(WorldModel.GOLD, x, base.y);
		assertFalse(act("rover", "do(collect)"));
		assertTrue(Rovers.perceives(env, "rover", "result(collect,4)"));
	}

	@Test
	public void depositCountsAtBaseAndPutsTheResourceBackElsewhere() {
		// With nothing loaded, deposit is refused with code 3.
		assertFalse(act("rover", "do(deposit)"));
		assertTrue(Rovers.perceives(env, "rover", "result(deposit,3)"));
		int x = (base.x + 1) % 10;
		model.add(WorldModel.GOLD, x, base.y);
		model.add(WorldModel.GOLD, x, base.y);
		act("rover", "move(1,0,3)");
		act("rover", "do(collect)");
		act("rover", "do(collect)");
		// A deposit away from base puts one unit back as a pile of 1 and adds nothing to the
		// depot.
		assertTrue(act("rover", "do(deposit)"));
		assertEquals(1, model.getItemQty(x, base.y));
		assertEquals(0, model.getResourceInDepot());
		act("rover", "move(-1,0,3)");
		assertTrue(act("rover", "do(deposit)"));
		assertEquals(1, model.getResourceInDepot());
		// The small world needs 2 deposited units, so one unit does not end the simulation.
		assertFalse(model.hasEnded());
	}

	@Test
	public void simulationEndsWhenEveryResourceIsDeposited() {
		// The view exists only because this world was started with gui "yes".
		WorldView view = Rovers.shownView();
		model.add(WorldModel.GOLD, base.x, base.y);
		model.add(WorldModel.GOLD, base.x, base.y);
		act("rover", "do(collect)");
		act("rover", "do(collect)");
		act("rover", "do(deposit)");
		assertTrue(view.isVisible());
		// The second unit reaches the total. Every rover perceives end_of_simulation(0), the
		// window is hidden and the model is destroyed.
		act("rover", "do(deposit)");
		assertTrue(Rovers.perceives(env, "other", "end_of_simulation(0)"));
		assertFalse(view.isVisible());
		assertNull(WorldModel.get());
	}
}
