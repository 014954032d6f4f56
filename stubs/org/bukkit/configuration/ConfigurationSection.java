// Stand-in for the Bukkit API (no registry serves it).
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {

	Set<String> getKeys(boolean deep);

	String getString(String path);

	int getInt(String path);
}
