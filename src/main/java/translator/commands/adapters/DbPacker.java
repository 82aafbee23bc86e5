package translator.commands.adapters;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Store each translated template in the MariaDB table template (path, lang, content)
 */
public class DbPacker implements Packer {
	private final String url;
	private final String user;
	private final String password;

	public DbPacker(String host, String database, String user, String password) {
		this.url = "jdbc:mariadb://" + host + "/" + database;
		this.user = user;
		this.password = password;
	}

	@Override
	public void pack(File template, String lang, String content) throws IOException {
		// Opens a new connection per template and creates the table when it is missing. With path
		// and lang as primary key, REPLACE leaves one row per absolute path and language, so
		// running twice updates rows rather than duplicating them. SQL failures, a refused login
		// among them, are rethrown as IOException.
		try (Connection connection = DriverManager.getConnection(url, user, password)) {
			try (Statement create = connection.createStatement()) {
				create.execute("CREATE TABLE IF NOT EXISTS template (path VARCHAR(255), lang VARCHAR(16), "
						+ "content LONGTEXT, PRIMARY KEY (path, lang))");
			}
			try (PreparedStatement replace = connection
					.prepareStatement("REPLACE INTO template (path, lang, content) VALUES (?, ?, ?)")) {
				replace.setString(1, template.getAbsolutePath());
				replace.setString(2, lang);
				replace.setString(3, content);
				replace.executeUpdate();
			}
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}
}
