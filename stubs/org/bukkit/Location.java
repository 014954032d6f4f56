// Stand-in for the Bukkit API (no registry serves it): a place in a world; the plug-in only passes it on.
package org.bukkit;

public class Location {
}
