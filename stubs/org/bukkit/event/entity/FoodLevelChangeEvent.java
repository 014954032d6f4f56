// Stand-in for the Bukkit API (no registry serves it).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class FoodLevelChangeEvent extends EntityEvent {

	public FoodLevelChangeEvent(Entity what) {
		super(what);
	}
}
