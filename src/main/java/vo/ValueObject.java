package vo;

import javax.sql.DataSource;

/**
 * 値オブジェクトの基底クラス
 * 呼び出し元から渡されるDataSourceを保持する
 */
public class ValueObject {

	/**
	 * Null until set. DerbyTransaction reads it in its constructor and cannot begin a transaction
	 * without it.
	 */
	private DataSource dataSource;

	/**
	 * DataSourceを返すメソッド
	 * @return dataSource データソース
	 */
	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * DataSourceを設定するメソッド
	 * @param dataSource データソース
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
}
