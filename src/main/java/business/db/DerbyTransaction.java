/*
 * Runs one manual-commit JDBC transaction on a single connection taken from the DataSource that a
 * ValueObject carries. Callers call beginTransaction first, let DAOs and DocumentFile reach the
 * same connection through getConnection, then end with commitTransaction or rollbackTransaction,
 * each of which closes that connection. Before beginTransaction, getConnection returns null.
 */
package business.db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import vo.ValueObject;

/**
 * DataSourceの接続1本でトランザクションを管理するクラス
 */
public class DerbyTransaction {

	private DataSource dataSource;

	private Connection connection;

	/**
	 * コンストラクタ
	 *
	 */
	public DerbyTransaction(ValueObject vo) {
		this.dataSource = vo.getDataSource();
	}

	/**
	 * 接続を取得し、トランザクションを開始するメソッド
	 * @throws SQLException
	 */
	public void beginTransaction() throws SQLException {
		connection = dataSource.getConnection();
		// With auto-commit off, every statement run by the DAOs stays part of one unit until
		// commit or rollback.
		connection.setAutoCommit(false);
	}

	/**
	 * コミットして接続を閉じるメソッド
	 * @throws SQLException
	 */
	public void commitTransaction() throws SQLException {
		try {
			connection.commit();
		} finally {
			// Closing in finally releases the connection even when commit throws.
			connection.close();
		}
	}

	/**
	 * ロールバックして接続を閉じるメソッド
	 * @throws SQLException
	 */
	public void rollbackTransaction() throws SQLException {
		try {
			connection.rollback();
		} finally {
			connection.close();
		}
	}

	/**
	 * DAOが使う接続を返すメソッド
	 * @return connection 接続
	 */
	public Connection getConnection() {
		return connection;
	}
}
