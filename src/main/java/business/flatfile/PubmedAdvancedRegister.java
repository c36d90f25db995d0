/*
 * Registers a batch of PubMed records, each in its own Derby transaction with an uploaded document
 * attached. execRegister places each element in the inherited criteria field and calls register,
 * collecting the elements whose registration returned false. register fetches that PMID's XML,
 * drops PMIDs already stored, and inserts the first remaining record. It then writes and indexes
 * that record's data file under a journal id read back from the full-text DAO, and registers the
 * document under that id.
 */
package business.flatfile;

import business.db.DerbyTransaction;
import business.db.PubmedDerbyDAO;
import business.db.PubmedDerbyFullTextSearchDAO;
import business.db.PubmedRegisterDerbyDAO;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import vo.PubmedElementsVO;

public class PubmedAdvancedRegister extends PubmedXML {

	private Vector registerElements;

	/**
	 * コンストラクタ
	 *
	 */
	public PubmedAdvancedRegister (String home,PubmedElementsVO criteria,Vector registerElements) {
		super(home,criteria);
		this.registerElements = registerElements;
	}

	/**
	 * 登録処理をするメソッド
	 * 失敗したPMIDをベクタとして返す
	 * @return
	 * @throws SQLException
	 */
	public Vector execRegister () throws SQLException {

		Vector failure = new Vector();
		PubmedElementsVO pbmd;
		for(int i=0;i<registerElements.size();i++) {
			pbmd = (PubmedElementsVO)registerElements.get(i);
			// register reads only criteria, so it is switched per element; after the loop it still
			// holds the last element.
			criteria = pbmd;
			if(!register()){
				failure.addElement(pbmd);
			}
		}
		return failure;
	}

	/**
	 * 各登録処理をするメソッド
	 * 登録に不具合があれば、ロールバック
	 * @return
	 * @throws SQLException
	 */
	public boolean register() throws SQLException {

		try {

			// A failed fetch returns before any transaction exists, so nothing needs rolling back.
			if(!getPubmedXMLFromPUBMED()) return false;
			transaction = new DerbyTransaction(criteria);
			transaction.beginTransaction();
			//データ登録
			PubmedRegisterDerbyDAO dao = new PubmedRegisterDerbyDAO(criteria, uploadList);
			dao.setTransaction(transaction);
			// A null result skips all inserts but still reaches the commit below.
			Vector control = dao.select(0, 30000);
			if(control == null) {

			} else {
				//すでに存在するpmidをトリミング
				Vector answer = trim(control,uploadList);
				//登録データに重複がない場合登録
				if(answer.size() != 0) {
					//単独登録PMIDを取得
					PubmedElementsVO pbmd = (PubmedElementsVO)answer.get(0);
					// Only the first record not yet stored is registered; further records parsed
					// from the same XML are not.
					pbmd.setDataSource(criteria.getDataSource());
					PubmedDerbyDAO pdao = new PubmedDerbyDAO(pbmd);
					pdao.setTransaction(transaction);
					if(!pdao.insert()) {
						//トランザクションのロールバック
						transaction.rollbackTransaction();
						//ファイルの削除
						delete();
						return false;
					}

					PubmedDerbyFullTextSearchDAO full = new PubmedDerbyFullTextSearchDAO(criteria);
					full.setTransaction(transaction);
					PubmedElementsVO pe = (PubmedElementsVO)full.choose();
					criteria.setJournal_id(pe.getJournal_id());
					pbmd.setJournal_id(pe.getJournal_id());
					storeFile(pe.getJournal_id(),pbmd);
					//単独登録
					if(!createIndex(pbmd)) throw new IOException();

					//ファイルアップロード
					criteria.getDocument().setResource_id(pe.getJournal_id());
					DocumentFile document = new DocumentFile(home,criteria.getDocument());
					document.setTransaction(transaction);
					// The document shares the transaction, so a failure here undoes the Derby
					// inserts made above.
					if(!document.register()) {
						transaction.rollbackTransaction();
						return false;
					}
				}
			}
			transaction.commitTransaction();
			//テンポラリファイル削除する
			deleteFile();

		} catch(IOException e) {
			e.printStackTrace();
			// Rolls back the transaction begun above.
			this.transaction.rollbackTransaction();
			return false;
		}
		return true;
	}

}
