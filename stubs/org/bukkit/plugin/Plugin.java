// Stand-in for the Bukkit API (no registry serves it): a plug-in, as the scheduler and listeners are given it.
package org.bukkit.plugin;

public interface Plugin {
}
