// Stand-in for the Bukkit API (no registry serves it): only the sounds that config.yml and messages.yml name.
package org.bukkit;

public enum Sound {
	BLOCK_NOTE_BLOCK_PLING, ENTITY_PLAYER_DEATH, ENTITY_PLAYER_LEVELUP
}
