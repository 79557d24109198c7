/*
 * Holds one action's outcome: the action name, optional discoveries and an integer status, each
 * set by whichever constructor fits what the action produced.
 */
package rover;

import java.util.ArrayList;

public class ActionResult {
	private final String action;
	/**
	 * Stays null when built with the status-only constructor, and the percept code checks for that
	 * null.
	 */
	private ArrayList<Discovery> discoveries;
	public String getAction() { return action; }
	public ArrayList<Discovery> getDiscoveries() { return discoveries; }
	/**
	 * Defaults to 0 when only discoveries are given.
	 */
	private int status;
	public int getStatus() { return status; }
	//with discoveries only
	public ActionResult(String action, ArrayList<Discovery> discoveries) {
		this.action = action;
		this.discoveries = discoveries;
	}
	//with status only
	public ActionResult(String action, int status) {
		this.action = action;
		this.status = status;
	}
	//with discoveries and status
	public ActionResult(String action, ArrayList<Discovery> discoveries, int status) {
		this.action = action;
		this.discoveries = discoveries;
		this.status = status;
	}
}
