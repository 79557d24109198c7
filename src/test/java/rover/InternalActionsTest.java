/*
 * Runs each internal action of rover.ia outside an agent, through a TransitionSystem whose
 * architecture carries only the agent name, and reads the bindings left in the Unifier. Each
 * rover's path map lives in a static MapBuilder keyed by name and outlives env.stop, so start
 * clears both maps first.
 */
package rover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jason.asSemantics.DefaultInternalAction;
import jason.asSemantics.TransitionSystem;
import jason.asSemantics.Unifier;
import jason.asSyntax.ASSyntax;
import jason.asSyntax.NumberTerm;
import jason.asSyntax.Term;
import jason.environment.grid.Location;
import jason.infra.centralised.CentralisedAgArch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import rover.ia.MapBuilder;
import rover.ia.clear_map;
import rover.ia.get_base_location;
import rover.ia.get_energy;
import rover.ia.get_environment_version;
import rover.ia.random;

public class InternalActionsTest {
	private RoverWorld env;

	@Before
	public void start() throws Exception {
		env = Rovers.small("rover [max_load=3, scan_range=3, speed=3]; other [max_load=3, scan_range=3, speed=3];", "no");
		MapBuilder.getInstance("rover").clearMap();
		MapBuilder.getInstance("other").clearMap();
	}

	@After
	public void stop() {
		env.stop();
	}

	/** runs the internal action for the agent as its TransitionSystem does, and gives the unifier */
	private Unifier run(DefaultInternalAction ia, String agName, String... args) throws Exception {
		CentralisedAgArch arch = new CentralisedAgArch();
		arch.setAgName(agName);
		TransitionSystem ts = new TransitionSystem(null, null, null, arch);
		Term[] terms = new Term[args.length];
		for (int i = 0; i < args.length; i++) {
			terms[i] = ASSyntax.parseTerm(args[i]);
		}
		Unifier un = new Unifier();
		// run asserts that execute returned true. Passing numbers instead of variables, as the
		// base location test does, therefore checks the values given.
		assertEquals(true, ia.execute(ts, un, terms));
		return un;
	}

	private double number(Unifier un, String var) throws Exception {
		return ((NumberTerm) un.get(var)).solve();
	}

	@Test
	public void getEnergyGivesTheRoversEnergy() throws Exception {
		assertEquals(100, number(run(new get_energy(), "rover", "E"), "E"), 0);
		Rovers.act(env, "rover", "scan(3)");
		// scan(3) costs 10 energy here.
		assertEquals(90, number(run(new get_energy(), "rover", "E"), "E"), 0);
	}

	@Test
	public void getEnvironmentVersionGivesRoverWorldsVersion() throws Exception {
		assertEquals(ASSyntax.createString(RoverWorld.getVersion()), run(new get_environment_version(), "rover", "V").get("V"));
	}

	@Test
	public void randomGivesANumberFrom0To39() throws Exception {
		for (int i = 0; i < 200; i++) {
			double n = number(run(new random(), "rover", "N"), "N");
			// Both bounds are inclusive, checked over 200 draws.
			assertTrue(n >= 0 && n <= 39);
		}
	}

	@Test
	public void getBaseLocationLeadsTheRoverBackToItsBase() throws Exception {
		WorldModel model = WorldModel.get();
		Location base = model.getAgentPos(0);
		Rovers.act(env, "rover", "move(3,2,3)");
		Rovers.act(env, "rover", "move(1,-4,3)");
		Unifier un = run(new get_base_location(), "rover", "X", "Y");
		// The moves add up to (4,-2), so the way back is (-4,2). Moving by it returns rover to
		// base.
		assertEquals(-4, number(un, "X"), 0);
		assertEquals(2, number(un, "Y"), 0);
		Rovers.act(env, "rover", "move(-4,2,3)");
		assertEquals(base, model.getAgentPos(0));
		// a refused move adds nothing, and each agent keeps its own map
		Rovers.act(env, "other", "move(1,0,3)");
		// other already stands on the target cell, so this move is refused. rover's map stays at
		// (0,0), while other's way back is (-1,0).
		Rovers.act(env, "rover", "move(1,0,3)");
		run(new get_base_location(), "rover", "0", "0");
		run(new get_base_location(), "other", "-1", "0");
	}

	@Test
	public void clearMapMakesWhereTheRoverStandsItsBase() throws Exception {
		Rovers.act(env, "rover", "move(2,2,3)");
		run(new clear_map(), "rover");
		// After a move of (2,2), clear_map leaves no way back to record.
		run(new get_base_location(), "rover", "0", "0");
	}
}
