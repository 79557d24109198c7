package rover;

import jason.asSyntax.Literal;
import jason.asSyntax.Structure;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Starts the Rover World as Jason does: RoverWorld.init with a .mas2j project written for the test. */
class Rovers {
	static final String SHIPPED_SCENARIOS = "scenarios.json";

	static RoverWorld start(String agents, int scenario, String gui, String scenarios) throws IOException {
		// The model is a singleton and the frames outlive each test. Clearing both gives a fresh
		// world, and shownView finds only this run's view.
		WorldModel.destroy();
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
		RoverWorld env = new RoverWorld();
		// Arguments: project file, scenario id, gui flag, scenarios file.
		env.init(new String[] {temp(".mas2j", "MAS test { environment: rover.RoverWorld agents: " + agents + " }"), String.valueOf(scenario), gui, scenarios});
		// No pause between actions.
		env.setSleep(0);
		return env;
	}

	/** a 10x10 world for up to 3 rovers of 100 energy at their base, 2 resources to deposit and no pile left on the map */
	static RoverWorld small(String agents, String gui) throws IOException {
		RoverWorld env = start(agents, 1, gui, temp(".json", "{\"scenarios\":[{\"id\":1, \"agCount\":3, \"hasMultipleResources\":false, "
				+ "\"height\":10, \"width\":10, \"initialEnergy\":100, \"rsCount\":1, \"rsDist\":2}]}"));
		WorldModel model = WorldModel.get();
		// Every pile is removed and its quantity zeroed so that tests place their own. The count
		// of resources to deposit stays at 2.
		for (int x = 0; x < 10; x++) {
			for (int y = 0; y < 10; y++) {
				model.remove(WorldModel.GOLD, x, y);
				model.resourceQty[x][y] = 0;
			}
		}
		return env;
	}

	private static String temp(String suffix, String content) throws IOException {
		File file = File.createTempFile("rovers", suffix);
		// The file is deleted when the JVM exits.
		file.deleteOnExit();
		Files.writeString(file.toPath(), content);
		return file.getPath();
	}

	/** executes the action as Jason's step does, then updates the agents' percepts; true when the action succeeded */
	static boolean act(RoverWorld env, String ag, String action) {
		boolean success = env.executeAction(ag, Structure.parse(action));
		// Percepts are refreshed after each action, so perceives sees its result.
		env.updateAgsPercept();
		return success;
	}

	static boolean perceives(RoverWorld env, String ag, String percept) {
		return env.consultPercepts(ag).contains(Literal.parseLiteral(percept));
	}

	static WorldView shownView() {
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof WorldView && frame.isVisible()) return (WorldView) frame;
		}
		// null when no view is shown, e.g. with gui "no".
		return null;
	}
}
