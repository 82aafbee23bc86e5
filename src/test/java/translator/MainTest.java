/*
 * Runs Main commands end to end on a small site in a temporary folder and checks the json store at
 * translate/translate.json. Each test starts from a fresh site already exported, so six origins
 * are stored. run returns what a command prints, either a message or the path of a written file.
 * The database tests need a local MariaDB server accepting the site-core-test login.
 */
package translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.gson.Gson;

import translator.commands.adapters.serializer.JsonSerializer;

/**
 * Each command of Main on a small site: a root view, a module view and a controller
 */
public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String root;
	private JsonSerializer store;

	@Before
	public void exportSite() throws IOException {
		root = folder.getRoot().getAbsolutePath();
		// Only body texts are expected: the head title is never stored, the php block splits Hello
		// from world, and the alt attribute gives Logo.
		write("application/views/home.php", "<html><head><title>Head title</title></head>"
				+ "<body><p>Hello <?php echo $name; ?> world</p><img alt=\"Logo\"></body></html>");
		// A module view with no body tag, whose apostrophe tests quoting in replace.
		write("application/modules/blog/views/post.php", "<p>Read Bob's post</p>");
		// A controller whose translate calls use both quote styles, giving Alpha and Beta.
		write("application/controllers/Home.php", "<?php $s = translate('Alpha') . translate(\"Beta\");");
		run("export", root);
		store = new JsonSerializer(root + "/translate/translate.json");
	}

	@Test
	public void exportAddsEachBodyTextOnceAndKeepsTranslations() throws IOException {
		assertEquals(set("Alpha", "Beta", "Hello", "Logo", "Read Bob's post", "world"), origins());
		Traduction hello = translation("Hello", "fr", "Bonjour");

		// A second export finds only stored origins, so the count stays six and the French text
		// set above survives.
		assertEquals("Export succeeded", run("export", root));
		assertEquals(6, store.unserialize().size());
		assertEquals("Bonjour", store.unserialize().get(hello.getId()).getTranslations().get("fr"));
	}

	@Test
	public void linearizeWritesIdsAndOrigins() throws IOException {
		// The command prints the path of the file it wrote; with no translation stored yet, each
		// value equals the origin.
		Map<?, ?> linear = read(run("linearize", root, "fr"));
		assertEquals(6, linear.size());
		for (Traduction t : store.unserialize().values()) {
			assertEquals(t.getOrigin(), linear.get(t.getId()));
		}
	}

	@Test
	public void completeStoresTextsOfKnownIds() throws IOException {
		String id = translation("Hello", "en", "Hi").getId();
		// The unknown id must not create an entry, so the store keeps six.
		write("fr.json", "{\"" + id + "\": \"Bonjour\", \"unknown\": \"Inconnu\"}");

		run("complete", root, "fr", root + "/fr.json");
		assertEquals(6, store.unserialize().size());
		assertEquals("Bonjour", store.unserialize().get(id).getTranslations().get("fr"));
	}

	@Test
	public void dicoMapsOriginsToTranslationOrOrigin() throws IOException {
		translation("Hello", "fr", "Bonjour");
		// The dico is keyed by origin, falling back to the origin when no French text exists.
		Map<?, ?> dico = read(run("dico", root, "fr"));
		assertEquals("Bonjour", dico.get("Hello"));
		assertEquals("world", dico.get("world"));
	}

	@Test
	public void mergeReplacesSameOriginAndAddsNewOnes() throws IOException {
		// a1 shares the origin Hello with an exported entry and replaces it; a2 brings a new
		// origin.
		write("other.json", "{\"a1\": {\"id\": \"a1\", \"origin\": \"Hello\", \"translations\": {\"fr\": \"Salut\"}},"
				+ " \"a2\": {\"id\": \"a2\", \"origin\": \"New\"}}");

		assertEquals("Merge successfull !", run("merge", root, root + "/other.json"));
		assertEquals(set("Alpha", "Beta", "Hello", "Logo", "New", "Read Bob's post", "world"), origins());
		assertEquals("Salut", store.unserialize().get("a1").getTranslations().get("fr"));
	}

	@Test
	public void cleanupDropsUnusedEntriesOnly() throws IOException {
		// Emptying the module view leaves its text unused; cleanup must drop it and leave only
		// translate.json in the translate dir.
		write("application/modules/blog/views/post.php", "<p></p>");

		assertEquals("Clean up successfull !", run("cleanup", root));
		assertEquals(set("Alpha", "Beta", "Hello", "Logo", "world"), origins());
		assertEquals(Arrays.asList("translate.json"), Arrays.asList(new File(root, "translate").list()));
	}

	@Test
	public void translateStoresEachViewInTheDatabase() throws Exception {
		translation("Hello", "fr", "Bonjour");
		// Comma separated connection settings, the last being the password; translate runs twice
		// to check that it updates rows instead of adding them.
		String db = "localhost,site-core-test,site-core-test,site-core-test";
		run("translate", root, "fr", db);
		run("translate", root, "fr", db);

		try (Connection connection = DriverManager.getConnection("jdbc:mariadb://localhost/site-core-test",
				"site-core-test", "site-core-test");
				PreparedStatement select = connection.prepareStatement(
						"SELECT path, content FROM template WHERE path LIKE ? AND lang = 'fr' ORDER BY path")) {
			// Limits rows to this temporary folder, since the database may hold rows from other
			// runs; modules sorts before views.
			select.setString(1, root + "/%");
			ResultSet rows = select.executeQuery();
			assertTrue(rows.next());
			assertTrue(rows.getString("path").endsWith("/modules/blog/views/post.php"));
			assertTrue(rows.next());
			assertEquals(root + "/application/views/home.php", rows.getString("path"));
			String content = rows.getString("content");
			assertTrue(content, content.startsWith("<html><head><title>Head title</title></head>"));
			// The head stays as written, Hello is translated, the php block is kept and the
			// untranslated world stays as is; the controller gets no row.
			assertTrue(content, content.contains("<p>Bonjour <?php echo $name; ?> world</p>"));
			assertEquals(false, rows.next());
		}
	}

	@Test(expected = IOException.class)
	public void translateFailsOnRefusedDatabaseLogin() throws IOException {
		run("translate", root, "fr", "localhost,site-core-test,site-core-test,wrong-password");
	}

	@Test
	public void replaceWritesModuleViewWithTranslateCalls() throws IOException {
		// A text with a backslash, checking that it is doubled in the php string just as the
		// apostrophe is escaped.
		write("application/modules/blog/views/path.php", "<p>Saved in C:\\</p>");
		run("replace", root, "fr");
		String post = new String(Files.readAllBytes(Paths.get(root, "application/modules/blog/views/template/post.php")),
				StandardCharsets.UTF_8);
		assertEquals("<p><?php echo translate( 'Read Bob\\'s post', __FILE__ ); ?></p>", post.trim());
		String path = new String(Files.readAllBytes(Paths.get(root, "application/modules/blog/views/template/path.php")),
				StandardCharsets.UTF_8);
		assertEquals("<p><?php echo translate( 'Saved in C:\\\\', __FILE__ ); ?></p>", path.trim());
	}

	@Test
	public void noArgumentsGivesTheUsageErrorOnly() throws IOException {
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Stderr is captured and restored in finally, so a failure cannot leave it redirected.
		System.setErr(new PrintStream(buffer, true, "UTF-8"));
		try {
			Main.main(new String[0]);
		} finally {
			System.setErr(err);
		}
		assertTrue(buffer.toString("UTF-8").startsWith("Invalid 0 args number."));
	}

	/**
	 * Runs Main with the args and returns its trimmed standard output; stdout is restored even
	 * when the command throws.
	 */
	private String run(String... args) throws IOException {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8").trim();
	}

	private void write(String path, String content) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private Map<?, ?> read(String path) throws IOException {
		return new Gson().fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), Map.class);
	}

	/**
	 * Store a translation for the entry of this origin
	 */
	private Traduction translation(String origin, String lang, String text) throws IOException {
		// Only the first entry with this origin is changed, and the test fails when none exists.
		Map<String, Traduction> traductions = store.unserialize();
		for (Traduction t : traductions.values()) {
			if (t.getOrigin().equals(origin)) {
				t.getTranslations().put(lang, text);
				store.serialize(traductions);
				return t;
			}
		}
		throw new AssertionError("no entry for " + origin);
	}

	private Set<String> origins() throws IOException {
		Set<String> origins = new TreeSet<>();
		for (Traduction t : store.unserialize().values()) {
			origins.add(t.getOrigin());
		}
		return origins;
	}

	private static Set<String> set(String... values) {
		return new TreeSet<>(Arrays.asList(values));
	}
}
