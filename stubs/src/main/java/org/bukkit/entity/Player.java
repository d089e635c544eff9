// Stand-in for the Bukkit API: an online player and its experience, counted as the game does.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private int level;
	private float exp;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Always the name here; in Bukkit, setDisplayName can make it differ.
	 */
	public String getDisplayName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public void giveExp(int amount) {
		float points = exp * toNextLevel() + amount;
		while (points >= toNextLevel()) {
			points -= toNextLevel();
			level++;
		}
		exp = points / toNextLevel();
	}

	private int toNextLevel() {
		return level < 15 ? 2 * level + 7 : level < 30 ? 5 * level - 38 : 9 * level - 158;
	}
}
