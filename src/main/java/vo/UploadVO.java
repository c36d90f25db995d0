package vo;

import org.apache.struts.upload.FormFile;

/**
 * アップロードされたファイルを保持する値オブジェクト
 */
public class UploadVO extends ValueObject {

	/**
	 * Null means nothing was uploaded; DocumentFile.register then stores nothing.
	 */
	private FormFile file;

	/**
	 * アップロードファイルを返すメソッド
	 * @return file アップロードファイル
	 */
	public FormFile getFile() {
		return file;
	}

	/**
	 * アップロードファイルを設定するメソッド
	 * @param file アップロードファイル
	 */
	public void setFile(FormFile file) {
		this.file = file;
	}
}
