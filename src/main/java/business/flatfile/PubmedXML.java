/*
 * Turns PubMed XML, either from an uploaded file or fetched from the NCBI efetch service by PMID,
 * into a list of PubmedElementsVO records. Each record is registered as Derby rows, one data file
 * and one Lucene document. uploadList is the shared state: a constructor, getPubmedXML or the
 * fetch fills it, and register reads it. register opens a transaction, drops PMIDs already stored,
 * and inserts the first record to obtain a journal id. The remaining records get consecutive ids
 * after that one and have their files written and indexed before being bulk-inserted and
 * committed. deleteFile clears temporary upload files after a commit.
 */
package business.flatfile;

import business.Resource;
import business.db.DerbyTransaction;
import business.db.LinkDerbyDAO;
import business.db.PubmedDerbyDAO;
import business.db.PubmedDerbyFullTextSearchDAO;
import business.db.PubmedRegisterDerbyDAO;
import business.flatfile.parser.PubmedXMLParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.struts.upload.FormFile;

import vo.LinkVO;
import vo.PubmedElementsVO;
import vo.UploadVO;
import vo.ValueObject;

public class PubmedXML extends Pubmed {

	/**
	 * Set only by the first constructor; deleteFile does nothing while it is null.
	 */
	private FormFile xml;

	protected PubmedDerbyDAO dao;

	protected ArrayList uploadList;

	/**
	 * When true, register fetches the XML for criteria's PMID before anything else.
	 */
	private boolean pmid;

	/**
	 * コンストラクタ
	 *
	 */
	public PubmedXML (String home,PubmedElementsVO criteria) {
		super(home,criteria);
		this.xml = criteria.getFile();
	}

	/**
	 * コンストラクタ
	 * pmidでPUBMEDからのデータ取得を可能にする場合に使用
	 *
	 */
	public PubmedXML (String home,PubmedElementsVO criteria,boolean pmid) {
		super(home,criteria);
		this.pmid = pmid;
	}

	/**
	 * コンストラクタ
	 * 複数件の登録処理の場合に使用
	 *
	 */
	public PubmedXML (String home,PubmedElementsVO criteria,ArrayList uploadList) {
		super(home,criteria);
		// The caller's list is used as given; register reads it without parsing.
		this.uploadList = uploadList;
	}

	/**
	 * xmlファイルからUpload(リソース情報の配列)を返すメソッド
	 *
	 */
	public ArrayList getPubmedXML(UploadVO upload) {

		// If opening or parsing the upload throws, the empty list assigned here is what gets
		// returned.
		uploadList = new ArrayList();
		try {

			PubmedXMLParser parser = new PubmedXMLParser(this.criteria,upload.getFile().getInputStream());
			uploadList = parser.parse();

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}
		return uploadList;
	}

