/*
 * Reads back the PUBMED row with the highest journal_id as a PubmedElementsVO holding journal_id,
 * pmid and title. On the same connection right after PubmedDerbyDAO.insert, that row is the one
 * just added.
 */
package business.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import vo.PubmedElementsVO;
import vo.ValueObject;

/**
 * PUBMEDから論文を読み出すDAO
 */
public class PubmedDerbyFullTextSearchDAO extends DerbyDAO {

	/**
	 * コンストラクタ
	 *
	 */
	public PubmedDerbyFullTextSearchDAO(PubmedElementsVO criteria) {
	}

	/**
	 * journal_idが最大の論文(直前に登録したもの)を返すメソッド
	 * @return 論文、なければnull
	 * @throws SQLException
	 */
	public ValueObject choose() throws SQLException {
		PreparedStatement ps = transaction.getConnection().prepareStatement(
				"SELECT journal_id, pmid, title FROM PUBMED ORDER BY journal_id DESC FETCH FIRST ROW ONLY");
		try {
			ResultSet rs = ps.executeQuery();
			// An empty table gives null rather than an empty object.
			if(!rs.next()) {
				return null;
			}
			PubmedElementsVO pbmd = new PubmedElementsVO();
			pbmd.setJournal_id(rs.getInt(1));
			pbmd.setPmid(rs.getInt(2));
			pbmd.setTitle(rs.getString(3));
			return pbmd;
		} finally {
			// Closing the statement also closes its ResultSet.
			ps.close();
		}
	}
}
