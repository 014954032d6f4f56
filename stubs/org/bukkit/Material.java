// Stand-in for the Bukkit API (no registry serves it): only the materials that config.yml and the plug-in name.
package org.bukkit;

public enum Material {
	IRON_SWORD, GOLDEN_SWORD, IRON_AXE, GOLDEN_AXE, BOW
}
