package rover.ia;

import jason.asSemantics.DefaultInternalAction;
import jason.asSemantics.TransitionSystem;
import jason.asSemantics.Unifier;
import jason.asSyntax.NumberTermImpl;
import jason.asSyntax.Term;

/**
 * Internal action to get the base location of the agent's map.
 * 
 * 
 */
public class get_base_location extends DefaultInternalAction {
	
	@Override
	public Object execute(TransitionSystem ts, Unifier un, Term[] args) throws Exception {
		// The map instance is looked up by this agent's name, once for x and again for y.
		NumberTermImpl x = new NumberTermImpl(MapBuilder.getInstance(ts.getUserAgArch().getAgName()).getBaseLocation().x);//X
		NumberTermImpl y = new NumberTermImpl(MapBuilder.getInstance(ts.getUserAgArch().getAgName()).getBaseLocation().y);//Y
		
		// Needs at least two arguments, and succeeds only if both coordinates unify.
		if (un.unifies(x, args[0]) && un.unifies(y, args[1])) {//unifies atomic values as well as arbitrary terms
			return true;
		}
		
		return false;
	}
}
