/*
 * Starts the world from the shipped scenarios file with a generated project. It checks that the
 * chosen scenario's size and resource count are applied, that the project's agents are named and
 * configured from their options, and that a bad scenario id or too many agents leave the
 * environment stopped.
 */
package rover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jason.environment.grid.Location;

import org.junit.After;
import org.junit.Test;

public class RoverWorldTest {
	private RoverWorld env;

	@After
	public void stop() {
		env.stop();
	}

	@Test
	public void buildsTheChosenScenarioAndPerceivesItsSize() throws Exception {
		env = Rovers.start("rover [max_load=3, scan_range=3, speed=3];", 2, "no", Rovers.SHIPPED_SCENARIOS);
		assertTrue(env.isRunning());
		// Scenario 2 is 40 cells wide, holds 25 resources, and is perceived as size(40,40).
		assertEquals(40, WorldModel.get().getWidth());
		assertEquals(25, WorldModel.get().getInitialNbRs());
		assertTrue(Rovers.perceives(env, "rover", "size(40,40)"));
	}

	@Test
	public void loadsTheAgentsOfTheProjectWithTheirOptions() throws Exception {
		env = Rovers.start("rover [max_load=2, scan_range=3, speed=4] #2; greedy [max_load=5, scan_range=5, speed=5];", 3, "no", Rovers.SHIPPED_SCENARIOS);
		WorldModel model = WorldModel.get();
		assertEquals(3, model.getNbOfAgs());
		// The #2 suffix creates two agents, named rover1 and rover2.
		assertEquals("rover1", model.getAgentName(0));
		assertEquals("rover2", model.getAgentName(1));
		// greedy asks for 15 points: it is reconfigured to 3/3/3
		Rovers.act(env, "greedy", "move(1,0,3)");
		Location l = model.getAgentPos(2);
		assertTrue(model.getTileInfo(l.x, l.y).endsWith("Capacity: 0/3"));
	}

	@Test
	public void stopsOnAnUnknownScenarioOrTooManyAgents() throws Exception {
		// No scenario has id 99.
		env = Rovers.start("rover [max_load=3, scan_range=3, speed=3];", 99, "no", Rovers.SHIPPED_SCENARIOS);
		assertFalse(env.isRunning());
		// Scenario 1 has no room for two agents.
		env = Rovers.start("rover [max_load=3, scan_range=3, speed=3] #2;", 1, "no", Rovers.SHIPPED_SCENARIOS);
		assertFalse(env.isRunning());
	}
}
