// Stand-in for a connected Minecraft player: it keeps and prints what the server sends it.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player {

	/** Everything the player received, in order: messages, "title ...", "sound ..." and "holds ...". */
	public final List<String> received = new ArrayList<>();
	private final String name;
	private double health = 20;
	private ItemStack hand;

	StandInPlayer(String name) {
		this.name = name;
	}

	private void receive(String text) {
		received.add(text);
		System.out.println("[" + name + "] " + text.replaceAll("\u00A7.", ""));
	}

	public String getName() {
		return name;
	}

	/** The UUID of a player, made from the name. */
	static UUID uuid(String name) {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public UUID getUniqueId() {
		return uuid(name);
	}

	public Location getLocation() {
		return new Location();
	}

	public void sendMessage(String message) {
		receive(message);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		receive("title " + title + " / " + subtitle);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		receive("sound " + sound);
	}

	public double getHealth() {
		return health;
	}

	public void damage(double amount) {
		health = Math.max(0, health - amount);
	}

	public PlayerInventory getInventory() {
		return new PlayerInventory() {
			public ItemStack getItemInMainHand() {
				return hand;
			}

			public void setItemInMainHand(ItemStack item) {
				hand = item;
				receive("holds " + item.getType());
			}
		};
	}
}
