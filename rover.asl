// Example rover: scans, fetches one resource, takes it back to base and deposits it.

!explore.

+!explore <-
	rover.ia.get_energy(E);
	rover.ia.get_environment_version(V);
	.print("Rover World ", V, ", energy ", E, ": scanning");
	scan(3);
	!fetch.

+!fetch : discovery(X, Y, Qty, Type) <-
	.print("Found ", Qty, " ", Type, " at ", X, ",", Y, ": moving there");
	move(X, Y, 3);
	do(collect);
	rover.ia.get_base_location(BX, BY);
	.print("Collected ", Type, ": back to base by ", BX, ",", BY);
	move(BX, BY, 3);
	do(deposit);
	.print("Deposited ", Type, " at base");
	rover.ia.clear_map;
	!!explore.

+!fetch <-
	rover.ia.random(X);
	rover.ia.random(Y);
	.print("Nothing found: wandering by ", X, ",", Y);
	move(X, Y, 3);
	!!explore.

-!fetch <- .print("An action failed: scanning again"); !!explore.

+end_of_simulation(S) <- .print("End of simulation: ", S).
