/*
 * A singleton grid world for a rover simulation. Each cell holds item flags (in the inherited data
 * array) and a resource quantity, alongside the rover and team records. buildModel places bases,
 * rovers and resources at random. The scan, collect, deposit and move actions each check the
 * rover's abilities and energy, change the grid and the rover's records, and return an
 * ActionResult carrying a status code. After every action the simulation is marked ended once the
 * deposited total reaches the initial total. The rover and team lists stay null until buildModel
 * runs, so no action can be called before it.
 */
package rover;

import jason.environment.grid.GridWorldModel;
import jason.environment.grid.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WorldModel extends GridWorldModel {

	public static final String COLLECT_ACTION = "collect";
	public static final String DEPOSIT_ACTION = "deposit";
	public static final String MOVE_ACTION = "move";
	public static final String SCAN_ACTION = "scan";

	public static final int NO_RESOURCE = 0;
	/**
	 * Item kinds are separate bits OR-ed into a cell, so one cell can hold several at once, e.g.
	 * AGENT + GOLD gives 144.
	 */
	public static final int GOLD = 16; // 010000 in binary
	public static final int DIAMOND = 32; // 100000 in binary
	public static final int BASE = 64; // 1000000 in binary
	public static final int AGENT = 128; // 10000000 in binary
	public static final int SCAN_REGION = 256;

	/**
	 * Status codes are read per action: the same number means different failures in different
	 * actions, e.g. 3 is "no resource" for collect but "invalid range" for scan.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_INSUFFICIENT_ENERGY = 1;
	public static final int ERROR_ACTION_NOT_SUPPORTED = 2;
	
	public static final int COLLECT_ERROR_NO_RESOURCE = 3;
	public static final int COLLECT_ERROR_CAPACITY_FILLED = 4;
	
	public static final int DEPOSIT_ERROR_NO_RESOURCE = 3;
	
	public static final int MOVE_ERROR_INVALID_LOCATION = 3;
	public static final int MOVE_ERROR_CURRENTLY_OCCUPIED = 4;
	public static final int MOVE_ERROR_INVALID_SPEED = 3;
	
	public static final int SCAN_ERROR_INVALID_RANGE = 3;
	/**
	 * Returned by scan when it completes and charges energy but finds nothing.
	 */
	public static final int SCAN_ERROR_NO_ITEM = -1;

	/**
	 * Instance shared by create, get and destroy; move and deposit also edit the grid through it
	 * rather than through this.
	 */
	protected static WorldModel model = null;

	private final Logger logger = Logger.getLogger("jasonTeamSimLocal.mas2j." + WorldModel.class.getName());

	/**
	 * Looked up both by list position (roversInfo.get(ag)) and by rover id (getAgentInfo), so a
	 * rover's id should equal its index.
	 */
	private List<RoverInfo> roversInfo = null;
	private ArrayList<TeamInfo> teamsInfo = null;

	// resources quantities
	protected int[][] resourceQty = null;
	/**
	 * Units placed at build time; checkForSimEndEvent compares the deposited sum against this.
	 */
	private int totalResourceCount = 0;

	// simulation end flag gets set when all resources are
	// collected and deposited at depots
	private boolean hasEnded = false;

	/**
	 * Only the first call builds the model; later calls ignore their sizes and return the existing
	 * one until destroy clears it.
	 */
	public static synchronized WorldModel create(int w, int h, int nbAgs) {
		if (model == null) {
			model = new WorldModel(w, h, nbAgs);
		}
		return model;
	}

	private WorldModel(int w, int h, int nbAgs) {
		super(w, h, nbAgs);

		logger.log(Level.FINE, "World Model Setup. Dimension:- " + w + " x " + h + ". Agents:- " + nbAgs);

		resourceQty = new int[w][h];
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				resourceQty[i][j] = 0;
			}
		}
	}

	/**
	 * Teams come first, so their bases and rovers take free cells before resources are scattered.
	 */
	public static WorldModel buildModel(Scenario scenario, List<RoverInfo> rovers) throws Exception {
		// create world here
		WorldModel model = WorldModel.create(scenario.getWidth(), scenario.getHeight(), scenario.getAgCount());
		model.roversInfo = rovers;
		model.teamsInfo = new ArrayList<TeamInfo>();

		// add base(s) and agent(s) here
		for (int i = 0; i < scenario.getTeamCount(); i++) {
			int xPos = new Random().nextInt(scenario.getWidth());
			int yPos = new Random().nextInt(scenario.getHeight());
			// Retries until it finds a cell with no flags, so the grid needs more empty cells than
			// teams plus resources or this never ends.
			while (!model.isFree(xPos, yPos)) {
				xPos = new Random().nextInt(scenario.getWidth());
				yPos = new Random().nextInt(scenario.getHeight());
			}
			String teamName = "Team " + i;
			model.teamsInfo.add(new TeamInfo(teamName, new Location(xPos, yPos)));

			// add base
			model.add(BASE, xPos, yPos);

			// Each rover whose team string equals the generated name "Team i" starts on that base
			// with the scenario's initial energy.
			for (int j = 0; j < rovers.size(); j++) {
				if (rovers.get(j).getTeam().equals(teamName)) {
					rovers.get(j).setLocation(xPos, yPos);
					rovers.get(j).addEnergy(scenario.getInitialEnergy());
					model.add(AGENT, xPos, yPos);
				}
			}
		}

		// actual resources
		for (int k = 0; k < scenario.getResourceCount(); k++) {
			int xxPos = new Random().nextInt(scenario.getWidth());
			int yyPos = new Random().nextInt(scenario.getHeight());
			while (!model.isFree(xxPos, yyPos)) {
				xxPos = new Random().nextInt(scenario.getWidth());
				yyPos = new Random().nextInt(scenario.getHeight());
			}
			// randomly allocate a resource
			int rsType = GOLD;
			if (scenario.hasMultipleResourceTypes()) {
				// randomly choose a resource type
				rsType = (1 + new Random().nextInt(2)) * WorldModel.GOLD;
			}
			// One call stores the whole distribution amount, e.g. a distribution of 3 puts
			// quantity 3 on the cell.
			model.add(rsType, scenario.getResourceDistribution(), xxPos, yyPos);
		}
		model.totalResourceCount = scenario.getResourceDistribution() * scenario.getResourceCount();
		return model;
	}

	public static WorldModel get() {
		return model;
	}

	public static void destroy() {
		model = null;
	}

	/**
	 * Sums the units credited to every team's base.
	 */
	public int getResourceInDepot() {
		logger.log(Level.FINER, "counting resources collected and deposited at bases");
		int rsCount = 0;
		for (TeamInfo info : this.teamsInfo) {
			rsCount += info.getResourceCount();
		}
		logger.log(Level.FINE, "Collected Resources: " + rsCount);
		return rsCount;
	}

	/**
	 * Linear search by id; returns null for an unknown id.
	 */
	public String getAgentName(int ag) {
		logger.log(Level.FINEST, "Requesting Agent's name");
		for (RoverInfo ri : this.roversInfo) {
			if (ri.getId() == ag) {
				return ri.getName();
			}
		}
		return null;
	}

	public double getAgentEnergy(String ag) {
		for (RoverInfo ri : this.roversInfo) {
			if (ri.getName().equals(ag)) {
				return ri.getEnergy();
			}
		}
		return 0;
	}

	public int getAgentId(String name) {
		for (RoverInfo ri : this.roversInfo) {
			if (ri.getName().equals(name)) {
				return ri.getId();
			}
		}
		return -1;
	}
	
	public int getInitialNbRs() {
		return this.totalResourceCount;
	}
	
	/**
	 * Indexes the list by position, not by id.
	 */
	public boolean isCarryingResource(int ag) {
		if (this.roversInfo.get(ag).getCurrentLoad() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the raw combined flags, so callers may see sums such as 144; off-grid cells read as
	 * NO_RESOURCE.
	 */
	public int getItemType(int x, int y) {
		return inGrid(x, y) ? data[x][y] : NO_RESOURCE;
	}

	public int getItemQty(int x, int y) {
		return inGrid(x, y) ? resourceQty[x][y] : 0;
	}

	/**
	 * A cell holding any flag, including a base or a rover, is not free; off-grid cells are never
	 * free.
	 */
	public boolean isFree(int x, int y) {
		return inGrid(x, y) ? data[x][y] == NO_RESOURCE : false;
	}

	/** Returns true if the location does not contain an agent */
	public boolean isFreeOfAgents(int x, int y) {
		// Checks the rovers' stored locations rather than the AGENT flag.
		for (RoverInfo rI : roversInfo) {
			if (rI.isLocatedAt(x, y))
				return false;
		}
		return true;
	}

	private boolean hasResource(Location l) {
		if (hasObject(GOLD, l.x, l.y) || hasObject(DIAMOND, l.x, l.y))
			return true;
		return false;
	}

	public Location getAgentPos(int ag) {
		if (ag >= 0 && ag < roversInfo.size()) {
			return roversInfo.get(ag).getLocation();
		}
		return null;
	}

	/** If the location has a agent returns its reference; null otherwise */
	private RoverInfo getAgentAtPos(int x, int y) {
		for (RoverInfo roverInfo : roversInfo) {
			if (roverInfo.isLocatedAt(x, y)) {
				return roverInfo;
			}
		}
		return null;
	}

	public int getNbOfAgs() {
		return roversInfo.size();
	}

	private RoverInfo getAgentInfo(int ag) {
		for (RoverInfo ri : roversInfo) {
			if (ri.getId() == ag) {
				return ri;
			}
		}
		return null;
	}

	/**
	 * Bases are only recorded in teamsInfo, so this compares locations instead of reading the BASE
	 * bit.
	 */
	private boolean isABase(int x, int y) {
		for (TeamInfo ti : this.teamsInfo) {
			if (ti.getLocation().equals(new Location(x, y))) {
				return true;
			}
		}
		return false;
	}

	public String getTileInfo(int x, int y) {
		String response = "";
		int itemType = getItemType(x, y);
		RoverInfo ri = null;

		// Cases match exact flag sums, so any other mix, such as gold on a base, yields an empty
		// string.
		switch (itemType) {
		case GOLD:
			response = "| Gold: " + getItemQty(x, y);
			break;
		case DIAMOND:
			response = "| Diamond: " + getItemQty(x, y);
			break;
		case BASE:
			response = "| Base";
			break;
		case AGENT:
			// get agent info
			ri = this.getAgentAtPos(x, y);
			if (ri != null) {
				response = ri.toString();
			}
			break;
		case AGENT + GOLD:
			response = "| Agent on Gold";
			// get agent info
			ri = this.getAgentAtPos(x, y);
			if (ri != null) {
				response += ri.toString();
			}
			break;
		case AGENT + DIAMOND:
			response = "| Agent on Diamond";
			ri = this.getAgentAtPos(x, y);
			if (ri != null) {
				response += ri.toString();
			}
			break;
		case AGENT + BASE:
			response = "| Agent on Base ";
			ri = this.getAgentAtPos(x, y);
			if (ri != null) {
				response += ri.toString();
			}
			break;
		default:
			break;
		}

		return response;
	}

	/**
	 * An unknown id counts as having too little energy.
	 */
	private boolean agentHasSufficientEnergy(int ag, double req) {
		RoverInfo info = this.getAgentInfo(ag);
		if (info != null) {
			if (info.getEnergy() >= req) {
				return true;
			}
			return false;

		}
		return false;
	}

	public boolean hasEnded() {
		return this.hasEnded;
	}

	/**
	 * Runs after every action; once the deposited count equals the initial count the flag stays
	 * set.
	 */
	private void checkForSimEndEvent() {
		if (getResourceInDepot() == this.getInitialNbRs()) {
			this.hasEnded = true;
		}
	}

	/** marks X,Y with the item and, for resources, increases its quantity by 1 */
	public void add(int value, int x, int y) {
		add(value, 1, x, y);
	}

	/** marks X,Y with the item and, for resources, increases its quantity by quantity */
	private void add(int value, int quantity, int x, int y) {
		// Only a lone GOLD or DIAMOND value changes the quantity; BASE and AGENT only set their
		// bit.
		if (value == WorldModel.GOLD || value == WorldModel.DIAMOND) {
			resourceQty[x][y] += quantity;
		}
		data[x][y] |= value;
		if (view != null)
			view.update(x, y);
	}

	public ActionResult scan(int ag, int range) {
		int statusCode = WorldModel.ERROR_NONE;
		ArrayList<Discovery> discoveries = null;

		if (getAgentInfo(ag).getScanRange() == 0) {
			statusCode = WorldModel.ERROR_ACTION_NOT_SUPPORTED;
		} else if (range < 0) {
			statusCode = WorldModel.SCAN_ERROR_INVALID_RANGE;
		} else {
			// determine if the agent has enough energy
			double energyRequired = ((double) 5 * 2) * range / getAgentInfo(ag).getScanRange();

			if (range > getAgentInfo(ag).getScanRange()) {
				range = getAgentInfo(ag).getScanRange();
			}

			// execute the action if agent requirements are met
			if (agentHasSufficientEnergy(ag, energyRequired)) {
				this.getAgentInfo(ag).removeEnergy(energyRequired);

				discoveries = new ArrayList<Discovery>();

				Location l = getAgentPos(ag);

				int x = l.x;
				int normalisedX;
				int normalisedY;
				int y = l.y;

				// Edges wrap by adding or subtracting the width once, which is enough while the
				// range stays below the grid size.
				for (int i = x - range; i <= x + range; i++) {
					if (i < 0) {
						normalisedX = this.width + i;
					} else if (i >= this.width) {
						normalisedX = i - this.width;
					} else {
						normalisedX = i;
					}

					for (int j = y - range; j <= y + range; j++) {
						if (j < 0) {
							normalisedY = this.height + j;
						} else if (j >= this.height) {
							normalisedY = j - this.height;
						} else {
							normalisedY = j;
						}

						// normalisedX, normalisedY contain the normalised values

						if (!isFree(normalisedX, normalisedY) && getItemType(normalisedX, normalisedY) < BASE) {
							discoveries.add(new Discovery(getItemType(normalisedX, normalisedY), (normalisedX - x),
									normalisedY - y, getItemQty(normalisedX, normalisedY)));
						}
					}
				}
				if (discoveries.size() == 0) {
					statusCode = WorldModel.SCAN_ERROR_NO_ITEM;
				}
			} else {
				statusCode = WorldModel.ERROR_INSUFFICIENT_ENERGY;
			}

			if (discoveries != null) {
				for (Discovery d : discoveries) {
					System.out.println(d.getItemType() + " at: " + d.getX() + "," + d.getY() + " ==> " + d.getQty());
				}
			}
		}
		this.checkForSimEndEvent();
		return new ActionResult(WorldModel.SCAN_ACTION, discoveries, statusCode);
	}

	public ActionResult collect(int ag) {
		int statusCode = WorldModel.ERROR_NONE;
		// A rover with maxLoad 0 cannot collect.
		if (this.getAgentInfo(ag).getMaxLoad() == 0) {
			statusCode = WorldModel.ERROR_ACTION_NOT_SUPPORTED;
		} else {
			if (agentHasSufficientEnergy(ag, 5)) {
				// collect
				Location l = getAgentPos(ag);
				// The 5 energy is charged before the cell is checked, so a failed collect still
				// costs energy.
				this.roversInfo.get(ag).removeEnergy(5);
				if (hasResource(l)) {
					// does the agent have spare capacity
					if (this.roversInfo.get(ag).getCurrentLoad() < this.roversInfo.get(ag).getMaxLoad()) {
						this.roversInfo.get(ag).addLoad();
						resourceQty[l.x][l.y]--;
						// When the last unit is taken, masking with GOLD | DIAMOND clears only the
						// resource bit and leaves any AGENT bit in place.
						if (resourceQty[l.x][l.y] == 0)
							remove(getItemType(l.x, l.y) & (GOLD | DIAMOND), l.x, l.y);
					} else {
						statusCode = WorldModel.COLLECT_ERROR_CAPACITY_FILLED;
					}
				} else {
					statusCode = WorldModel.COLLECT_ERROR_NO_RESOURCE;
				}
			} else {
				statusCode = WorldModel.ERROR_INSUFFICIENT_ENERGY;
			}
		}
		this.checkForSimEndEvent();
		return new ActionResult(WorldModel.COLLECT_ACTION, statusCode);
	}

	public ActionResult deposit(int ag) {
		int statusCode = WorldModel.ERROR_NONE;
		// Deposit costs 5 energy whatever the outcome; the load drops by one before the base
		// check.
		if (agentHasSufficientEnergy(ag, 5)) {
			this.roversInfo.get(ag).removeEnergy(5);
			// deposit
			Location l = getAgentPos(ag);
			if (isCarryingResource(ag)) {
				boolean found = false;
				this.roversInfo.get(ag).removeLoad();
				// is there a base here
				for (TeamInfo ti : this.teamsInfo) {
					// Any team's base accepts the unit, not only the rover's own.
					if (ti.getLocation().equals(l)) {
						ti.depositResource();
						found = true;
						System.out.println("I am at base....");
						break;
					}
				}

				if (!found) {
					// Away from any base, the unit is put back on the rover's cell as a GOLD item.
					model.add(GOLD, l);
					if (view != null)
						view.update(l.x, l.y);
				} else {
					if (view != null)
						((WorldView) view).updateCollectedResources();
				}
			} else {
				statusCode = WorldModel.DEPOSIT_ERROR_NO_RESOURCE;
			}
		} else {
			statusCode = WorldModel.ERROR_INSUFFICIENT_ENERGY;
		}
		this.checkForSimEndEvent();
		return new ActionResult(DEPOSIT_ACTION, statusCode);
	}

	/**
	 * x and y are offsets from the rover's cell. Speed only sets the energy cost; the distance
	 * moved does not.
	 */
	public ActionResult move(int x, int y, int speed, int ag) {
		int statusCode = WorldModel.ERROR_NONE;
		if (this.getAgentInfo(ag).getSpeed() == 0) {
			statusCode = WorldModel.ERROR_ACTION_NOT_SUPPORTED;
		} else if (speed < 1) {
			statusCode = WorldModel.MOVE_ERROR_INVALID_SPEED;
		} else {
			Location l = getAgentPos(ag);
			int newX = l.x + x;
			int newY = l.y + y;
			int normalisedX = newX;
			int normalisedY = newY;

			if (newX < 0) {
				// Wraps negative targets: width 10, newX -3 gives (10 - 3) % 10 = 7, and newX -10
				// gives (10 - 0) % 10 = 0.
				normalisedX = (this.width - (-1 * newX) % this.width) % this.width;
			} else {
				normalisedX = newX % this.width;
			}

			if (newY < 0) {
				normalisedY = (this.height - (-1 * newY) % this.height) % this.height;
			} else {
				normalisedY = newY % this.height;
			}

			// the target must be free of agents or be a base
			if (isFreeOfAgents(normalisedX, normalisedY) || isABase(normalisedX, normalisedY)) {
				// Requested speed 2 with rover speed 4 costs 2*2/4 = 1.0 energy.
				double energyRequired = ((double) 2) * speed / this.getAgentInfo(ag).getSpeed();
				if (agentHasSufficientEnergy(ag, energyRequired)) {
					this.getAgentInfo(ag).removeEnergy(energyRequired);
					// The AGENT bit is cleared at the old location before the stored location
					// changes.
					model.remove(AGENT, l);
					this.getAgentInfo(ag).setLocation(normalisedX, normalisedY);
					model.add(AGENT, normalisedX, normalisedY);
				} else {
					statusCode = WorldModel.ERROR_INSUFFICIENT_ENERGY;
				}
			} else {
				statusCode = WorldModel.MOVE_ERROR_CURRENTLY_OCCUPIED;
			}
		}
		this.checkForSimEndEvent();
		return new ActionResult(MOVE_ACTION, statusCode);
	}

	/**
	 * Estimates how many actions a move of (x, y) needs, capping the requested speed at the
	 * rover's speed.
	 */
	public int calculateSteps(int x, int y, int speed, String agName) {
		int ag = getAgentId(agName);
		int agSpeed = this.getAgentInfo(ag).getSpeed();

		// x, y is the move's displacement from where the rover stands
		int distApart = (int) Math.ceil(Math.sqrt((x * x) + (y * y)));

		if (speed > agSpeed) {
			speed = agSpeed;
		}

		int maxDist = speed * 5;

		// Integer division rounds down with a floor of 1: at speed 1, 13 / 5 gives 2 steps and 5 /
		// 5 gives 1.
		int stp = Math.max(1, distApart / maxDist);

		return stp;
	}
}
