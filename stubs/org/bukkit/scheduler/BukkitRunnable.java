// Stand-in for the Bukkit API (no registry serves it): a task on the stand-in server's tick clock.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

import standin.Console;

public abstract class BukkitRunnable implements Runnable {

	private BukkitTask task;

	/** A delay of 0 runs the first time at once. */
	public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		task = Console.schedule(this, delay, period);
		Console.runDue();
		return task;
	}

	/** Runs once, on the next tick. */
	public BukkitTask runTask(Plugin plugin) {
		return task = Console.schedule(this, 1, 0);
	}

	public void cancel() {
		task.cancel();
	}
}
