/*
 * Adds to a player's Kills, Deaths and Coins counters held in one YAML configuration. Each public
 * method goes through add, which writes the file back.
 */
package epic.main;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One player's numbers, kept in playerdata/<uuid>.yml and saved on every change.
 */
public class PlayerDataManager {

	private final File file;
	private final FileConfiguration data;

	public PlayerDataManager(File file) {
		this.file = file;
		data = YamlConfiguration.loadConfiguration(file);
	}

	public void addKills(int kills) {
		add("Kills", kills);
	}

	public void addDeaths(int deaths) {
		add("Deaths", deaths);
	}

	public void addCoins(int coins) {
		add("Coins", coins);
	}

	private void add(String key, int amount) {
		// getInt gives 0 for a missing key, so a first add of 10 stores 10. A negative amount
		// subtracts.
		data.set(key, data.getInt(key) + amount);
		try {
			data.save(file);
		} catch (IOException e) {
			// A failed save is only printed. The value in memory keeps the change, and the next
			// successful save writes it out.
			e.printStackTrace();
		}
	}
}
