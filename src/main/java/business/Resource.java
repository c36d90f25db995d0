package business;

/**
 * リソースの種別を表す定数を持つクラス
 */
public class Resource {

	/** PubMedの論文を表すリソース種別 */
	public static final int PUBMED = 1;
}
