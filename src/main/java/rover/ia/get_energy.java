/*
 * Jason internal action that binds its first argument to the calling agent's current energy, which
 * RoverWorld looks up by agent name.
 */
package rover.ia;

import jason.asSemantics.DefaultInternalAction;
import jason.asSemantics.TransitionSystem;
import jason.asSemantics.Unifier;
import jason.asSyntax.NumberTermImpl;
import jason.asSyntax.Term;

import rover.RoverWorld;

/**
 * Internal action to get Rover's current energy.
 * 
 */
public class get_energy extends DefaultInternalAction {

	@Override
	public Object execute(TransitionSystem ts, Unifier un, Term[] args) throws Exception {
		// The action fails when args[0] is already bound to a different number.
		return un.unifies(new NumberTermImpl(RoverWorld.getEnergy(ts.getUserAgArch().getAgName())),args[0]);
	}

}
