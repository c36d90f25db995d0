/*
 * Base for registration tests. Before each test it makes a home folder inside a JUnit
 * TemporaryFolder and an embedded Derby database in it through RegisterExample.createDatabase. It
 * then offers the rows and search helpers, which turn query results and index hits into short
 * strings for assertEquals.
 */
package business.flatfile;

import example.RegisterExample;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.sql.DataSource;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * 新しいhomeとデータベースで登録処理を試すテストの基底クラス
 */
public abstract class RegisterTestCase {

	/**
	 * The rule gives each test a new folder and deletes it afterwards, so no test sees another's
	 * rows, files or index.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected File home;

	protected DataSource dataSource;

	/** 新しいhomeとデータベースを作る */
	@Before
	public void createHome() throws Exception {
		home = folder.newFolder("home");
		dataSource = RegisterExample.createDatabase(home);
	}

	/**
	 * SQLの結果の各行を"列1/列2/..."の文字列のリストで返す
	 */
	protected ArrayList rows(String sql) throws Exception {
		ArrayList rows = new ArrayList();
		Connection connection = dataSource.getConnection();
		try {
			ResultSet rs = connection.createStatement().executeQuery(sql);
			while(rs.next()) {
				// Columns are joined with slashes; for example, journal_id 1 and pmid 99000001
				// give 1/99000001. A NULL first column throws because StringBuffer rejects a null
				// String, while later NULLs print as null.
				StringBuffer row = new StringBuffer(rs.getString(1));
				for(int i=2;i<=rs.getMetaData().getColumnCount();i++) {
					row.append("/").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		} finally {
			// Closing the connection in finally releases it even when the query fails.
			connection.close();
		}
		return rows;
	}

	/**
	 * アブストラクトの単語でインデックスを引き、見つかった"pmid/journal_id"のリストを返す
	 */
	protected ArrayList search(String word) throws Exception {
		ArrayList found = new ArrayList();
		IndexSearcher searcher = new IndexSearcher(new File(home, "index/pubmed").getPath());
		try {
			// TermQuery matches one indexed term in the contents field exactly, without analysis,
			// and at most 10 hits are read.
			ScoreDoc[] hits = searcher.search(new TermQuery(new Term("contents", word)), null, 10).scoreDocs;
			for(int i=0;i<hits.length;i++) {
				found.add(searcher.doc(hits[i].doc).get("pmid") + "/" + searcher.doc(hits[i].doc).get("journal_id"));
			}
		} finally {
			searcher.close();
		}
		return found;
	}
}
