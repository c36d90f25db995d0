/*
 * Writes rows into LINK for the pair held in a LinkVO, using the connection of the transaction set
 * through setTransaction, which must already be begun. insert stores the from-to direction and
 * insertReverseLink the same pair with both sides swapped. For example, from 7 of type 2 and to 1
 * of type 1 give the rows 7/2/1/1 and 1/1/7/2 when both are called.
 */
package business.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import vo.LinkVO;

/**
 * リソース間のリンクをLINKに登録するDAO
 */
public class LinkDerbyDAO extends DerbyDAO {

	private LinkVO link;

	/**
	 * コンストラクタ
	 *
	 */
	public LinkDerbyDAO(LinkVO link) {
		this.link = link;
	}

	/**
	 * リンク元からリンク先へのリンクを登録するメソッド
	 * @throws SQLException
	 */
	public void insert() throws SQLException {
		insert(link.getResource_id_from(), link.getType_from(), link.getResource_id_to(), link.getType_to());
	}

	/**
	 * リンク先からリンク元への逆リンクを登録するメソッド
	 * @throws SQLException
	 */
	public void insertReverseLink() throws SQLException {
		insert(link.getResource_id_to(), link.getType_to(), link.getResource_id_from(), link.getType_from());
	}

	/**
	 * リンクを1件登録するメソッド
	 * @throws SQLException
	 */
	private void insert(int resource_id_from,int type_from,int resource_id_to,int type_to) throws SQLException {
		// Each call prepares, runs and closes its own statement, so the two public methods can be
		// called in either order.
		PreparedStatement ps = transaction.getConnection().prepareStatement(
				"INSERT INTO LINK (resource_id_from, type_from, resource_id_to, type_to) VALUES (?, ?, ?, ?)");
		try {
			ps.setInt(1, resource_id_from);
			ps.setInt(2, type_from);
			ps.setInt(3, resource_id_to);
			ps.setInt(4, type_to);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
