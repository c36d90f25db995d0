package example;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.apache.struts.upload.FormFile;

/**
 * Strutsがアップロード時に渡すFormFileの代わりに、ローカルのファイルを渡すクラス
 */
public class LocalFormFile implements FormFile {

	private File file;

	private String fileName;

	private String contentType;

	/**
	 * コンストラクタ
	 *
	 */
	public LocalFormFile(File file) {
		this.file = file;
		this.fileName = file.getName();
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * ファイルの大きさを返すメソッド
	 * 大きさはファイル自身のものなので設定はできない
	 */
	public int getFileSize() {
		return (int)file.length();
	}

	public void setFileSize(int fileSize) {
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getFileData() throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}

	/**
	 * ローカルのファイルは呼び出し元のものなので削除しない
	 */
	public void destroy() {
	}
}
