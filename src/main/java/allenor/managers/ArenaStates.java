/*
 * Lists the lifecycle phases an arena moves through between rounds.
 */
package allenor.managers;

public enum ArenaStates {
	WAITING,
	STARTING,
	INGAME,
	RESTARTING;
}
