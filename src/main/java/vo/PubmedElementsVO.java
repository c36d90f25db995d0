package vo;

/**
 * PubMedの論文1件と、それを登録する要求の内容を保持する値オブジェクト
 */
public class PubmedElementsVO extends UploadVO {

	/**
	 * 0 means no PMID yet; PubmedXMLParser relies on that to keep only the first PMID of an
	 * article.
	 */
	private int pmid;

	private String title;

	private String article;

	/**
	 * 0 until a row is stored. PubmedDerbyDAO.insert assigns its own id, while insert_all writes
	 * this value as given.
	 */
	private int journal_id;

	/**
	 * Null means Pubmed.delete has nothing to remove.
	 */
	private String filePath;

	/**
	 * Starts as an empty ProxyVO, so getProxy returns null only after setProxy(null).
	 */
	private ProxyVO proxy = new ProxyVO();

	/**
	 * Null by default, like link.
	 */
	private DocumentVO document;

	private LinkVO link;

	/**
	 * PMIDを返すメソッド
	 * @return pmid PMID
	 */
	public int getPmid() {
		return pmid;
	}

	/**
	 * PMIDを設定するメソッド
	 * @param pmid PMID
	 */
	public void setPmid(int pmid) {
		this.pmid = pmid;
	}

	/**
	 * 論文タイトルを返すメソッド
	 * @return title タイトル
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 論文タイトルを設定するメソッド
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * アブストラクトを返すメソッド
	 * @return article アブストラクト
	 */
	public String getArticle() {
		return article;
	}

	/**
	 * アブストラクトを設定するメソッド
	 * @param article アブストラクト
	 */
	public void setArticle(String article) {
		this.article = article;
	}

	/**
	 * journal_idを返すメソッド
	 * @return journal_id journal_id
	 */
	public int getJournal_id() {
		return journal_id;
	}

	/**
	 * journal_idを設定するメソッド
	 * @param journal_id journal_id
	 */
	public void setJournal_id(int journal_id) {
		this.journal_id = journal_id;
	}

	/**
	 * アブストラクトファイルのパスを返すメソッド
	 * @return filePath ファイルパス
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * アブストラクトファイルのパスを設定するメソッド
	 * @param filePath ファイルパス
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * プロキシの設定を返すメソッド
	 * @return proxy プロキシの設定
	 */
	public ProxyVO getProxy() {
		return proxy;
	}

	/**
	 * プロキシの設定を設定するメソッド
	 * @param proxy プロキシの設定
	 */
	public void setProxy(ProxyVO proxy) {
		this.proxy = proxy;
	}

	/**
	 * 添付文書を返すメソッド
	 * @return document 添付文書
	 */
	public DocumentVO getDocument() {
		return document;
	}

	/**
	 * 添付文書を設定するメソッド
	 * @param document 添付文書
	 */
	public void setDocument(DocumentVO document) {
		this.document = document;
	}

	/**
	 * リンクを返すメソッド
	 * @return link リンク
	 */
	public LinkVO getLink() {
		return link;
	}

	/**
	 * リンクを設定するメソッド
	 * @param link リンク
	 */
	public void setLink(LinkVO link) {
		this.link = link;
	}
}
