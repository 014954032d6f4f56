// Stand-in for the Minecraft server: it loads the plug-in named by plugin.yml, keeps the players, listeners
// and tick clock, and plays a game from console lines (see the README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Plays a Bukkit-style server in one process: console lines become joins, held items, damage and
 * hunger events or player commands, which reach the plug-in's listeners through callEvent, while a
 * tick clock drives scheduled tasks.
 */
public final class Console implements PluginManager {

	public static final Console SERVER = new Console();
	public static final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
	private static final List<Listener> listeners = new ArrayList<>();
	private static final List<Task> tasks = new ArrayList<>();
	private static long now;
	private static JavaPlugin plugin;

	private static final class Task implements BukkitTask {
		final Runnable run;
		final long period;
		long next;

		Task(Runnable run, long next, long period) {
			this.run = run;
			this.next = next;
			this.period = period;
		}

		public void cancel() {
			tasks.remove(this);
		}
	}

	public static void main(String[] args) throws Exception {
		enable(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				run(line.trim().split("\\s+"));
			} catch (RuntimeException e) {
				System.out.println("error: " + (e.getCause() == null ? e : e.getCause()));
			}
		}
	}

	/** Starts from an empty server and enables the plug-in of plugin.yml with the data folder pluginsFolder/name. */
	@SuppressWarnings("unchecked")
	public static JavaPlugin enable(File pluginsFolder) throws ReflectiveOperationException {
		players.clear();
		listeners.clear();
		tasks.clear();
		now = 0;
		Map<String, Object> description = new Yaml().load(Console.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(pluginsFolder, (String) description.get("name")),
				(Map<String, Map<String, String>>) description.get("commands"));
		plugin.onEnable();
		return plugin;
	}

	private static void run(String[] words) {
		switch (words[0]) {
			case "" -> { }
			case "join" -> join(words[1]);
			case "hold" -> player(words[1]).getInventory().setItemInMainHand(new ItemStack(Material.valueOf(words[2])));
			case "hit" -> fire(new EntityDamageByEntityEvent(player(words[1]), player(words[2]), DamageCause.ENTITY_ATTACK, 1));
			case "shoot" -> fire(new EntityDamageByEntityEvent(arrow(player(words[1])), player(words[2]), DamageCause.PROJECTILE, 1));
			case "damage" -> fire(new EntityDamageEvent(player(words[1]), DamageCause.valueOf(words[2]), Double.parseDouble(words[3])));
			case "food" -> fire(new FoodLevelChangeEvent(player(words[1])));
			case "wait" -> tick(20 * Integer.parseInt(words[1]));
			default -> command(player(words[0]), String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
		}
	}

	private static StandInPlayer player(String name) {
		StandInPlayer player = players.get(StandInPlayer.uuid(name));
		if (player == null) {
			throw new IllegalArgumentException("no player " + name);
		}
		return player;
	}

	private static void fire(EntityEvent event) {
		SERVER.callEvent(event);
		System.out.println("-> " + (event.isCancelled() ? "cancelled" : "not cancelled"));
		if (event instanceof EntityDamageEvent damage && !event.isCancelled()) {
			Player victim = (Player) event.getEntity();
			victim.damage(damage.getDamage());
			System.out.println("-> " + victim.getName() + " health " + victim.getHealth());
		}
	}

	/** A player connects. */
	public static StandInPlayer join(String name) {
		StandInPlayer player = new StandInPlayer(name);
		players.put(player.getUniqueId(), player);
		System.out.println(name + " joined the server");
		return player;
	}

	/** The player types a line such as "/mm join arena1"; a command that answers false sends its usage. */
	public static void command(Player player, String line) {
		String[] words = line.substring(1).split(" ");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null) {
			player.sendMessage("Unknown command.");
		} else if (!command.getExecutor().onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			player.sendMessage(command.getUsage());
		}
	}

	/** An arrow shot by the shooter. */
	public static Projectile arrow(Player shooter) {
		return new Projectile() {
			public ProjectileSource getShooter() {
				return shooter;
			}

			public UUID getUniqueId() {
				return UUID.randomUUID();
			}

			public Location getLocation() {
				return shooter.getLocation();
			}
		};
	}

	public static BukkitTask schedule(Runnable run, long delay, long period) {
		Task task = new Task(run, now + delay, period);
		tasks.add(task);
		return task;
	}

	/** Runs the tasks that are due now; one that runs once leaves the schedule before it runs. */
	public static void runDue() {
		for (Task task : List.copyOf(tasks)) {
			if (task.next <= now && tasks.contains(task)) {
				task.next = now + task.period;
				if (task.period <= 0) {
					task.cancel();
				}
				task.run.run();
			}
		}
	}

	/** Advances the clock by the given ticks, 20 a second. */
	public static void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			now++;
			runDue();
		}
	}

	/**
	 * The plugin argument is ignored and nothing is checked, unlike Bukkit, which refuses
	 * listeners from a plug-in that is not enabled.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/** Invokes each @EventHandler method whose parameter type accepts the event. */
	public void callEvent(Event event) {
		// Unlike Bukkit, handlers run in registration and reflection order, with no priority or
		// ignoreCancelled handling, and only public methods are found.
		for (Listener listener : List.copyOf(listeners)) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						// A failing handler stops the dispatch and throws here, whereas Bukkit
						// logs the error and goes on to the next handler.
						throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
					}
				}
			}
		}
	}
}
