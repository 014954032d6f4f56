// Stand-in for the Bukkit API (no registry serves it).
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Projectile extends Entity {

	ProjectileSource getShooter();
}
