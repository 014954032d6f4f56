/*
 * Runs one arena's game: the joined players, the four role sets, a Stat per player and the list of
 * heroes. A join through addPlayer moves a waiting arena to STARTING and starts a Countdown once
 * requiredPlayers are present. startGame shuffles the players and deals roles and items.
 * removePlayer takes a player out and, while INGAME, schedules checkEnd for the next tick, which
 * announces the winning side and resets the arena to WAITING. The state field is written by
 * addPlayer, checkEnd and, from outside, setStates.
 */
package allenor.managers;

import epic.main.MurderMystery;
import epic.main.MurderMysteryConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import util.Utils;

public class Arena {

	private final String name;
	private final String prefix;
	private final int maxPlayers;
	private final int requiredPlayers;
	private ArenaStates state = ArenaStates.WAITING;
	/**
	 * A list rather than a set because startGame shuffles it and deals roles by index.
	 */
	private final List<UUID> players = new ArrayList<>();
	private final Set<UUID> murderers = new HashSet<>();
	private final Set<UUID> accomplices = new HashSet<>();
	private final Set<UUID> detectives = new HashSet<>();
	private final Set<UUID> assistants = new HashSet<>();
	/** The roles in the order startGame hands them out. */
	private final List<Set<UUID>> roles = List.of(murderers, detectives, accomplices, assistants);
	/**
	 * startGame gives each player a new Stat. checkEnd never clears this map, so a player's last
	 * Stat can still be read after the game ends.
	 */
	private final Map<UUID, Stat> stats = new HashMap<>();
	/**
	 * Callers add names through getHeroes. The list is cleared only at the next startGame.
	 */
	private final List<String> heroes = new ArrayList<>();

	public Arena(String name, String prefix, int maxPlayers, int requiredPlayers) {
		this.name = name;
		this.prefix = prefix;
		this.maxPlayers = maxPlayers;
		this.requiredPlayers = requiredPlayers;
	}

	/** Enough players in a waiting arena start the countdown. */
	public void addPlayer(Player p) {
		// There is no duplicate or capacity check here. The /mm join command checks both before it
		// calls this.
		players.add(p.getUniqueId());
		// Only a WAITING arena starts a countdown, so joins during STARTING don't start a second
		// one.
		if (state == ArenaStates.WAITING && players.size() >= requiredPlayers) {
			state = ArenaStates.STARTING;
			new Countdown(this).start(60);
		}
	}

	/**
	 * Takes the player out of the game and every role. In a game, the end is checked one tick later,
	 * once the caller's own writes (the heroes among them) are done.
	 */
	public void removePlayer(Player p) {
		UUID u = p.getUniqueId();
		players.remove(u);
		for (Set<UUID> role : roles) {
			role.remove(u);
		}
		if (state == ArenaStates.INGAME) {
			new BukkitRunnable() {
				@Override
				public void run() {
					checkEnd();
				}
			}.runTask(MurderMystery.getInstance());
		}
	}

	private void checkEnd() {
		// Two removals in the same tick schedule two checks. Once the first check has ended the
		// game and set WAITING, this return stops a second announcement.
		if (state != ArenaStates.INGAME) {
			return;
		}
		// Example: of five players, the murderer, the accomplice and one innocent are left. That
		// is 3 players against 2 on the murder side, so there is no winner yet. Once the innocent
		// leaves, 2 equals 2 and the murderers win. With no murderer or accomplice left, the
		// innocents win, even if nobody is left at all.
		boolean murderSide = !murderers.isEmpty() || !accomplices.isEmpty();
		String winners = !murderSide ? "InnocentsWin"
				: players.size() == murderers.size() + accomplices.size() ? "MurderersWin" : null;
		if (winners == null) {
			return;
		}
		FileConfiguration mess = MurderMysteryConfigManager.getInstance().getMessages();
		// Heroes are joined with an empty separator, so any spacing must be inside the stored
		// names. The broadcast comes before players.clear so the players still receive it.
		broadcastMessage(mess.getString(winners).replace("%heroes%", String.join("", heroes)).replace("[PREFIX]", prefix));
		players.clear();
		for (Set<UUID> role : roles) {
			role.clear();
		}
		state = ArenaStates.WAITING;
	}

	/**
	 * Shuffles the players: the first is the murderer, the second the detective, the third the
	 * accomplice, the fourth the assistant, the rest innocent, each with the role's item.
	 */
	public void startGame() {
		Collections.shuffle(players);
		FileConfiguration config = MurderMystery.getInstance().getConfig();
		// Both keys must be present and name a Material, or this throws before any role is dealt.
		// items is indexed like roles: knife, bow, axe, bow.
		Material[] items = {Material.valueOf(config.getString("IRON_KNIFE_MATERIAL").toUpperCase()), Material.BOW,
				Material.valueOf(config.getString("IRON_AXE_MATERIAL").toUpperCase()), Material.BOW};
		heroes.clear();
		for (int i = 0; i < players.size(); i++) {
			UUID u = players.get(i);
			stats.put(u, new Stat());
			// With fewer than four players the later roles stay empty; for example, two players
			// get only a murderer and a detective.
			if (i < roles.size()) {
				roles.get(i).add(u);
				Bukkit.getPlayer(u).getInventory().setItemInMainHand(new ItemStack(items[i]));
			}
		}
	}

	public void broadcastMessage(String message) {
		for (UUID u : players) {
			Bukkit.getPlayer(u).sendMessage(Utils.chat(message));
		}
	}

	/** Pays the amount as coins into the player's data. */
	public void performandReward(int amount, Player p, Rewards reward) {
		MurderMystery.getInstance().getPlayerDataManager(p.getUniqueId()).addCoins(amount);
	}

	public boolean isMurderer(UUID u) {
		return murderers.contains(u);
	}

	public boolean isAccomplice(UUID u) {
		return accomplices.contains(u);
	}

	public boolean isDetective(UUID u) {
		return detectives.contains(u);
	}

	public boolean isAssistant(UUID u) {
		return assistants.contains(u);
	}

	public boolean isInnocent(UUID u) {
		// Before startGame no roles are set, so every joined player counts as innocent.
		return players.contains(u) && !isMurderer(u) && !isAccomplice(u) && !isDetective(u) && !isAssistant(u);
	}

	public Stat getStat(UUID u) {
		return stats.get(u);
	}

	public boolean existStat(UUID u) {
		return stats.containsKey(u);
	}

	public List<String> getHeroes() {
		// Returns the live list, so names that callers add appear in checkEnd's message.
		return heroes;
	}

	public String getName() {
		return name;
	}

	public String getPrefix() {
		return prefix;
	}

	public ArenaStates getState() {
		return state;
	}

	public void setStates(ArenaStates state) {
		// Writes the state with no check on the transition.
		this.state = state;
	}

	public List<UUID> getPlayersInGame() {
		// Returns the live list, which GameManager and the join command search. Adding through it
		// skips addPlayer's countdown check.
		return players;
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	public int getRequiredPlayers() {
		return requiredPlayers;
	}
}
