/*
 * Holds one scenario's settings: its id, agent count, grid width and height, starting energy,
 * resource count and distribution, team count, and the flags for competitive play and multiple
 * resource types. The string constants hold key names for these settings, and getDefaultScenario
 * builds the built-in scenarios by id.
 */
package rover;

public class Scenario {
	public static final String AGENT_COUNT_KEY = "agCount";
	public static final String COMPETITIVE_KEY = "isCompetitive";
	public static final String HEIGHT_KEY = "height";
	public static final String ID_KEY = "id";
	public static final String INITIAL_ENERGY_KEY = "initialEnergy";
	public static final String MULTIPLE_RESOURCE_KEY = "hasMultipleResources";
	public static final String RESOURCE_COUNT_KEY = "rsCount";
	public static final String RESOURCE_DISTRIBUTION_KEY = "rsDist";
	public static final String WIDTH_KEY = "width";
	
	private final int id;
	public int getId() { return id; }
	private final int agCount;
	public int getAgCount() { return agCount; }
	private final boolean hasMultipleResourceTypes;
	public boolean hasMultipleResourceTypes() { return hasMultipleResourceTypes; }
	private final int height;
	public int getHeight() { return height; }
	private final int initialEnergy;
	public int getInitialEnergy() { return initialEnergy; }
	private final boolean isCompetitive;
	public boolean isCompetitive() { return isCompetitive; }
	private final int rsCount;
	public int getResourceCount() { return rsCount; }
	private final int rsDist;
	public int getResourceDistribution() { return rsDist; }
	/**
	 * Set only through the constructor, and no key constant exists for it.
	 */
	private final int teamCount;
	public int getTeamCount() { return teamCount; }
	private final int width;
	public int getWidth() { return width; }
	
	/**
	 * The argument order differs from the field order, with height before width and width last.
	 * For scenario 1, the positional call passes 20 as height and 20 as width.
	 */
	public Scenario(int id, int agCount, boolean hasMultipleResourceTypes, int height, int initialEnergy, boolean isCompetitive, int rsCount, int rsDist, int teamCount, int width) {
		this.id = id;
		this.agCount = agCount;
		this.hasMultipleResourceTypes = hasMultipleResourceTypes;
		this.height = height;
		this.initialEnergy = initialEnergy;
		this.isCompetitive = isCompetitive;
		this.rsCount = rsCount;
		this.rsDist = rsDist;
		this.teamCount = teamCount;
		this.width = width;
	}

	/**
	 * Returns null for any id outside 1 to 8. Case 8 builds a scenario whose id is 7, so getId()
	 * on it returns 7.
	 */
	public static Scenario getDefaultScenario(int id) {
		Scenario s = null;
		switch(id) {
			// Read positionally, case 1 gives id 1, one agent, a single resource type, a 20 by 20
			// grid, 5000 energy, not competitive, 1 resource, distribution 10 and one team.
			case 1:s = new Scenario(1, 1, false, 20, 5000, false, 1, 10, 1, 20);break;
			case 2:s = new Scenario(2, 1, false, 40, 5000, false, 5, 5, 1, 40);break;
			case 3:s = new Scenario(3, 3, false, 80, 1000, false, 10, 5, 1, 80);break;
			case 4:s = new Scenario(4, 3, false, 100, 1000, false, 10, 1, 1, 100);break;
			case 5:s = new Scenario(5, 10, false, 100, 500, false, 15, 1, 1, 100);break;
			case 6:s = new Scenario(6, 5, true, 50, 500, false, 30, 2, 1, 50);break;
			case 7:s = new Scenario(7, 10, true, 500, 3000, false, 30, 2, 1, 500);break;
			case 8:s = new Scenario(7, 10, true, 500, 3000, false, 30, 2, 1, 500);break;
			
		}
		return s;
	}
}
