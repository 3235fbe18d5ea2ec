import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Connects through DriverManager, creates a table, inserts rows with a
 * prepared statement, reads them back and prints them.
 * Arguments: server (a host, or NONE for local access mode) port user password
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		String url = "jdbc:empress://SERVER=" + args[0] + ";PORT=" + args[1] + ";DATABASE=example";
		try (Connection conn = DriverManager.getConnection(url, args[2], args[3]))
		{
			Statement stmt = conn.createStatement();
			stmt.executeUpdate("DROP TABLE fruit IF EXISTS");
			stmt.executeUpdate("CREATE TABLE fruit (id INTEGER PRIMARY KEY, name VARCHAR(20), price DECIMAL(6,2))");

			PreparedStatement insert = conn.prepareStatement("INSERT INTO fruit VALUES (?, ?, ?)");
			String[] names = { "apple", "banana", "cherry" };
			for (int i = 0; i < names.length; i++)
			{
				insert.setInt(1, i + 1);
				insert.setString(2, names[i]);
				insert.setBigDecimal(3, new java.math.BigDecimal("1.25").multiply(java.math.BigDecimal.valueOf(i + 1)));
				insert.executeUpdate();
			}

			ResultSet rs = stmt.executeQuery("SELECT id, name, price FROM fruit ORDER BY id");
			while (rs.next())
				System.out.println(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getBigDecimal(3));
			rs.close();
			stmt.close();
		}
	}
}
