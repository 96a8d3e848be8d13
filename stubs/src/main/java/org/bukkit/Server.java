// Stand-in for the Bukkit API, not the real server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * The host: loads the plug-in that plugin.yml names, keeps one world and its players, dispatches
 * typed commands and fires join, quit and damage events. main() is the console of the README.
 */
public class Server {
	public final World world = new World();
	public final JavaPlugin plugin;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	/** The command names that plugin.yml declares. */
	private final Set<String> commands;

	@SuppressWarnings("unchecked")
	public Server(File pluginsFolder) throws ReflectiveOperationException {
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = ((Map<String, Object>) description.get("commands")).keySet();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** An online player by name ignoring case, else the first whose name starts with it. */
	public Player getPlayer(String name) {
		List<Player> online = players.values().stream().filter(p -> p.online).toList();
		return online.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst()
				.orElseGet(() -> online.stream().filter(p -> p.getName().toLowerCase().startsWith(name.toLowerCase())).findFirst().orElse(null));
	}

	public void broadcastMessage(String message) {
		players.values().stream().filter(p -> p.online).forEach(p -> p.sendMessage(message));
	}

	/** The player comes online, each at a spot of its own, and the join event fires. */
	public Player join(String name) {
		Player player = players.computeIfAbsent(name, n -> new Player(n, world, new Location(10 * players.size(), 64, 0)));
		player.online = true;
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(Player player) {
		player.online = false;
		pluginManager.callEvent(new PlayerQuitEvent(player));
	}

	/** A line such as "/msg Bob hi" typed by the player. */
	public void command(Player player, String line) {
		String[] words = line.substring(1).split(" +");
		String name = words[0].toLowerCase();
		if (!commands.contains(name)) {
			player.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			plugin.onCommand(player, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			player.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
	}

	/** Fires a damage event; unless it is cancelled, the health drops by the amount. True when it was cancelled. */
	public boolean damage(Player player, double amount) {
		EntityDamageEvent event = new EntityDamageEvent(player);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			player.health -= amount;
		}
		return event.isCancelled();
	}

	/** The console: reads the lines of the README from standard input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" +");
			try {
				boolean typed = words[1].startsWith("/");
				Player player = server.players.get(typed ? words[0] : words[1]);
				if (words[0].equals("join")) {
					server.join(words[1]);
					System.out.println(words[1] + " joined");
				} else if (player == null || typed && !player.online) {
					System.out.println("No such player online: " + line);
				} else if (typed) {
					server.command(player, String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
				} else {
					switch (words[0]) {
					case "quit" -> server.quit(player);
					case "op" -> player.op = true;
					case "perm" -> player.permissions.add(words[2]);
					case "food" -> player.foodLevel = Integer.parseInt(words[2]);
					case "damage" -> System.out.println(player.getName() + (server.damage(player, Double.parseDouble(words[2])) ? ": damage cancelled" : ": took " + words[2] + " damage, health " + player.health));
					case "status" -> System.out.println(player + "; world time " + server.world.time + ", storm " + server.world.storm);
					default -> System.out.println("Unknown line: " + line);
					}
				}
			} catch (RuntimeException e) {
				System.out.println("Cannot read: " + line);
			}
		}
	}
}
