// Stand-in for the Bukkit API (no registry serves it): the static entry point, answered by the stand-in console server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.Console;

public final class Bukkit {

	public static Player getPlayer(UUID id) {
		return Console.players.get(id);
	}

	public static PluginManager getPluginManager() {
		return Console.SERVER;
	}
}
