/*
 * Enables the plug-in in a fresh folder for every test, then drives it the way players would: /mm
 * commands, server ticks, and damage and hunger events sent through the plugin manager. Assertions
 * check arena state, roles, the messages each player received and the counters saved in playerdata
 * files. Helpers join players to arena1, start a game by running out the 60-second countdown, pick
 * players by role and read saved counters back from disk. The expected numbers and texts come from
 * the plug-in's config.yml and messages.yml.
 */
package allenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import allenor.managers.Arena;
import allenor.managers.ArenaStates;

import epic.main.MurderMystery;
import epic.main.MurderMysteryConfigManager;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.StandInPlayer;
import util.Utils;

/** Plays the plug-in as the stand-in server enables it: commands, ticks and events through the plugin manager. */
class MurderMysteryTest {

	/**
	 * JUnit creates a new directory for each test, so playerdata files always start empty.
	 */
	@TempDir
	File dir;
	Arena arena;

	@BeforeEach
	void enable() throws Exception {
		Console.enable(dir);
		// arena1 must be one of the Arenas in the config that the enable step loaded.
		arena = MurderMystery.getGameManager().getArena("arena1");
	}

	private static String message(String key) {
		// Applies Utils.chat the way the plug-in does before sending, so the text compares equal
		// to what players received.
		return Utils.chat(MurderMysteryConfigManager.getInstance().getMessages().getString(key));
	}

	private static StandInPlayer join(String name) {
		StandInPlayer player = Console.join(name);
		Console.command(player, "/mm join arena1");
		return player;
	}

	private void startGame(int players) {
		for (int i = 0; i < players; i++) {
			join("P" + i);
		}
		// 60 seconds at 20 ticks a second, matching the 60 passed to the countdown. The count must
		// reach arena1's RequiredPlayers, or the assertion below fails.
		Console.tick(60 * 20);
		assertEquals(ArenaStates.INGAME, arena.getState());
	}

	private static List<StandInPlayer> with(Predicate<UUID> role) {
		// Searches every player the server knows, including players in no arena.
		return Console.players.values().stream().filter(p -> role.test(p.getUniqueId())).toList();
	}

	private boolean inGame(Player player) {
		return arena.getPlayersInGame().contains(player.getUniqueId());
	}

	private int data(Player player, String key) {
		// Reloads the file each time, so a passing check proves the value was saved to disk and
		// not only kept in memory.
		return YamlConfiguration.loadConfiguration(new File(dir, "MurderMystery/playerdata/" + player.getUniqueId() + ".yml")).getInt(key);
	}

