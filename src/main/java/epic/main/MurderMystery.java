/*
 * The plug-in's entry class. onEnable builds the config, messages, GameManager and DeathManager,
 * keeps them in static fields for the rest of the code, registers DamagesHandler and takes over
 * /mm. These getters return null until onEnable has run. Each player's PlayerDataManager is
 * created on first request and cached for the plug-in's lifetime. onCommand handles joining and
 * leaving arenas.
 */
package epic.main;

import allenor.handlers.DamagesHandler;
import allenor.handlers.DeathManager;
import allenor.managers.Arena;
import allenor.managers.ArenaStates;
import allenor.managers.GameManager;

import epicmurdermystery.api.EpicAlleNor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import util.Utils;

public class MurderMystery extends JavaPlugin {

	private static MurderMystery instance;
	private static EpicAlleNor api;
	private static GameManager gameManager;
	private static DeathManager deathManager;
	private final Map<UUID, PlayerDataManager> playerData = new HashMap<>();

	@Override
	public void onEnable() {
		instance = this;
		// Copies config.yml out of the jar on first run, before GameManager reads the Arenas from
		// getConfig.
		saveDefaultConfig();
		// The constructor stores itself as the static instance, so the result is not kept here. It
		// must run before any message is looked up.
		new MurderMysteryConfigManager(this);
		api = new EpicAlleNor();
		gameManager = new GameManager(getConfig());
		deathManager = new DeathManager();
		// DamagesHandler reads all of the above when it is built.
		Bukkit.getPluginManager().registerEvents(new DamagesHandler(), this);
		getCommand("mm").setExecutor(this);
	}

	public static MurderMystery getInstance() {
		return instance;
	}

	public static EpicAlleNor getAPI() {
		return api;
	}

	public static GameManager getGameManager() {
		return gameManager;
	}

	public static DeathManager getDeathManager() {
		return deathManager;
	}

	public PlayerDataManager getPlayerDataManager(UUID uuid) {
		// Loads the file once per UUID. Later calls return the same object, so the counters build
		// up in one place.
		return playerData.computeIfAbsent(uuid, id -> new PlayerDataManager(new File(getDataFolder(), "playerdata/" + id + ".yml")));
	}

	/** /mm join <arena> and /mm leave. */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Returning false for non-players or a bare /mm lets Bukkit show the command's usage line.
		if (!(sender instanceof Player) || args.length == 0) {
			return false;
		}
		Player p = (Player) sender;
		FileConfiguration mess = MurderMysteryConfigManager.getInstance().getMessages();
		Arena current = gameManager.getArenaByPlayer(p);
		// "join" with no arena name falls through to the final return false.
		if (args[0].equalsIgnoreCase("join") && args.length > 1) {
			Arena arena = gameManager.getArena(args[1]);
			// Refused if the player is already in an arena, the name is unknown, the game is
			// running or the arena is full. For example, 8 players in an arena with MaxPlayers 8
			// get CannotJoin.
			if (current == null && arena != null
					&& (arena.getState() == ArenaStates.WAITING || arena.getState() == ArenaStates.STARTING)
					&& arena.getPlayersInGame().size() < arena.getMaxPlayers()) {
				// The message is sent before addPlayer, which may start the countdown.
				p.sendMessage(Utils.chat(mess.getString("JoinArena").replace("[PREFIX]", arena.getPrefix())));
				arena.addPlayer(p);
			} else {
				p.sendMessage(Utils.chat(mess.getString("CannotJoin")));
			}
			return true;
		}
		// "leave" from a player in no arena returns false.
		if (args[0].equalsIgnoreCase("leave") && current != null) {
			current.removePlayer(p);
			p.sendMessage(Utils.chat(mess.getString("LeaveArena").replace("[PREFIX]", current.getPrefix())));
			return true;
		}
		return false;
	}
}
