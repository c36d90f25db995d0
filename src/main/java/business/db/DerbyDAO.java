/*
 * Gives every DAO a slot for the shared DerbyTransaction whose connection its statements run on.
 */
package business.db;

/**
 * DerbyTransactionの接続を使うDAOの基底クラス
 */
public abstract class DerbyDAO {

	protected DerbyTransaction transaction;

	/**
	 * 使用するトランザクションを設定するメソッド
	 * @param transaction トランザクション
	 */
	public void setTransaction(DerbyTransaction transaction) {
		this.transaction = transaction;
	}
}
