package allenor.handlers;

import allenor.managers.Arena;
import allenor.managers.ArenaStates;

import epic.main.MurderMystery;

import org.bukkit.entity.Player;

public class DeathManager {

	/**
	 * A player who dies in a game leaves it; nothing else is done to the player here.
	 */
	public void death(Player p) {
		Arena arena = MurderMystery.getGameManager().getArenaByPlayer(p);
		if (arena != null && arena.getState() == ArenaStates.INGAME) {
			arena.removePlayer(p);
		}
	}
}
