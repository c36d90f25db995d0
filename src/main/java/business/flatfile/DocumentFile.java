/*
 * Stores a file attached to a DocumentVO in two steps. First its bytes are copied to
 * home/data/document with the document's resource_id as the file name. Then a DOCUMENT row pairs
 * that resource_id with the uploaded file's own name. The insert runs on a DerbyTransaction that
 * must be set and begun before register, and commit or rollback stays with the caller. IO and SQL
 * errors are printed and reported as false.
 */
package business.flatfile;

import business.db.DerbyTransaction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.struts.upload.FormFile;

import vo.DocumentVO;

/**
 * 論文に添付してアップロードされた文書を保存するクラス
 */
public class DocumentFile {

	private String home;

	private DocumentVO document;

	private DerbyTransaction transaction;

	/**
	 * コンストラクタ
	 *
	 */
	public DocumentFile(String home,DocumentVO document) {
		this.home = home;
		this.document = document;
	}

	/**
	 * 使用するトランザクションを設定するメソッド
	 * @param transaction トランザクション
	 */
	public void setTransaction(DerbyTransaction transaction) {
		this.transaction = transaction;
	}

	/**
	 * 文書をhome/data/documentにresource_idの名前で書き込み、DOCUMENTに登録するメソッド
	 * ファイルがなければ何もしない
	 * @return 失敗したらfalse
	 */
	public boolean register() {
		FormFile file = document.getFile();
		// A missing file counts as success and creates no directory, so registering elements
		// without files leaves no data/document folder.
		if(file == null) {
			return true;
		}
		File directory = new File(new StringBuffer(home).append(File.separator).append("data").append(File.separator).append("document").toString());
		// If the directory cannot be made, the copy below throws an IOException and register
		// returns false.
		directory.mkdirs();
		try {
			InputStream in = file.getInputStream();
			try {
				// REPLACE_EXISTING overwrites a file already stored for the same resource_id, such
				// as data/document/2.
				Files.copy(in, new File(directory, String.valueOf(document.getResource_id())).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} finally {
				in.close();
			}
			PreparedStatement ps = transaction.getConnection().prepareStatement("INSERT INTO DOCUMENT (resource_id, file_name) VALUES (?, ?)");
			try {
				ps.setInt(1, document.getResource_id());
				// The stored name is the upload's own name, for example paper.txt, while the file
				// on disk is named by resource_id.
				ps.setString(2, file.getFileName());
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch(IOException e) {
			e.printStackTrace();
			return false;
		} catch(SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
