/*
 * Loads messages.yml once at enable and keeps it in a static instance, from which the rest of the
 * plug-in reads its message texts.
 */
package epic.main;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MurderMysteryConfigManager {

	private static MurderMysteryConfigManager instance;
	private final FileConfiguration messages;

	/** Loads messages.yml from the data folder, copied from the jar when missing. */
	MurderMysteryConfigManager(MurderMystery plugin) {
		File file = new File(plugin.getDataFolder(), "messages.yml");
		// An existing file is left as it is, so edits made on the server survive restarts.
		if (!file.exists()) {
			plugin.saveResource("messages.yml", false);
		}
		messages = YamlConfiguration.loadConfiguration(file);
		// getInstance returns null until this constructor has run.
		instance = this;
	}

	public static MurderMysteryConfigManager getInstance() {
		return instance;
	}

	public FileConfiguration getMessages() {
		return messages;
	}
}
