/*
 * Checks HeaderFooterFileReader on a four-line file: a header, two records and a footer. One
 * reader is asked for header, footer and count without being opened. A second reader is opened,
 * read to the end, closed, and then asked the same things. Both readers must agree, and reading
 * must give back only the two record lines.
 */
package com.ibm.achr.iofile.tk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HeaderFooterFileReaderTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void readsHeaderRecordsFooterAndCount() throws Exception {
		File file = _tmp.newFile("ACHP01.txt");
		// The footer carries the record count 2 and the total 300 (100 + 200). The file has four
		// lines, and the expected count is two.
		Files.write(file.toPath(), ("BOFACHP01 20240102 0040000\n"
				+ "N 0000001 0040018 00000100\n"
				+ "N 0000002 0040029 00000200\n"
				+ "EOF 0000002 00000300\n").getBytes("US-ASCII"));

		// Header, footer and count before reading come from a pass over the whole file.
		HeaderFooterFileReader unread = new HeaderFooterFileReader(file);
		assertEquals(2, unread.getTotalRecordCount());
		assertEquals("EOF 0000002 00000300", unread.getFooter());
		assertEquals("BOFACHP01 20240102 0040000", unread.getHeader());

		HeaderFooterFileReader reader = new HeaderFooterFileReader(file);
		List<String> records = new ArrayList<String>();
		try {
			reader.open();
			String line;
			while ((line = reader.nextRecord()) != null) {
				records.add(line);
			}
			// Once the records run out, a further nextRecord call still gives null.
			assertNull(reader.nextRecord());
		} finally {
			// The static close sits in the finally block, so the file is released even when an
			// assertion fails.
			HeaderFooterFileReader.close(reader);
		}
		assertEquals(Arrays.asList("N 0000001 0040018 00000100", "N 0000002 0040029 00000200"), records);
		// Header, footer and count can still be read after the reader is closed.
		assertEquals("BOFACHP01 20240102 0040000", reader.getHeader());
		assertEquals("EOF 0000002 00000300", reader.getFooter());
		assertEquals(2, reader.getTotalRecordCount());
	}
}
