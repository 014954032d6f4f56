/*
 * Builds every Arena from the Arenas section of the config and finds arenas by name or by player.
 * Both lookups scan the list in order, return the first match and return null when nothing
 * matches.
 */
package allenor.managers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class GameManager {

	private final List<Arena> arenas = new ArrayList<>();

	/** The arenas of the config section Arenas. */
	public GameManager(FileConfiguration config) {
		// The config must have an Arenas section; without it the section is null and the loop
		// throws.
		ConfigurationSection section = config.getConfigurationSection("Arenas");
		for (String name : section.getKeys(false)) {
			// Each child key becomes an arena name. A missing count reads as 0, so a
			// RequiredPlayers of 0 starts the countdown on the first join.
			arenas.add(new Arena(name, section.getString(name + ".Prefix"),
					section.getInt(name + ".MaxPlayers"), section.getInt(name + ".RequiredPlayers")));
		}
	}

	public Arena getArena(String name) {
		for (Arena arena : arenas) {
			if (arena.getName().equalsIgnoreCase(name)) {
				return arena;
			}
		}
		return null;
	}

	public Arena getArenaByPlayer(Player p) {
		for (Arena arena : arenas) {
			if (arena.getPlayersInGame().contains(p.getUniqueId())) {
				return arena;
			}
		}
		return null;
	}

	public boolean isInArena(Player p) {
		return getArenaByPlayer(p) != null;
	}
}
