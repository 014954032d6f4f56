// Stand-in for the Bukkit API (no registry serves it): the members of a player that the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.projectiles.ProjectileSource;

public interface Player extends Entity, CommandSender, ProjectileSource {

	void playSound(Location location, Sound sound, float volume, float pitch);

	void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

	double getHealth();

	void damage(double amount);

	PlayerInventory getInventory();
}
