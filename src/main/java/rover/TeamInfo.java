/*
 * Records a team's name, its fixed location and a count of deposited resources, which
 * depositResource raises by one per call; toString leaves out the count.
 */
package rover;

import jason.environment.grid.Location;

public class TeamInfo {
	private final String name;
	public String getName() { return name; }
	private final Location location;
	public Location getLocation() { return location; }
	private int resourceCount;
	public int getResourceCount() { return resourceCount; }
	public void depositResource() {resourceCount++;}
	
	public TeamInfo(String name, Location location) {
		this.name = name;
		this.location = location;
	}
	
	@Override
	public String toString() {
		return "Team Info:::" 
				+ "\n\tName:" + name
				+ "\n\tLocation: " + location.x + "," + location.y;
	}
}
