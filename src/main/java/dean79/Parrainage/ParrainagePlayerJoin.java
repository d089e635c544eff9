/*
 * When a player named as a value in the shared map joins, the listener finds a sponsor and
 * broadcasts a welcome. It then sets the newcomer's experience to a fixed amount and gives the
 * online sponsor a bonus. Finally it removes every pairing naming that player from both the map
 * and the data file.
 */
package dean79.Parrainage;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.StringTokenizer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class ParrainagePlayerJoin implements Listener {
	public static Parrainage plugin;
	 
	public ParrainagePlayerJoin(Parrainage instance) {
		plugin = instance;
	}
	 
	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// containsValue matches case exactly, while the search loop below compares ignoring case.
		if (Parrainage.player_parrainage.containsValue(player.getDisplayName())) {
			// Shown in the broadcast if the loop finds no matching key.
			String parraineur = "null2";

			//recherche du parraineur à partir de l'hashmap
			Iterator it = Parrainage.player_parrainage.entrySet().iterator();
		    while (it.hasNext()) {
		        Map.Entry pairs = (Map.Entry)it.next();
		        String key = (String) pairs.getKey();
		        String value = (String) pairs.getValue();   
		        // The first match stops the search; with several sponsors naming the same player,
		        // HashMap order decides which one is credited.
		        if (value.equalsIgnoreCase(player.getDisplayName())) {
		        	parraineur = key; //récupération du nom du parraineur.
		        	break;
		        }
		        System.out.println(key + " = " + value);
		    }
		    if (Parrainage.langue.equalsIgnoreCase("fr")) Bukkit.getServer().broadcastMessage("[Parrainage] Bienvenu \u00e0 " + player.getDisplayName() + " parrain\u00e9 par : " + parraineur);
		    else Bukkit.getServer().broadcastMessage("[Parrainage] Welcome to " + player.getDisplayName() + " sponsored by : " + parraineur);
		    
		    // Level and progress are zeroed first, so the newcomer ends with exactly 119
		    // experience points whatever they had before.
		    player.setLevel(0);
		    player.setExp(0);
		    player.giveExp(119);
		    try {
		    	// getPlayer returns null when the sponsor isn't online; the resulting exception is
		    	// caught, so only an online sponsor gets the bonus and the cleanup below still
		    	// runs.
		    	Player player2 = Bukkit.getPlayer(parraineur);
		    	player2.giveExp(51);
		    	if (Parrainage.langue.equalsIgnoreCase("fr")) player2.sendMessage("[Parrainage] Vous avez re\u00e7u 2 levels d'exp.");
		    	else player2.sendMessage("[Parrainage] You have 2 levels of exp.");
		    } catch(Exception e) {
		    	e.printStackTrace();
		    }
		    try {

				BufferedReader entree = new BufferedReader(new FileReader(Parrainage.hashmap_file));	
				String ligneLue;
			    while (true) {
			    	ligneLue = entree.readLine();
			    	if (ligneLue == null) break;
			    	StringTokenizer tok = new StringTokenizer(ligneLue, "@");
			    	String parraineur_ligne = tok.nextToken();
			    	String remove_player = tok.nextToken();
			    	// Exact-case match on the file's second field removes every sponsor whose line
			    	// names this player, not only the one credited above.
			    	if(remove_player.equals(player.getDisplayName())) Parrainage.player_parrainage.remove(parraineur_ligne);
			    }
			    entree.close();
		    } catch (FileNotFoundException e) {
	        	e.printStackTrace();
	        }  catch (IOException e1) {
	        	e1.printStackTrace();
	        }
		    try {
			    // read the whole file before truncating it for the rewrite
			    String contenu = "";
			    Scanner scanner = new Scanner(Parrainage.hashmap_file);
				while (scanner.hasNextLine()) {
				    String line = scanner.nextLine();
				    // Drops each line ending in "@" plus the player's name; when bob joins,
				    // "alice@bob" is dropped and "carl@dan" is kept.
				    if(!line.endsWith("@" + player.getDisplayName())) contenu += line + "\r\n";
				}
				scanner.close(); 
			    FileWriter fw = new FileWriter(Parrainage.hashmap_file);	
			    fw.write(contenu);
			    fw.close();
		    } catch (FileNotFoundException e) {
	        	e.printStackTrace();
	        }  catch (IOException e1) {
	        	e1.printStackTrace();
	        }
		}
		
	}
}
