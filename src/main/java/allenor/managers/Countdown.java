/*
 * Runs a once-per-second lobby countdown for one arena and starts the match when it reaches zero.
 * start schedules run every 20 ticks, and each tick announces the remaining time at 60, 30, 10 and
 * from 5 down, where it also plays a sound and shows a title to every player. The arena's player
 * count steers the timer: a full arena jumps to 10, and falling below the required count cancels
 * the task and returns the arena to WAITING.
 */
package allenor.managers;

import epic.main.MurderMystery;
import epic.main.MurderMysteryConfigManager;

import epicmurdermystery.api.EpicAlleNor;

import java.text.NumberFormat;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import util.Utils;

public class Countdown extends BukkitRunnable {
	
	private int time;
	private final Arena arena;
	private FileConfiguration mess  = MurderMysteryConfigManager.getInstance().getMessages();
	private NumberFormat nf;
	public Countdown(Arena arena) {
		nf = NumberFormat.getInstance();
		this.arena = arena;
	}
	
	private EpicAlleNor api = MurderMystery.getAPI();
	
	/**
	 * A BukkitRunnable can be scheduled only once, so each Countdown instance supports a single
	 * start call.
	 */
	public void start(int time) {
		this.time = time;
		runTaskTimer(MurderMystery.getInstance(), 0, 20);
	}
	
	public int getTime() {
		return time;
	}
	
	public Arena getArena() {
		return this.arena;
	}
	
	@Override
	public void run() {
		
		// The check comes before the decrement, so start(30) reaches this branch on the 31st tick,
		// thirty seconds after the first.
		if (time == 0 && hasRequiredPlayers()) {
			cancel();
			arena.setStates(ArenaStates.INGAME);
			arena.startGame();
		}
		
		if (time == 60) {
			arena.broadcastMessage(mess.getString("TheGameStartIn")
					.replace("%time%", nf.format(time)).replace("[PREFIX]", arena.getPrefix()));
		}
		if (time == 30) {
			arena.broadcastMessage(mess.getString("TheGameStartIn")
					.replace("%time%", nf.format(time)).replace("[PREFIX]", arena.getPrefix()));
		}
		
		if (time == 10) {
			arena.broadcastMessage(mess.getString("TheGameStartIn")
					.replace("%time%", nf.format(time)).replace("[PREFIX]", arena.getPrefix()));
		}
		
		if (time <= 5) {
			arena.broadcastMessage(mess.getString("TheGameStartIn")
					.replace("%time%", nf.format(time)).replace("[PREFIX]", arena.getPrefix()));
			
			for (UUID u : arena.getPlayersInGame()) {
				Player p = Bukkit.getPlayer(u);
				p.playSound(p.getLocation(), Sound.valueOf(mess.getString("SoundToStart")
						.toUpperCase()), 20, 20);
				api.sendTitle(p, Utils.chat(mess.getString("StartIn")
						.replace("%time%", nf.format(time)).replace("[PREFIX]", arena.getPrefix()))
						, Utils.chat(mess.getString("StartInSubtitle")
								.replace("%time%", nf.format(time)).replace("[PREFIX]", arena.getPrefix())), 0, 40, 0);
			}
		}
		// A full arena skips ahead to the last ten seconds
		if (arena.getPlayersInGame().size() == arena.getMaxPlayers() && time > 10) {
			// This happens before the decrement at the end of run, so the next tick runs with 9.
			setTime(10);
		}
		
		// This check also runs after the zero branch has cancelled the task, because cancel only
		// stops later ticks and not the rest of this one.
		if(hasRequiredPlayers() == false) {
			cancel();
			arena.broadcastMessage(mess.getString("InsufficientPlayers"));
			arena.setStates(ArenaStates.WAITING);
		}
		time--;
	}
	
	public boolean hasRequiredPlayers() {
		if (arena.getPlayersInGame().size() >= arena.getRequiredPlayers()) {
			return true;
		}
		return false;
	}
	
	public int getTimeRest() {
		return time;
	}
	public int setTime(int time) {
		this.time = time;
		return time;
	}
	
}
