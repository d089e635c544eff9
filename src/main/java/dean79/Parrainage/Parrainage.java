/*
 * Loads the sponsorship pairs at startup and records new ones from the "parrainage" command.
 * onEnable creates the plugin folder and a settings file whose first line picks the message
 * language. It also creates a data file holding one "sponsor@sponsored" line per pair, then fills
 * the static map from it. The command updates the map and rewrites the file so the sender keeps a
 * single line. The join listener reads and prunes the same static map and file, so both must keep
 * that line format.
 */
package dean79.Parrainage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Parrainage extends JavaPlugin {
	private static final Logger log = Logger.getLogger("Minecraft");
	/**
	 * Keyed by sponsor name with the sponsored player's name as value, so each sponsor holds at
	 * most one pending sponsorship; the join listener reads and removes from this same map.
	 */
	static HashMap<String, String> player_parrainage = new HashMap<String, String>();
	private final ParrainagePlayerJoin player_join = new ParrainagePlayerJoin(this);
	final String version = "1.0";
	static String langue = "fr";
	String fichier_optionsPath = "plugins/Parrainage/settings.txt";
	static File hashmap_file = new File("plugins/Parrainage/Hashmap.inc");
	

	public void onEnable() {
		new ParrainagePlayerJoin(this);
	
		PluginManager pluginManager = Bukkit.getServer().getPluginManager();
		pluginManager.registerEvents(player_join, this);
		
		log.info("[Parrainage] load version " + version);
		
		final File folder_plugin = new File("plugins/Parrainage");
		if (!folder_plugin.exists())
      		folder_plugin.mkdir();
		File fichier_options = new File(fichier_optionsPath);
		try {
			if (!fichier_options.exists()) {
				FileWriter fw = new FileWriter(fichier_options);
				fw.write(langue);
				fw.close();
			}
			BufferedReader entree = new BufferedReader(new FileReader(fichier_options));
			// Only the first line is used; "fr" (any case) gives French messages and any other
			// value gives English ones.
			langue = entree.readLine();
			entree.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if(!hashmap_file.exists()){
			FileWriter fw;
			try {
				fw = new FileWriter(hashmap_file);
				// Creates an empty data file so the read below finds a file on first start and
				// loads nothing.
				fw.write("");
				fw.close();
	        } catch (IOException e1) {
	        	e1.printStackTrace();
	        }
		}
		try {
			BufferedReader entree = new BufferedReader(new FileReader(hashmap_file));	
			
			String ligneLue;   
		    while (true) {
		    	ligneLue = entree.readLine();
		    	if (ligneLue == null) break;
		    	// Each line splits on '@' into sponsor then sponsored player; if two lines share a
		    	// sponsor, the later line wins in the map.
		    	StringTokenizer tok = new StringTokenizer(ligneLue, "@");
		    	String parraineur = tok.nextToken();
		    	String player = tok.nextToken();
		    	player_parrainage.put(parraineur, player);
		    	log.info("add player :" + player + " & parraineur : " + parraineur);
		    }
		    entree.close();
	    } catch(FileNotFoundException e){
	    	e.printStackTrace();
	    } catch (IOException e1){
	        e1.printStackTrace();
	    }
	    
	}

	public void onDisable() {
		log.info("[Parrainage] unload version " + version);
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (!(sender instanceof Player)) {
			return true;
		}
		Player player = (Player) sender;

		if (commandLabel.equalsIgnoreCase("parrainage")) {
			if (args.length == 0) {
				return false;
			}
			// The name becomes the second field of a stored line, so '@', CR or LF would break the
			// one-pair-per-line format read back in onEnable and on join.
			if (args[0].indexOf('@') >= 0 || args[0].indexOf('\n') >= 0 || args[0].indexOf('\r') >= 0) {
				return false;
			}
			if (langue.equalsIgnoreCase("fr")) {
				sender.sendMessage("Vous avez bien parrain\u00e9 : " + args[0]);
				sender.sendMessage("Vous recevez un bonus a sa connection.");
			} else {
				sender.sendMessage("You have sponsored : " + args[0]);
				sender.sendMessage("You receive a bonus to its connection.");
			}			
			// Replaces any earlier sponsorship by this sender, matching the single line kept for
			// them in the file.
			player_parrainage.put(player.getName(), args[0]);
			String contenu_hashmapfile = "";
			//reading hashmap file
			try{    
				Scanner scanner = new Scanner(hashmap_file);
				while (scanner.hasNextLine()) {
				    String line = scanner.nextLine();
				    // Keeps every line except the sender's own; with "alice@bob" and "carl@dan"
				    // stored, alice sponsoring eve leaves "carl@dan" and then appends "alice@eve".
				    if (!line.startsWith(player.getName() + "@")) contenu_hashmapfile += line + "\r\n";
				}
				scanner.close();    
			} catch(FileNotFoundException e){
		    	e.printStackTrace();
		    }
			FileWriter fw;
			try {
				// FileWriter without append truncates the file, which is why its contents were
				// collected first.
				fw = new FileWriter(hashmap_file);
				fw.write(contenu_hashmapfile);
				fw.write(player.getName() + "@" + args[0] + "\r\n");
				fw.close();
        	} catch (IOException e1) {
        		e1.printStackTrace();
        	}
			return true;
		}
		return false;
	}
	
	
}
