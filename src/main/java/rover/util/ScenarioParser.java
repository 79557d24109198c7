/*
 * Reads a JSON file into a list of Scenario objects: the lines are joined into one string and
 * parsed, and each entry of the top-level "scenarios" array becomes one Scenario, in array order.
 */
package rover.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rover.Scenario;

public class ScenarioParser {
	
	public static ArrayList<Scenario> parse(String path) throws JSONException, IOException{
		ArrayList<Scenario> scenarios = null;
		BufferedReader fileReader = new BufferedReader(new FileReader(path));
		
		StringBuilder fileContent = new StringBuilder();
		String line = null;
		
		while((line = fileReader.readLine()) != null){
			// Joining drops line breaks, which JSON only treats as whitespace between tokens.
			fileContent.append(line);
		}
		
		fileReader.close();
		
		JSONObject json = new JSONObject(fileContent.toString());
		JSONArray scenariosArr = (JSONArray) json.get("scenarios");
		scenarios = new ArrayList<Scenario>();
		
		for (int i = 0; i < scenariosArr.length(); i++) {
			
			JSONObject scenarioJSON = (JSONObject) scenariosArr.get(i);
			
			// Two constructor arguments, false and 1, are fixed rather than read from the file;
			// any missing key makes getInt or getBoolean throw JSONException.
			scenarios.add(new Scenario(
					scenarioJSON.getInt("id"),
					scenarioJSON.getInt("agCount"),
					scenarioJSON.getBoolean("hasMultipleResources"),
					scenarioJSON.getInt("height"),
					scenarioJSON.getInt("initialEnergy"),
					false,
					scenarioJSON.getInt("rsCount"),
					scenarioJSON.getInt("rsDist"),
					1,
					scenarioJSON.getInt("width")
				)
			);
		}
		
		return scenarios;
	}
}
