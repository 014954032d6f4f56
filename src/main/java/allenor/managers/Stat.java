package allenor.managers;

/**
 * One player's kills and gold in one game.
 */
public class Stat {

	private int kills;
	private int gold;

	public void addKills(int kills) {
		this.kills += kills;
	}

	public void addGold(int gold) {
		this.gold += gold;
	}

	public int getKills() {
		return kills;
	}

	public int getGold() {
		return gold;
	}
}
