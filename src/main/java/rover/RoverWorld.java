/*
 * Runs the rover simulation as a time-stepped Jason environment. init reads the scenarios and the
 * agents' MAS2J file, caps each agent's attributes, picks a scenario and calls initWorld to build
 * the shared static WorldModel. executeAction sends each agent action to the matching model
 * operation and stores its ActionResult in the feedback list at the agent's id. When percepts are
 * refreshed, updateAgsPercept turns each stored result into discovery and result percepts for that
 * agent. Both feedback and model are created in initWorld, so actions and percept updates need it
 * to have run first.
 */
package rover;

import jason.asSyntax.Literal;
import jason.asSyntax.NumberTerm;
import jason.asSyntax.Structure;
import jason.environment.TimeSteppedEnvironment;
import jason.mas2j.AgentParameters;
import jason.mas2j.MAS2JProject;
import jason.mas2j.parser.mas2j;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

import rover.ia.MapBuilder;
import rover.util.ScenarioParser;

public class RoverWorld extends TimeSteppedEnvironment {
	private final Logger logger = Logger.getLogger("rover_cw."+RoverWorld.class.getName());
	public static String getVersion() {return "0.0.6";}
	
	//VARIABLES
	private static WorldModel model;
	private WorldView view;
	private int sleep = 500;
	private boolean hasGUI = true;
	private ArrayList<ActionResult> feedback = null;

