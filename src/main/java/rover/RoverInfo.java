/*
 * Tracks one rover's fixed traits (id, name, team, maximum load, scan range, speed) and its
 * changing load, energy and grid location. Load and energy change only through the add and remove
 * methods, which apply no bounds.
 */
package rover;

import jason.environment.grid.Location;

public class RoverInfo {
	private final int id;
	public int getId() { return id; }
	private int currentLoad;
	public int getCurrentLoad() { return currentLoad; }
	/**
	 * Starts at 0.0 because the constructor leaves it unset; only addEnergy raises it.
	 */
	private double energy;
	public double getEnergy() { return energy; }
	/**
	 * Null until setLocation is called, so isLocatedAt throws NullPointerException before then.
	 */
	private Location location;
	public Location getLocation() { return location; }
	private final int maxLoad;
	public int getMaxLoad() { return maxLoad; }
	private final int scanRange;
	public int getScanRange() { return scanRange; }
	private final int speed;
	public int getSpeed() { return speed; }
	private final String team;
	public String getTeam() { return team; }
	private final String name;
	public String getName() { return name; }
	public boolean isLocatedAt(int x, int y) {
		if (location.x==x && location.y==y) return true;
		else return false;
	}
	/**
	 * Replaces the Location object instead of changing it, so a Location returned earlier keeps
	 * its old coordinates.
	 */
	public void setLocation(int x, int y) {
		this.location = new Location(x, y);
	}
	public void addLoad() { currentLoad++; };
	public void removeLoad() { currentLoad--; };
	public void addEnergy(double amt) { energy+=amt; };
	public void removeEnergy(double amt) { energy-=amt; };
	public RoverInfo(int id, String name, String team, int maxLoad, int scanRange, int speed) {
		this.id = id;
		this.team = team;
		this.maxLoad = maxLoad;
		this.name = name;
		this.scanRange = scanRange;
		this.speed = speed;
	}
	@Override
	public String toString() {
		return new StringBuilder(
				"| Name: ").append(name)
				.append(" , Energy: ").append(energy)
				.append(" , Capacity: ").append(currentLoad).append("/").append(maxLoad).toString();
	}
}
