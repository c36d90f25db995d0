/*
 * Inserts paper rows into PUBMED on the transaction's connection. The one-item constructor pairs
 * with insert, which lets the database pick the next journal_id. The vector constructor pairs with
 * insert_all, which writes caller-set journal_ids for the elements after the first in one batch.
 * Both print SQL errors and return false instead of throwing, leaving the rollback to whoever owns
 * the transaction.
 */
package business.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import vo.PubmedElementsVO;

/**
 * 論文をPUBMEDに登録するDAO
 */
public class PubmedDerbyDAO extends DerbyDAO {

	private PubmedElementsVO criteria;

	private Vector elements;

	/**
	 * コンストラクタ
	 * 1件登録する場合に使用
	 */
	public PubmedDerbyDAO(PubmedElementsVO criteria) {
		this.criteria = criteria;
	}

	/**
	 * コンストラクタ
	 * 2件目以降をまとめて登録する場合に使用
	 */
	public PubmedDerbyDAO(PubmedElementsVO criteria,Vector elements) {
		this.criteria = criteria;
		this.elements = elements;
	}

	/**
	 * 最大のjournal_id+1で1件登録するメソッド
	 * @return 失敗したらfalse
	 */
	public boolean insert() {
		try {
			// The subquery takes the current highest journal_id plus one: an empty table gives 1,
			// and a table topped at 3 gives 4.
			PreparedStatement ps = transaction.getConnection().prepareStatement(
					"INSERT INTO PUBMED (journal_id, pmid, title) VALUES ((SELECT COALESCE(MAX(journal_id), 0) + 1 FROM PUBMED), ?, ?)");
			try {
				ps.setInt(1, criteria.getPmid());
				ps.setString(2, criteria.getTitle());
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * ベクタの2件目以降を、それぞれのjournal_idで登録するメソッド
	 * @return 失敗したらfalse
	 */
	public boolean insert_all() {
		try {
			PreparedStatement ps = transaction.getConnection().prepareStatement(
					"INSERT INTO PUBMED (journal_id, pmid, title) VALUES (?, ?, ?)");
			try {
				// Starts at index 1, so the element at index 0 is not written here; a vector of
				// size 0 or 1 sends an empty batch.
				for(int i=1;i<elements.size();i++) {
					PubmedElementsVO pbmd = (PubmedElementsVO)elements.get(i);
					ps.setInt(1, pbmd.getJournal_id());
					ps.setInt(2, pbmd.getPmid());
					ps.setString(3, pbmd.getTitle());
					ps.addBatch();
				}
				// All collected rows go to the database in one executeBatch call.
				ps.executeBatch();
			} finally {
				ps.close();
			}
		} catch(SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
