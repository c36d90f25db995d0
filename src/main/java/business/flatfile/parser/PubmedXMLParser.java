/*
 * Turns a PubMed XML stream into one PubmedElementsVO per PubmedArticle through SAX callbacks.
 * parse starts an empty list and runs the parser with this object as handler. startElement opens a
 * new element or a text buffer, characters fills the buffer, and endElement stores the PMID, the
 * title and the joined abstract, then adds the finished element to the list. The fields element,
 * article and text carry this state between callbacks, so one instance serves one parse at a time.
 */
package business.flatfile.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import vo.PubmedElementsVO;

/**
 * PubMedのXML(PubmedArticleSet)を論文ごとのPubmedElementsVOに解析するクラス
 */
public class PubmedXMLParser extends DefaultHandler {

	private InputStream in;

	private ArrayList list;

	private PubmedElementsVO element;

	private StringBuffer article;

	private StringBuffer text;

	/**
	 * コンストラクタ
	 *
	 */
	public PubmedXMLParser(PubmedElementsVO criteria,InputStream in) {
		this.in = in;
	}

	/**
	 * 解析してPubmedArticleごとの要素のリストを返すメソッド
	 * 外部DTDは読み込まない
	 * @return PubmedElementsVOのリスト
	 * @throws IOException XMLでない場合
	 */
	public ArrayList parse() throws IOException {
		list = new ArrayList();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// This Apache parser feature stops the external DTD named in the DOCTYPE from being
			// fetched, so parsing needs neither network access nor a local DTD file.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(in, this);
		} catch (SAXException e) {
			// Parse and setup errors both come out as IOException, so a non-XML upload ends here.
			throw new IOException(e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
		return list;
	}

	/**
	 * 要素の開始を処理するメソッド
	 *
	 */
	public void startElement(String uri,String localName,String qName,Attributes attributes) {
		if(qName.equals("PubmedArticle")) {
			element = new PubmedElementsVO();
			article = new StringBuffer();
		} else if(element != null && (qName.equals("PMID") || qName.equals("ArticleTitle") || qName.equals("AbstractText"))) {
			text = new StringBuffer();
		}
	}

	/**
	 * 文字データを処理するメソッド
	 *
	 */
	public void characters(char[] ch,int start,int length) {
		// Outside those elements text is null and the character data is dropped; SAX may split one
		// element's text over several calls, so it is appended.
		if(text != null) {
			text.append(ch, start, length);
		}
	}

	/**
	 * 要素の終了を処理するメソッド
	 * PMIDは論文の最初のもの(MedlineCitation直下)を使う
	 */
	public void endElement(String uri,String localName,String qName) {
		if(element == null) {
			return;
		}
		if(qName.equals("PMID")) {
			// A PMID of 0 means none has been seen yet, so later PMID elements in the same article
			// are ignored; a non-numeric PMID throws NumberFormatException out of parse.
			if(element.getPmid() == 0) {
				element.setPmid(Integer.parseInt(text.toString().trim()));
			}
			text = null;
		} else if(qName.equals("ArticleTitle")) {
			element.setTitle(text.toString().trim());
			text = null;
		} else if(qName.equals("AbstractText")) {
			// Sections are joined with one space; for example, "Zebrafish regrow fins." and
			// "Blastema cells divide within two days." become one string.
			if(article.length() != 0) {
				article.append(" ");
			}
			article.append(text.toString().trim());
			text = null;
		} else if(qName.equals("PubmedArticle")) {
			// An article without AbstractText leaves article null rather than an empty string.
			if(article.length() != 0) {
				element.setArticle(article.toString());
			}
			list.add(element);
			// Clearing element makes endElement ignore everything until the next PubmedArticle.
			element = null;
		}
	}
}
