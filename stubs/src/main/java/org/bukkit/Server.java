// Stand-in for a Minecraft server: enables the plugin named in plugin.yml, then reads console lines; no game runs.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * An exact, case-sensitive lookup among players who joined on the console; Bukkit's getPlayer
	 * also matches a unique case-insensitive name prefix.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	/**
	 * Only prints to standard output, while Bukkit also sends the message to every online player
	 * and returns how many received it.
	 */
	public void broadcastMessage(String message) {
		System.out.println(message);
	}

	public static void main(String[] args) throws Exception {
		new File("plugins").mkdir();
		Server server = Bukkit.server = new Server();
		Map<String, String> usages = new HashMap<String, String>();
		String main = null, command = null;
		BufferedReader yml = new BufferedReader(new InputStreamReader(Server.class.getResourceAsStream("/plugin.yml"), "UTF-8"));
		for (String line; (line = yml.readLine()) != null; ) {
			String key = line.trim();
			if (line.startsWith("main:"))
				main = key.substring(5).trim();
			else if (line.startsWith(" ") && key.endsWith(":"))
				usages.put(command = key.substring(0, key.length() - 1), "");
			else if (key.startsWith("usage:"))
				usages.put(command, key.substring(6).trim());
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null && !line.equals("stop"); ) {
			String[] words = line.split(" ");
			if (words[0].equals("join")) {
				server.pluginManager.callEvent(new PlayerJoinEvent(server.players.computeIfAbsent(words[1], Player::new)));
			} else if (words[0].equals("list")) {
				for (Player player : server.players.values())
					System.out.println(player.getDisplayName() + " level " + player.getLevel() + " exp " + player.getExp());
			} else {
				int at = words[0].startsWith("/") ? 0 : 1;
				CommandSender sender = at == 0 ? System.out::println : server.players.get(words[0]);
				String label = words[at].substring(1);
				if (!usages.containsKey(label))
					sender.sendMessage("Unknown command");
				else if (!plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, at + 1, words.length)))
					sender.sendMessage(usages.get(label));
			}
		}
		plugin.onDisable();
	}
}
