package rover.ia;

import jason.environment.grid.Location;

import java.util.HashMap;
import java.util.Map;

/**
 * The map an agent builds of its own journey from its base: the sum of the moves
 * that the environment completed for it since its start or its last clear_map.
 * 
 */
public class MapBuilder {
	/**
	 * One map per agent name, created on first request and kept for the life of the JVM, across
	 * environments.
	 */
	private static final Map<String, MapBuilder> maps = new HashMap<String, MapBuilder>();
	
	private int x;
	private int y;
	
	public static synchronized MapBuilder getInstance(String agName) {
		return maps.computeIfAbsent(agName, name -> new MapBuilder());
	}
	
	/** records a completed move by the displacement (x, y) */
	public synchronized void updateMap(int x, int y) {
		this.x += x;
		this.y += y;
	}
	
	/** the displacement that takes the agent from where it stands back to its base */
	public synchronized Location getBaseLocation() {
		// The negated sum, e.g. after moves (3,2) and (1,-4) the sum is (4,-2), so this gives
		// (-4,2).
		return new Location(-x, -y);
	}
	
	/** where the agent stands now counts as its base */
	public synchronized void clearMap() {
		x = 0;
		y = 0;
	}
}
