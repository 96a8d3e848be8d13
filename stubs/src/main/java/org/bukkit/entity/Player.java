// Stand-in for the Bukkit API, not the real server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/** A player as the host keeps it. Every message it receives is kept and printed as [NAME] text. */
public class Player extends Entity implements CommandSender {
	public final List<String> messages = new ArrayList<String>();
	public final Set<String> permissions = new HashSet<String>();
	public final Map<PotionEffectType, PotionEffect> effects = new EnumMap<PotionEffectType, PotionEffect>(PotionEffectType.class);
	public boolean op, online, allowFlight;
	public int foodLevel = 20;
	public double health = 20;
	public GameMode gameMode = GameMode.SURVIVAL;
	public Location location;
	public Vector velocity = new Vector();
	public String kickReason;
	private final String name;
	private final World world;

	public Player(String name, World world, Location location) {
		this.name = name;
		this.world = world;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	/** Permission nodes match ignoring case; an op has them all. */
	public boolean hasPermission(String node) {
		return op || permissions.stream().anyMatch(node::equalsIgnoreCase);
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean allowFlight) {
		this.allowFlight = allowFlight;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	/**
	 * Takes any value in this stub, unlike Bukkit, which throws IllegalArgumentException for
	 * health below zero or above the maximum.
	 */
	public void setHealth(double health) {
		this.health = health;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	public void addPotionEffect(PotionEffect effect) {
		effects.put(effect.type(), effect);
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public Vector getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	/** Takes the player offline with the reason, and fires the quit event. */
	public void kickPlayer(String reason) {
		kickReason = reason;
		System.out.println(name + " was kicked: " + reason);
		Bukkit.getServer().quit(this);
	}

	public String toString() {
		return name + ": online " + online + ", health " + health + ", food " + foodLevel + ", allow-flight " + allowFlight + ", game mode " + gameMode
				+ ", effects " + effects.values() + ", location " + location + ", velocity " + velocity;
	}
}
