/*
 * Drives the plugin end to end through the stub server: each test feeds scripted console lines,
 * captures all printed text, and checks it along with the contents of Parrainage.hashmap_file.
 * Setup empties plugins/Parrainage and the static player_parrainage map so tests cannot see each
 * other's records. Teardown restores the static langue, which reading settings.txt may change.
 * Each console call runs a fresh Server.main, so a second call in one test checks what survives a
 * restart.
 */
package dean79.Parrainage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ParrainageTest {
	final File dossier = new File("plugins/Parrainage");
	final String langue = Parrainage.langue;

	@Before
	public void nouveauServeur() {
		dossier.mkdirs();
		for (File f : dossier.listFiles())
			f.delete();
		// The map is static and outlives each Server.main run in this JVM, so it is cleared here
		// as well as the files.
		Parrainage.player_parrainage.clear();
	}

	@After
	public void remettreLangue() {
		Parrainage.langue = langue;
	}

	String console(String lignes) throws Exception {
		PrintStream sortie = System.out;
		ByteArrayOutputStream lu = new ByteArrayOutputStream();
		// None of the scripted lines is "stop", so Server.main reads until this input runs out;
		// output is restored in finally even if the plugin throws.
		System.setIn(new ByteArrayInputStream(lignes.getBytes("UTF-8")));
		System.setOut(new PrintStream(lu, true, "UTF-8"));
		try {
			Server.main(new String[0]);
		} finally {
			System.setOut(sortie);
		}
		return lu.toString("UTF-8");
	}

	String hashmap() throws Exception {
		return new String(Files.readAllBytes(Parrainage.hashmap_file.toPath()));
	}

	void ecrire(String fichier, String contenu) throws Exception {
		FileWriter fw = new FileWriter(new File(dossier, fichier));
		fw.write(contenu);
		fw.close();
	}

	@Test
	public void parrainageEnregistre() throws Exception {
		String sortie = console("join Alice\nAlice /parrainage Bob\n");
		assertTrue(sortie.contains("[Alice] Vous avez bien parrain\u00e9 : Bob"));
		// The second run checks that a new choice replaces the old CRLF-ended line rather than
		// adding one.
		assertEquals("Alice@Bob\r\n", hashmap());
		console("join Alice\nAlice /parrainage Carol\n");
		assertEquals("Alice@Carol\r\n", hashmap());
	}

	@Test
	public void filleulRecompenseUneFois() throws Exception {
		String sortie = console("join Alice\nAlice /parrainage Bob\njoin Bob\nlist\njoin Bob\nlist\n");
		assertTrue(sortie.contains("[Parrainage] Bienvenu \u00e0 Bob parrain\u00e9 par : Alice"));
		assertEquals(sortie.indexOf("Bienvenu"), sortie.lastIndexOf("Bienvenu"));
		String[] listes = sortie.split("Alice level ");
		assertTrue(listes[1].startsWith("4 ") && listes[1].contains("Bob level 8 "));
		// Equal pieces after each "Alice level " show that Bob's second join printed nothing and
		// changed no level or exp.
		assertEquals(listes[1], listes[2]);
		assertEquals("", hashmap());
		console("join Carol\nCarol /parrainage Dave\njoin Eve\nEve /parrainage Dave\njoin Dave\n");
		assertEquals("", hashmap());
	}

	@Test
	public void hashmapChargeAuDemarrage() throws Exception {
		// A record present before startup must be loaded and rewarded too.
		ecrire("Hashmap.inc", "Carol@Dave\r\n");
		String sortie = console("join Carol\njoin Dave\nlist\n");
		assertTrue(sortie.contains("Carol level 4 ") && sortie.contains("Dave level 8 "));
		assertEquals("", hashmap());
	}

	@Test
	public void rienEnregistreSansNomValide() throws Exception {
		String sortie = console("join Alice\nAlice /parrainage\nAlice /parrainage Carol@Bob\n/parrainage Bob\n");
		// The limit -1 keeps trailing empty pieces, so pieces minus one counts exactly two usage
		// replies (no name, and a name holding '@'); the console's own line prints without the
		// [Alice] prefix.
		assertEquals(2, sortie.split("\\[Alice\\] /parrainage <joueur>", -1).length - 1);
		assertFalse(sortie.contains("Bob"));
		assertEquals("", hashmap());
	}

	@Test
	public void langueLueDansSettings() throws Exception {
		ecrire("settings.txt", "en\n");
		String sortie = console("join Alice\nAlice /parrainage Bob\njoin Bob\n");
		assertTrue(sortie.contains("[Alice] You have sponsored : Bob"));
		assertTrue(sortie.contains("[Parrainage] Welcome to Bob sponsored by : Alice"));
	}
}
