/*
 * Finds which PMIDs in uploadList already exist in PUBMED, using one query per select call. It
 * returns them as decimal strings in journal_id order, skipping start rows and keeping at most
 * count.
 */
package business.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import vo.PubmedElementsVO;

/**
 * 登録しようとする論文のうち、PUBMEDに登録済みのものを調べるDAO
 */
public class PubmedRegisterDerbyDAO extends DerbyDAO {

	private ArrayList uploadList;

	/**
	 * コンストラクタ
	 *
	 */
	public PubmedRegisterDerbyDAO(PubmedElementsVO criteria,ArrayList uploadList) {
		this.uploadList = uploadList;
	}

	/**
	 * uploadListのうち登録済みのPMIDを文字列のベクタで返すメソッド
	 * @param start 開始行
	 * @param count 最大件数
	 * @return 登録済みPMIDのベクタ
	 * @throws SQLException
	 */
	public Vector select(int start,int count) throws SQLException {
		Vector pmids = new Vector();
		// An empty list returns at once, because an IN list needs at least one placeholder.
		if(uploadList.size() == 0) {
			return pmids;
		}
		// Builds one placeholder per list element; for example, three elements give IN (?,?,?)
		// followed by the OFFSET and FETCH placeholders.
		StringBuffer sql = new StringBuffer("SELECT pmid FROM PUBMED WHERE pmid IN (?");
		for(int i=1;i<uploadList.size();i++) {
			sql.append(",?");
		}
		sql.append(") ORDER BY journal_id OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");
		PreparedStatement ps = transaction.getConnection().prepareStatement(sql.toString());
		try {
			int i = 0;
			for(;i<uploadList.size();i++) {
				ps.setInt(i + 1, ((PubmedElementsVO)uploadList.get(i)).getPmid());
			}
			// After the loop i equals the list size, so with three PMIDs the offset goes to
			// parameter 4 and the count to parameter 5.
			ps.setInt(i + 1, start);
			ps.setInt(i + 2, count);
			ResultSet rs = ps.executeQuery();
			while(rs.next()) {
				pmids.addElement(String.valueOf(rs.getInt(1)));
			}
		} finally {
			ps.close();
		}
		return pmids;
	}
}
