// Stand-in for the Bukkit API (no registry serves it): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {

	void cancel();
}