	private static boolean cancelled(EntityEvent event) {
		// Listeners run inside callEvent, so the flag read next is their decision.
		Bukkit.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	private static boolean hit(Player damager, Player victim) {
		return cancelled(new EntityDamageByEntityEvent(damager, victim, DamageCause.ENTITY_ATTACK, 1));
	}

	private static boolean shoot(Player shooter, Player victim) {
		return cancelled(new EntityDamageByEntityEvent(Console.arrow(shooter), victim, DamageCause.PROJECTILE, 1));
	}

	@Test
	void countdownStartsTheGameAndStopsBelowTheRequiredPlayers() {
		StandInPlayer alice = join("Alice");
		StandInPlayer bob = join("Bob");
		Console.command(alice, "/mm leave");
		// One second is enough for the countdown to see the drop below the required players.
		Console.tick(20);
		assertEquals(ArenaStates.WAITING, arena.getState());
		assertTrue(bob.received.contains(message("InsufficientPlayers")));

		Console.command(alice, "/mm join arena1");
		// Leaving with one second of the 60 left still stops the game before any role is dealt.
		Console.tick(59 * 20);
		Console.command(alice, "/mm leave");
		Console.tick(20);
		assertEquals(ArenaStates.WAITING, arena.getState());
		assertTrue(with(arena::isMurderer).isEmpty());

		Console.command(alice, "/mm join arena1");
		// A new countdown starts again from 60, not from the time that was left.
		assertTrue(alice.received.contains(message("TheGameStartIn").replace("%time%", "60").replace("[PREFIX]", Utils.chat(arena.getPrefix()))));
		Console.tick(60 * 20);
		assertEquals(ArenaStates.INGAME, arena.getState());
		// With two players only the first two roles are dealt.
		assertEquals(1, with(arena::isMurderer).size());
		assertEquals(1, with(arena::isDetective).size());
	}

	@Test
	void murdererKnifeKillsAnInnocentAndPays() {
		startGame(5);
		StandInPlayer murderer = with(arena::isMurderer).get(0);
		StandInPlayer innocent = with(arena::isInnocent).get(0);
		assertFalse(hit(murderer, innocent));

		// 10 is a plain kill reward; goldWeaponsMultiplyTheReward expects 30 for the same kill
		// with a golden sword.
		assertTrue(murderer.received.contains(message("RewardForKillPlayer").replace("%amount%", "10")));
		assertEquals(List.of(1, 10), List.of(data(murderer, "Kills"), data(murderer, "Coins")));
		assertEquals(1, data(innocent, "Deaths"));
		assertEquals(1, arena.getStat(murderer.getUniqueId()).getKills());
		assertEquals(10, arena.getStat(murderer.getUniqueId()).getGold());
		assertFalse(inGame(innocent));
	}

	@Test
	void detectiveShotOnTheMurdererMakesAHeroAndEndsTheGame() {
		startGame(2);
		StandInPlayer murderer = with(arena::isMurderer).get(0);
		StandInPlayer detective = with(arena::isDetective).get(0);
		assertFalse(shoot(detective, murderer));
		assertEquals(25, data(detective, "Coins"));

		// removePlayer schedules checkEnd for the next tick, so the win arrives only after this
		// tick.
		Console.tick(1);
		// The hero entry carries a trailing space, since checkEnd joins the names with no
		// separator.
		String hero = detective.getName() + " ";
		// The detective still receives the message because checkEnd broadcasts before it clears
		// the players.
		assertTrue(detective.received.contains(message("InnocentsWin").replace("%heroes%", hero).replace("[PREFIX]", Utils.chat(arena.getPrefix()))));
		assertEquals(ArenaStates.WAITING, arena.getState());
		assertTrue(arena.getPlayersInGame().isEmpty());
	}

	@Test
	void voidInAnArenaIsADeathAndOutsideIsLeftAlone() {
		startGame(2);
		StandInPlayer outsider = Console.join("Outsider");
		// Void damage to a player in no arena is left to the server.
		assertFalse(cancelled(new EntityDamageEvent(outsider, DamageCause.VOID, 5)));
		StandInPlayer murderer = with(arena::isMurderer).get(0);
		assertTrue(cancelled(new EntityDamageEvent(murderer, DamageCause.VOID, 5)));
		assertFalse(inGame(murderer));
	}

	@Test
	void hungerNeverChanges() {
		// Hunger changes are cancelled even for a player in no arena.
		assertTrue(cancelled(new FoodLevelChangeEvent(Console.join("Alice"))));
	}

	@Test
	void joiningAnUnknownArenaIsRefused() {
		StandInPlayer alice = Console.join("Alice");
		Console.command(alice, "/mm join nowhere");
		// CannotJoin must be the only message received.
		assertEquals(List.of(message("CannotJoin")), alice.received);
		assertFalse(MurderMystery.getGameManager().isInArena(alice));
	}

	@Test
	void goldWeaponsMultiplyTheReward() {
		startGame(5);
		StandInPlayer murderer = with(arena::isMurderer).get(0);
		StandInPlayer accomplice = with(arena::isAccomplice).get(0);
		murderer.getInventory().setItemInMainHand(new ItemStack(Material.GOLDEN_SWORD));
		accomplice.getInventory().setItemInMainHand(new ItemStack(Material.GOLDEN_AXE));
		hit(murderer, with(arena::isInnocent).get(0));
		hit(accomplice, with(arena::isAssistant).get(0));

		// Three times the 10 a murderer gets for an iron-knife kill.
		assertEquals(30, data(murderer, "Coins"));
		assertEquals(30, arena.getStat(murderer.getUniqueId()).getGold());
		assertEquals(20, data(accomplice, "Coins"));
		assertEquals(20, arena.getStat(accomplice.getUniqueId()).getGold());
	}

	@Test
	void hitsBeforeTheGameAndWithinTheMurdererSideAreCancelled() {
		StandInPlayer alice = join("Alice");
		StandInPlayer bob = join("Bob");
		// Before the countdown ends the arena is not INGAME, so any hit is cancelled.
		assertTrue(hit(alice, bob));
		join("Carol");
		Console.tick(60 * 20);

		StandInPlayer murderer = with(arena::isMurderer).get(0);
		StandInPlayer accomplice = with(arena::isAccomplice).get(0);
		// Puts the axe in the accomplice's hand directly instead of relying on the configured
		// item.
		accomplice.getInventory().setItemInMainHand(new ItemStack(Material.IRON_AXE));
		assertTrue(hit(murderer, accomplice));
		assertTrue(hit(accomplice, murderer));
		assertTrue(shoot(accomplice, murderer));
		// No hit inside the murderer side removes anyone.
		assertEquals(3, arena.getPlayersInGame().size());
	}

	@Test
	void shotsOnAnInnocentKillBothAndPayNothing() {
		// Seven players leave three innocents once the four roles are dealt (7 − 4 = 3).
		startGame(7);
		StandInPlayer detective = with(arena::isDetective).get(0);
		List<StandInPlayer> innocents = with(arena::isInnocent);
		StandInPlayer innocent = innocents.get(0);
		assertFalse(shoot(detective, innocent));

		// Shooting an innocent removes the detective as well.
		assertFalse(inGame(detective) || inGame(innocent));
		assertEquals(0, data(detective, "Coins"));
		assertEquals(1, data(innocent, "Deaths"));

		assertFalse(shoot(innocents.get(1), innocents.get(2)));
		assertFalse(inGame(innocents.get(1)) || inGame(innocents.get(2)));
		// The innocent shooter is removed without being damaged: health stays at 20.
		assertEquals(20, innocents.get(1).getHealth());
	}

	@Test
	void onlyALethalFallIsADeathAndDrowningIsOnlyCancelled() {
		startGame(2);
		StandInPlayer detective = with(arena::isDetective).get(0);
		// Non-lethal fall damage is let through and the player stays in the game.
		assertFalse(cancelled(new EntityDamageEvent(detective, DamageCause.FALL, 3)));
		assertTrue(cancelled(new EntityDamageEvent(detective, DamageCause.DROWNING, 30)));
		assertTrue(inGame(detective));
		// With 20 health, a fall of 20 would kill, so it is cancelled and counted as a death.
		assertTrue(cancelled(new EntityDamageEvent(detective, DamageCause.FALL, 20)));
		assertFalse(inGame(detective));
	}

	@Test
	void aFullArenaSkipsToTheLastTenSeconds() {
		for (int i = 0; i < arena.getMaxPlayers(); i++) {
			join("P" + i);
		}
		// A full arena needs only 11 seconds instead of 60: the ten seconds left plus one to
		// spare.
		Console.tick(11 * 20);
		assertEquals(ArenaStates.INGAME, arena.getState());
	}
}
