package rover.ia;

import jason.asSemantics.DefaultInternalAction;
import jason.asSemantics.TransitionSystem;
import jason.asSemantics.Unifier;
import jason.asSyntax.StringTermImpl;
import jason.asSyntax.Term;

import rover.RoverWorld;

/**
 * Internal action to get the current version of the environment.
 * 
 */
public class get_environment_version extends DefaultInternalAction {
	// Get environment version

	@Override
	public Object execute(TransitionSystem ts, Unifier un, Term[] args) throws Exception {
		// The version is a string term, so args[0] must be a variable or an equal string.
		return un.unifies(new StringTermImpl(RoverWorld.getVersion()), args[0]);
	}
}
