/*
 * Thin wrappers that pass straight through to the player's own main-hand item and title methods.
 */
package epicmurdermystery.api;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EpicAlleNor {

	public ItemStack getItemInMainHand(Player p) {
		return p.getInventory().getItemInMainHand();
	}

	public void sendTitle(Player p, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		p.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
	}
}