	@Override
	public void init (String[] args) {
		// Gives the parent 5000 as its only argument. The incoming args are read by index below: 0
		// is the MAS2J file, 1 the scenario id, 2 the GUI flag and 3 the scenario file.
		super.init(new String[]{"5000"}); 
		setSleep(sleep);
		// With the queue policy, a second action sent by an agent in the same step waits for a
		// later step instead of being dropped.
		setOverActionsPolicy(OverActionsPolicy.queue);
		try {
		    //Load the scenarios from file.
			ArrayList<Scenario> scenarios = ScenarioParser.parse(args[3]);
			if (scenarios == null || scenarios.isEmpty()) throw new Exception("Error reading scenarios");
			
			//Load the agents from Jason's MAS file. We use this as a dynamic way of loading the agents.
			ArrayList<RoverInfo> roversInfo = new ArrayList<RoverInfo>();
			// Running id counter that keeps ids consecutive across agent entries, even when one
			// entry declares several instances.
			int count = 0;
			mas2j parser = new mas2j(new FileInputStream(args[0]));
			MAS2JProject project = parser.mas();
			for (AgentParameters ap : project.getAgents()) {
				//Attempt to read attributes from the MAS2J file. If they're outside the acceptable threshold, they'll be reassigned.
				int maxLoad = Integer.parseInt(ap.getOption("max_load"));
				int scanRange = Integer.parseInt(ap.getOption("scan_range"));
				int speed = Integer.parseInt(ap.getOption("speed"));
				
				//Agent attribute configuration. Enforces an upper limit for the speed, max_load and scan_range literals from the manifest.
				if (maxLoad + scanRange + speed > 9) {
					//Reassigned attributes when exceeding threshold
					maxLoad = 3;
					scanRange = 3;
					speed = 3;
					logger.warning("CONFIGURATION VIOLATION: "+ap.getAgName()+" exceeds the acceptable treshold and has been reconfigured as follows: speed = "+speed+", scan_range = "+scanRange+", max_load = "+maxLoad);
				}
				
				int instances = ap.getNbInstances();
				// With 3 instances of an agent named rover, the names become rover1 to rover3 with
				// ids count, count+1 and count+2; a single instance keeps the bare name.
				if (instances != 1) { //load multiple instances of the same agent
					for (int i=0; i<instances; i++) {
						roversInfo.add(new RoverInfo(count+i, ap.getAgName()+(i+1), "Team 0", maxLoad, scanRange, speed));
					}
				} else { //load single agent
					roversInfo.add(new RoverInfo(count, ap.getAgName(), "Team 0", maxLoad, scanRange, speed));
				}
				
				count += instances;
			}
			
			//Find the selected scenario by the ID being loaded as this argument
			int selectedScenarioId = Integer.parseInt(args[1]); //id of the scenario to be loaded
			Scenario selectedScenario = null;
			for (Scenario s : scenarios) {
				if (s.getId() == selectedScenarioId) {
					selectedScenario = s;
					break;
				}
			}
			if (selectedScenario == null) {
				throw new Exception("CONFIGURATION ERROR: Invalid scenario selection");
			}
			// Only counts up to the scenario's agCount pass: a scenario with agCount 3 accepts up
			// to 3 loaded rovers and rejects 4.
			if (selectedScenario.getAgCount() < roversInfo.size()) {
				throw new Exception("SCENARIO VIOLATION: This scenario requires "+selectedScenario.getAgCount()+" agent(s)."+roversInfo.size()+" agent(s) were being loaded");
			}

			// Set before initWorld, which reads hasGUI to decide whether to create the view.
			hasGUI = args[2].equals("yes");
			
			//Builds the world model from the selected scenario and the loaded agents.
			initWorld(selectedScenario, roversInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			stop();
		} catch (IOException e) {
			e.printStackTrace();
			stop();
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}
	
	public void setSleep(int s) {
		sleep = s;
	}
	
	@Override
	public int requiredStepsForAction(String agName, Structure action) {
		//DETERMINES THE NUMBER OF STEPS FOR AN ACTION TO BE EXECUTED
		if (action.getFunctor().equals("move")) {
			try {
				int x = (int)((NumberTerm)action.getTerm(0)).solve();
				int y = (int)((NumberTerm)action.getTerm(1)).solve();
				int speed= (int)((NumberTerm)action.getTerm(2)).solve();
				return model.calculateSteps(x, y, speed, agName);
			} catch (Exception ex) { return 1; } 
		}
		System.out.println("Checking For: " + agName + " >> " + action.getFunctor());
		return 1;
	}
	
	@Override
	public void stop() {
		super.stop();
	}
	
	//MONITORS AND EXECUTES ACTIONS
	@Override
	public boolean executeAction(String ag, Structure action) {
		// Stays -1 if the sleep is interrupted or the id lookup throws, and then the method
		// returns false without reading feedback.
		int agId = -1;
		try {
			//CHOOSE WHAT ACTION RUNS HERE
			if(sleep > 0) {
				System.out.println("sleeping now.......");
				Thread.sleep(sleep); }
			agId = model.getAgentId(ag);
			if (action.getFunctor().equals("move")) {
				try {
					int x = (int)((NumberTerm)action.getTerm(0)).solve();
					int y = (int)((NumberTerm)action.getTerm(1)).solve();
					int speed = (int)((NumberTerm)action.getTerm(2)).solve();
					// Overwrites the agent's slot, so only the latest action's result reaches the
					// percepts.
					feedback.set(agId, model.move(x, y, speed, agId));
					// The agent's map is updated only after a move whose status is ERROR_NONE.
					if (feedback.get(agId).getStatus() == WorldModel.ERROR_NONE) { MapBuilder.getInstance(ag).updateMap(x, y); }
				} catch (Exception ex) {
					// Any exception during the move stores status 3, the same value used for
					// unrecognised actions below.
					feedback.set(agId, new ActionResult(action.getFunctor().toString(), 3));
					logger.log(Level.SEVERE, "error executing "+action+" for "+ag, ex);
				}
			} else if (action.equals(Literal.parseLiteral("do(collect)"))) {
				feedback.set(agId, model.collect(agId));
			} else if (action.equals(Literal.parseLiteral("do(deposit)"))) {
				feedback.set(agId, model.deposit(agId));
			} else if (action.getFunctor().equals("scan")) {
				try {
					int range = (int)((NumberTerm)action.getTerm(0)).solve();
					feedback.set(agId, model.scan(agId, range));
				} catch (Exception ex) {
					// A scan range that cannot be read as a number yields SCAN_ERROR_INVALID_RANGE
					// with no discoveries.
					feedback.set(agId, new ActionResult(action.getFunctor().toString(), null, WorldModel.SCAN_ERROR_INVALID_RANGE));
				}
			} else {
				logger.info("executing: "+action+", but not implemented!");
				feedback.set(agId, new ActionResult(action.getFunctor().toString(), 3));
			} 
		} catch (InterruptedException e) { 
		} catch (Exception e) {
			logger.log(Level.SEVERE, "error executing "+action+" for "+ag, e);
		}
		// Checked after every action, so the action that ends the model is the one that triggers
		// endSimulation.
		if (model.hasEnded()) { endSimulation(); }
		if (agId > -1) {
			// Success means a status at or below ERROR_NONE; anything higher returns false.
			if (feedback.get(agId).getStatus() <= WorldModel.ERROR_NONE) { return true; }
		}
		return false;
	}
	
	@Override
	protected void stepStarted(int step) {
	
	}
	
	@Override
	protected void stepFinished(int step, long time, boolean timeout) {}
	
	public void initWorld(Scenario scenario, ArrayList<RoverInfo> roverInfo) {
		// One null slot per rover, filled by executeAction at the agent's id. A slot that is still
		// null gives that agent no percepts.
		feedback = new ArrayList<ActionResult>();
		for (int i=0; i<roverInfo.size(); i++) {
			feedback.add(null);
		}
		//BUILD THE MODELS AND INIT PERCEPTS
		try {
			model = WorldModel.buildModel(scenario, roverInfo);
			// Global percepts are cleared before size(width,height) is added, so each rebuild
			// leaves only the current grid size.
			clearPercepts();
			addPercept(Literal.parseLiteral("size("+model.getWidth()+","+model.getHeight()+")"));
			//LOAD VIEWS
			if(hasGUI) {view = new WorldView(model); view.updateCollectedResources();}
		} catch (Exception e) {
			logger.warning("Error creating world "+e);
		}
	}
	
	public void endSimulation() {
		// Every agent gets the end_of_simulation(0) percept, then the view is hidden and the
		// shared model is destroyed.
		addPercept(Literal.parseLiteral("end_of_simulation(0)"));
		informAgsEnvironmentChanged();
		if(view != null) { view.setVisible(false); }
		WorldModel.destroy();
		System.out.println(" THE END: "+" <PLACE SUMMARY HERE>");
	}

	
	@Override
	protected void updateAgsPercept() {
		//ITERATE THROUGH EACH AGENT AND SEEK INDIVIDUAL REPORTS
		for (int i=0; i<model.getNbOfAgs(); i++) {
			updateAgPercept(i);
		}
	}
	
	private void updateAgPercept(int ag) {
		//GET INFO
		String agName = model.getAgentName(ag);
		
		// Clearing first means an agent sees only the percepts of its latest result, and old
		// discoveries vanish on the next update.
		clearPercepts(agName);
		
		// AGENT DISCOVERIES IF A SCAN HAS OCCURED
		ActionResult agentFeedback = feedback.get(ag);
		// Nothing is perceived until the agent's first action stores a result. After that, every
		// update adds the discovery percepts and a result(action,status) percept.
		if (agentFeedback != null) {
			ArrayList<Discovery> agentDiscoveries = agentFeedback.getDiscoveries();
			if (agentDiscoveries != null) {
				for (Discovery d : agentDiscoveries) {
					int itemType = d.getItemType();
					// Only AGENT, GOLD and DIAMOND items become discovery(x,y,qty,type) percepts;
					// any other type is dropped.
					String itemTypeStr = itemType == WorldModel.AGENT ? "agent" : itemType == WorldModel.GOLD ? "gold" : itemType == WorldModel.DIAMOND ? "diamond" : "unknown";
					if (!itemTypeStr.equals("unknown")) {
						addPercept(agName, Literal.parseLiteral("discovery("+d.getX()+","+d.getY()+","+d.getQty()+","+itemTypeStr+")"));
					}
				
				}
			}
			
			// AGENT FEEDBACK AFTER AN ACTION
			addPercept(agName, Literal.parseLiteral("result("+agentFeedback.getAction()+","+agentFeedback.getStatus()+")"));
		}
	}
	
	/**
	 * Reads the static model and returns 0.0 while that field is null, for example before
	 * initWorld has run.
	 */
	public static double getEnergy(String ag) {
		return (model !=null? model.getAgentEnergy(ag) : 0.0);
	}
	
}
