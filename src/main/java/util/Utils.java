package util;

import org.bukkit.ChatColor;

public class Utils {

	/** Translates the & colour codes of a configured text. */
	public static String chat(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}
}