	/**
	 * PUBMEDにアクセスしpmidからXMLを取得してパースするメソッド
	 *
	 */
	protected boolean getPubmedXMLFromPUBMED() {

		//入力
		String urlString = "http://www.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi";
		OutputStream os = null;
		PrintStream ps = null;
		InputStream is = null;

		try {

		   URL url = null;
		   		// With a proxy set, the URL targets the proxy host and port and carries the full
		   		// efetch URL as its path; a non-numeric port throws NumberFormatException, which
		   		// is not caught here.
		   		if(this.criteria.getProxy().isSet()) {
		   			url = new URL("http",this.criteria.getProxy().getAddress(),Integer.parseInt(this.criteria.getProxy().getPort()),urlString);
		   		} else {
		   			url = new URL(urlString);
		   		}
			   URLConnection uc = url.openConnection();
				// Enabling output makes the HTTP request a POST whose body is the form string
				// below.
				uc.setDoOutput(true);
				//HTTPヘッダをセット
				uc.setRequestProperty("User-Agent", "@IT java-tips URLConnection");
				uc.setRequestProperty("Accept-Language", "ja");
				// POSTメッセージの送信
				os = uc.getOutputStream();
				// For PMID 12345 the body is report=abstract&db=Pubmed&id=12345&mode=xml.
				String postStr = new StringBuffer("report=abstract&db=Pubmed&id=").append(this.criteria.getPmid()).append("&mode=xml").toString();
				// HttpURLConnectionに送信
				ps = new PrintStream(os);
				ps.print(postStr);
				// WebServerからメッセージの受信
				is = uc.getInputStream();

				PubmedXMLParser parser = new PubmedXMLParser(this.criteria,is);
				uploadList = parser.parse();

		} catch (MalformedURLException me) {
		    System.err.println("Invalid URL format: " + urlString);
		    // On either failure uploadList keeps its previous contents.
		    return false;
		} catch (IOException ioe) {
		    System.err.println("Can't connect to " + urlString);
		    return false;
		} finally {
			try {
				if (ps != null) {
					ps.close();
					ps = null;
				}
				if (os != null) {
					os.close();
					os = null;
				}
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 登録処理をするメソッド
	 * 登録に不具合があれば、ロールバック
	 * @throws SQLException
	 *
	 */
	public boolean register() throws SQLException {

		try {
			// Without the flag, uploadList must already be set by a constructor or getPubmedXML.
			if(this.pmid) {
				if(!getPubmedXMLFromPUBMED()) return false;
			}
			transaction = new DerbyTransaction(criteria);
			transaction.beginTransaction();
			//データ登録
			PubmedRegisterDerbyDAO dao = new PubmedRegisterDerbyDAO(criteria, uploadList);
			dao.setTransaction(transaction);
			// control holds the PMIDs already registered, compared as strings in trim; null means
			// nothing is inserted.
			Vector control = dao.select(0, 30000);
			if(control == null) {
				transaction.commitTransaction();
				//テンポラリファイル削除する
				this.deleteFile();
			} else {
				//すでに存在するpmidをトリミング
				Vector answer = this.trim(control,uploadList);
				//登録データに重複がない場合登録
				if(answer.size() != 0) {
					//単独登録PMIDを取得
					PubmedElementsVO pbmd = (PubmedElementsVO)answer.get(0);
					// The first remaining record is inserted alone so its journal id can be read
					// back and used to number the rest.
					pbmd.setDataSource(this.criteria.getDataSource());
					PubmedDerbyDAO pdao = new PubmedDerbyDAO(pbmd);
					pdao.setTransaction(transaction);
					if(!pdao.insert()) {
						//トランザクションのロールバック
						transaction.rollbackTransaction();
						//ファイルの削除
						this.delete();
						return false;
					}
					PubmedDerbyFullTextSearchDAO full = new PubmedDerbyFullTextSearchDAO(this.criteria);
					full.setTransaction(transaction);
					// This journal id names the first record's data file and index entry and is
					// the base for the ids of the later records.
					PubmedElementsVO pe = (PubmedElementsVO)full.choose();
					this.criteria.setJournal_id(pe.getJournal_id());
					pbmd.setJournal_id(pe.getJournal_id());
					this.storeFile(pe.getJournal_id(),pbmd);
					//単独登録
					if(!this.createIndex(pbmd)) throw new IOException();
					LinkVO link = this.criteria.getLink();

					// The link is pointed at the new record and, together with its reverse, stored
					// only when its source id is non-zero.
					if(link != null) {
						link.setResource_id_to(this.criteria.getJournal_id());
						link.setType_to(Resource.PUBMED);
						//リンクデータ登録
						if(link.getResource_id_from() != 0){
							LinkDerbyDAO linkdao = new LinkDerbyDAO(link);
							linkdao.setTransaction(transaction);
							linkdao.insert();
							linkdao.insertReverseLink();
						}
					}
					//2件目以降の登録
					if(answer.size() > 1) {
						//書き込み
						this.storeFile(answer,pe.getJournal_id());
						//インデキシング
						if(!this.createIndex(answer,pe.getJournal_id())) throw new IOException();
						//データ登録
						PubmedDerbyDAO derbydao = new PubmedDerbyDAO(this.criteria, answer);
						derbydao.setTransaction(transaction);
						if(!derbydao.insert_all()) {
							transaction.rollbackTransaction();
							return false;
						}
						transaction.commitTransaction();
					} else {
						transaction.commitTransaction();
						//テンポラリファイル削除する
						this.deleteFile();
					}
				} else {
					transaction.commitTransaction();
					//テンポラリファイル削除する
					this.deleteFile();
				}
			}

			return true;

		} catch(IOException e) {
			// Reached when storeFile or createIndex fails; both surface as IOException.
			e.printStackTrace();
			// Rolls back the transaction begun above.
			this.transaction.rollbackTransaction();
			return false;
		}
	}

	/**
	 * インデックスを生成するメソッド
	 * 2件目以降の各ファイルをインデックスに追加する
	 * @param files
	 * @param journal_id
	 * @return
	 */
	public boolean createIndex(Vector files,int journal_id) {

		IndexWriter writer = null;

		try {

		    StandardAnalyzer analyzer = new StandardAnalyzer();
		    writer = new IndexWriter(indexDirectory, analyzer,this.indexExist());
		    Reader reader = null;
		    Document document = null;
		    PubmedElementsVO pbmd = null;
		    String filePath = null;
		    // Starts at 1 because the first record was indexed on its own; each record's
		    // journal_id field comes from the value storeFile set on it.
		    for(int i=1;i<files.size();i++) {
		    	journal_id++;
			   	pbmd = (PubmedElementsVO)files.get(i);
			   	filePath = pbmd.getFilePath();
			   	//読み込むファイル設定
			   	reader = new BufferedReader(new FileReader(filePath));
		    	//フィルドの設定
			   	document = new Document();
			   	// pmid and journal_id are stored untokenized for exact lookups, while contents is
			   	// tokenized from the file's reader and not stored.
			   	Field pmid = new Field("pmid",String.valueOf(pbmd.getPmid()),Field.Store.YES,Field.Index.UN_TOKENIZED);
			   	Field journalID = new Field("journal_id",String.valueOf(pbmd.getJournal_id()),Field.Store.YES,Field.Index.UN_TOKENIZED);
			   	Field contents = new Field("contents",reader);
		    	document.add(pmid);
		    	document.add(journalID);
		    	document.add(contents);
		    	//登録
		    	writer.addDocument(document);
		    }
		    // Merges the index segments once, after all additions.
		    writer.optimize();

		} catch (IOException e) {
			e.printStackTrace();
			return false;

		} finally {
			try {
				if(writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 登録状況をチェックし、重複登録分を篩にかけるメソッド
	 *
	 * @param control 登録されているPMIDのVector(登録抑制データ)
	 * @param specific
	 * @return
	 */
	protected Vector trim(Vector control,ArrayList specific) {

		Vector vector = new Vector();
		PubmedElementsVO spe;
		for(int i=0;i<specific.size();i++) {
			spe = (PubmedElementsVO)specific.get(i);
			// Matching uses String.equals, so control must hold PMIDs as strings: with control
			// ["100","200"] and records 100 and 300, only record 300 is kept, in its original
			// order.
			if(!control.contains(String.valueOf(spe.getPmid()))) {
				vector.addElement(spe);
			}
		}
		return vector;
	}

	/**
	 * jspで自動的に生成されるテンポラリーファイルを削除する
	 *
	 * @return
	 */
	protected boolean deleteFile() {

		if(xml == null) {
			return true;
		}
		// Targets home/work/org/apache/jsp and deletes every file there ending in .tmp, not only
		// this upload's; a missing directory makes listFiles return null.
		StringBuffer path = new StringBuffer(String.valueOf(home));
		path.append(File.separator).append("work").
		append(File.separator).append("org").
		append(File.separator).append("apache").
		append(File.separator).append("jsp");
		//java.io.Fileクラスのインスタンスを生成
		File directory = new File(path.toString());
		//listFiles メソッドを使用して、ディレクトリ内のファイルを配列で取り出す
		File[] list = directory.listFiles();
		if(list != null) {
			for(int i=0;i<list.length;i++){
				String file = list[i].getName();
				if(file.endsWith(".tmp")) list[i].delete();
			}
		} else {
			return true;
		}
		// The result is true in every case, and individual delete results are ignored.
		return true;
	}

	/**
	 * 論文リソースを指定したディレクトリに書き込むメソッド
	 *
	 * @param storeList
	 * @param journal_id
	 * @throws IOException
	 */
	protected void storeFile(Vector storeList,int journal_id) throws IOException {

		PubmedElementsVO pbmd;
		// Index 0 is skipped because it was stored singly; each later record gets the next id, and
		// its file holds the title on the first line followed by the article text.
		for(int i=1;i<storeList.size();i++) {
			pbmd = (PubmedElementsVO)storeList.get(i);
			String pmid = String.valueOf(pbmd.getPmid());
			StringBuffer abst = new StringBuffer(this.dataDirectory);
			journal_id++;
			pbmd.setJournal_id(journal_id);
			abst.append(File.separator).append(journal_id);
			pbmd.setFilePath(abst.toString());

			//Abstractファイル書き込み
			BufferedWriter bw_abst = null;
			FileWriter fw_abst = null;
			try {
				fw_abst = new FileWriter(abst.toString());
				bw_abst = new BufferedWriter(fw_abst);
				bw_abst.write(new StringBuffer(String.valueOf(pbmd.getTitle())).append("\n").toString());
				String article = pbmd.getArticle();
				if(article != null) {
					bw_abst.write(pbmd.getArticle());
				} else {
					bw_abst.write("");
				}

			} catch(IOException e) {
				e.printStackTrace();
				// A write failure clears the temporary uploads and rethrows, which makes register
				// roll back.
				this.deleteFile();
				throw new IOException();
			} finally {
				try {
					if (bw_abst != null) {
						bw_abst.close();
					}
					if (fw_abst != null) {
						fw_abst.close();
					}
				} catch(IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 単独登録したとき、dataDirectoryにデータファイルを書き込むメソッド
	 * storeFile(Vector storeList,int journal_id)のオーバーロード。
	 *
	 * @throws IOException
	 */
	protected void storeFile(int journal_id, PubmedElementsVO criteria) throws IOException {

		FileWriter fw = null;
		BufferedWriter bw = null;
		try{

			// The parameter named criteria shadows the inherited field; the file path is
			// dataDirectory plus the journal id, for example .../50.
			StringBuffer str = new StringBuffer(dataDirectory);
			str.append(File.separator).append(journal_id);
			fw = new FileWriter(str.toString());
			bw = new BufferedWriter(fw);
			// Unlike the batch version, no title line is written; a null article leaves the file
			// empty.
			if(criteria.getArticle() != null) {
				bw.write(criteria.getArticle());
			} else {
				bw.write("");
			}
			// filePath is recorded only after the write succeeds; createIndex reads it.
			criteria.setFilePath(str.toString());

		} catch(IOException e) {
			e.printStackTrace();
			this.deleteFile();
			throw new IOException();

		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
				if (fw != null) {
					fw.close();
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * インデックスを生成するメソッド
	 * @param criteria 単発登録時引数
	 * @return
	 */
	public boolean createIndex(ValueObject criteria) {

		IndexWriter writer = null;
		Reader reader = null;

		try {

			// The cast requires a PubmedElementsVO whose file path was set by storeFile.
			PubmedElementsVO pbmd = (PubmedElementsVO)criteria;
			String filePath = null;

		    StandardAnalyzer analyzer = new StandardAnalyzer();

		    writer = new IndexWriter(indexDirectory, analyzer,this.indexExist());

		    filePath = pbmd.getFilePath();
		    //読み込むファイル設定
		    reader = new BufferedReader(new FileReader(filePath));

		   	//フィルドの設定
		   	Document document = new Document();
		   	Field pmid = new Field("pmid",String.valueOf(pbmd.getPmid()),Field.Store.YES,Field.Index.UN_TOKENIZED);
		   	Field journalID = new Field("journal_id",String.valueOf(pbmd.getJournal_id()),Field.Store.YES,Field.Index.UN_TOKENIZED);
		   	Field contents = new Field("contents",reader);
		   	document.add(pmid);
		   	document.add(journalID);
		   	document.add(contents);
		   	//登録
		   	writer.addDocument(document);
		   	writer.optimize();

		} catch (IOException e) {

			e.printStackTrace();
			return false;

		} finally {

			try {
				// The reader over the data file is closed along with the writer.
				if(reader != null) {
					reader.close();
				}
				if(writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return true;

	}
}
