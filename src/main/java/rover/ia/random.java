/*
 * Jason internal action that binds its first argument to a random integer from 0 to 39.
 */
package rover.ia;

import jason.asSemantics.DefaultInternalAction;
import jason.asSemantics.TransitionSystem;
import jason.asSemantics.Unifier;
import jason.asSyntax.NumberTermImpl;
import jason.asSyntax.Term;

import java.util.Random;

/**
 * Internal action to return a random number between 0 and 39.
 * 
 * 
 * 
 */
public class random extends DefaultInternalAction {

	@Override
	public Object execute(TransitionSystem ts, Unifier un, Term[] args) throws Exception {
		Random r=new Random();
		// The bound passed to nextInt is exclusive, so 40 yields values 0 through 39.
		int val=r.nextInt(40);
		
		// The action fails if args[0] is already bound to another value.
		return un.unifies(new NumberTermImpl(val), args[0]);
	}
}
