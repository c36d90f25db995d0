/*
 * Base for PubMed registration. It holds the home path, the request and a transaction, and derives
 * two fixed locations under home: data/pubmed for abstract files and index/pubmed for the Lucene
 * index. Subclasses use indexExist to choose whether the index must be created, and delete to
 * remove the file named by the request's filePath.
 */
package business.flatfile;

import business.db.DerbyTransaction;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.index.IndexReader;

import vo.PubmedElementsVO;

/**
 * PubMedの論文を登録する処理の基底クラス
 * アブストラクトファイルとインデックスの置き場所を持つ
 */
public class Pubmed {

	protected String home;

	protected PubmedElementsVO criteria;

	protected DerbyTransaction transaction;

	protected String dataDirectory;

	protected String indexDirectory;

	/**
	 * コンストラクタ
	 * データディレクトリがなければ作成する
	 */
	public Pubmed(String home,PubmedElementsVO criteria) {
		this.home = home;
		this.criteria = criteria;
		this.dataDirectory = new StringBuffer(home).append(File.separator).append("data").append(File.separator).append("pubmed").toString();
		this.indexDirectory = new StringBuffer(home).append(File.separator).append("index").append(File.separator).append("pubmed").toString();
		// Only the data directory is made here and the result is not checked, so a plain file at
		// that path leaves no directory.
		new File(dataDirectory).mkdirs();
	}

	/**
	 * IndexWriterの作成フラグを返すメソッド
	 * @return インデックスがまだなければtrue
	 * @throws IOException
	 */
	protected boolean indexExist() throws IOException {
		// Returns true when no index exists yet, for example before the first registration into a
		// new home.
		return !IndexReader.indexExists(indexDirectory);
	}

	/**
	 * 書き込んだデータファイルを削除するメソッド
	 *
	 */
	protected void delete() {
		if(criteria.getFilePath() != null) {
			new File(criteria.getFilePath()).delete();
		}
	}
}
