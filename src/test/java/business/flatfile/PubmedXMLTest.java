/*
 * Drives PubmedXML with an uploaded copy of src/test/resources/pubmed.xml, each test against a
 * fresh home and database. It checks the parsed records, the PUBMED rows, the abstract files, the
 * index terms and the LINK rows. It also covers uploading records that are already held, a non-XML
 * upload, and failures that must leave PUBMED empty.
 */
package business.flatfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import business.Resource;
import example.LocalFormFile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import vo.LinkVO;
import vo.PubmedElementsVO;

public class PubmedXMLTest extends RegisterTestCase {

	private static final File XML = new File("src/test/resources/pubmed.xml");

	/** ファイルをアップロードした要求を返す */
	private PubmedElementsVO upload(File file) {
		PubmedElementsVO criteria = new PubmedElementsVO();
		criteria.setDataSource(dataSource);
		criteria.setFile(new LocalFormFile(file));
		return criteria;
	}

	@Test
	public void uploadedFileIsRegistered() throws Exception {
		PubmedElementsVO criteria = upload(XML);
		PubmedXML xml = new PubmedXML(home.getPath(), criteria);
		// getPubmedXML parses the upload, and the same PubmedXML object is registered afterwards.
		ArrayList records = xml.getPubmedXML(criteria);

		assertEquals(3, records.size());
		PubmedElementsVO first = (PubmedElementsVO)records.get(0);
		assertEquals(99000001, first.getPmid());
		assertEquals("Fin regrowth in zebrafish larvae.", first.getTitle());
		// The expected abstract is two AbstractText sections joined by one space.
		assertEquals("Zebrafish regrow fins. Blastema cells divide within two days.", first.getArticle());

		assertTrue(xml.register());
		// Papers get journal_ids 1, 2 and 3 in file order, each with an abstract file at
		// data/pubmed/<journal_id>.
		assertEquals(Arrays.asList("1/99000001", "2/99000002", "3/99000003"), rows("SELECT journal_id, pmid FROM PUBMED ORDER BY journal_id"));
		for(int i=1;i<=3;i++) {
			assertTrue(new File(home, "data/pubmed/" + i).isFile());
		}
		assertEquals(Arrays.asList("99000001/1"), search("blastema"));
		assertEquals(Arrays.asList("99000002/2"), search("meltwater"));
		assertEquals(Arrays.asList("99000003/3"), search("saffron"));
	}

	@Test
	public void onlyRecordsNotYetHeldAreStored() throws Exception {
		PubmedElementsVO criteria = upload(XML);
		ArrayList all = new PubmedXML(home.getPath(), criteria).getPubmedXML(criteria);

		// Registering the first two records and then all three must add only 99000003, as
		// journal_id 3; a third run with all three adds nothing.
		assertTrue(new PubmedXML(home.getPath(), criteria, new ArrayList(all.subList(0, 2))).register());
		assertTrue(new PubmedXML(home.getPath(), criteria, all).register());
		assertEquals(Arrays.asList("1/99000001", "2/99000002", "3/99000003"), rows("SELECT journal_id, pmid FROM PUBMED ORDER BY journal_id"));
		assertEquals(Arrays.asList("99000003/3"), search("saffron"));
		assertEquals(Arrays.asList("99000001/1"), search("blastema"));

		assertTrue(new PubmedXML(home.getPath(), criteria, all).register());
		assertEquals(3, rows("SELECT pmid FROM PUBMED").size());
	}

	@Test
	public void linkAndReverseLinkAreStored() throws Exception {
		PubmedElementsVO criteria = upload(XML);
		LinkVO link = new LinkVO();
		link.setResource_id_from(7);
		link.setType_from(2);
		criteria.setLink(link);
		PubmedXML xml = new PubmedXML(home.getPath(), criteria);
		xml.getPubmedXML(criteria);

		assertTrue(xml.register());
		// Both directions are expected: journal_id 1 of type PUBMED to resource 7 of type 2, and
		// 7/2 back to 1; ordering by resource_id_from puts the row starting with 1 first.
		assertEquals(Arrays.asList("1/" + Resource.PUBMED + "/7/2", "7/2/1/" + Resource.PUBMED),
				rows("SELECT * FROM LINK ORDER BY resource_id_from"));
	}

	@Test
	public void uploadThatIsNotXmlGivesNoRecords() throws Exception {
		File text = folder.newFile("notes.txt");
		Files.write(text.toPath(), "not xml".getBytes());
		PubmedElementsVO criteria = upload(text);

		// Non-XML content must give an empty list rather than an exception.
		assertEquals(0, new PubmedXML(home.getPath(), criteria).getPubmedXML(criteria).size());
	}

	@Test
	public void failuresRollBack() throws Exception {
		new File(home, "data").mkdirs();
		// A plain file at data/pubmed keeps the data directory from being made, so the first
		// register must fail.
		assertTrue(new File(home, "data/pubmed").createNewFile());
		PubmedElementsVO criteria = upload(XML);
		PubmedXML xml = new PubmedXML(home.getPath(), criteria);
		ArrayList all = xml.getPubmedXML(criteria);
		assertFalse(xml.register());

		((PubmedElementsVO)all.get(2)).setTitle("x".repeat(4001));
		// With the third title set to 4001 characters, registering all three into a new home must
		// fail and leave no row, so the first two inserts must be rolled back with it.
		assertFalse(new PubmedXML(folder.newFolder().getPath(), criteria, all).register());
		assertEquals(0, rows("SELECT pmid FROM PUBMED").size());
	}
}
