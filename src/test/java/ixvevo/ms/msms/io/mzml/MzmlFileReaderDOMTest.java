package ixvevo.ms.msms.io.mzml;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import ixvevo.common.MScanException;
import ixvevo.ms.msms.io.MsMsScanConfig;

class MzmlFileReaderDOMTest
{
	static final String DIR = "src/test/resources/ixvevo/ms/msms/io/";

	@Test
	void opensAnMzmlFileAndReportsAnotherFormat() throws Exception
	{
		assertDoesNotThrow(() -> new MzmlFileReaderDOM(DIR + "small.mzML", new MsMsScanConfig()).readFile());
		MzmlFileReaderDOM other = new MzmlFileReaderDOM(DIR + "small.mzid", new MsMsScanConfig());
		assertThrows(MScanException.class, other::readFile);
	}
}
