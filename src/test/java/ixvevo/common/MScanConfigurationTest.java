/*
 * Checks how MScanConfiguration.loadConfig fills the annotated fields of a subclass from an XML
 * settings file. TestConfig declares int, double, boolean, double array and String parameters
 * under the "test" root, one of them nested in a "sub" section. Each test writes XML into a
 * temporary folder, loads it into a fresh TestConfig and reads the private fields directly. The
 * cases cover parsed values, defaults for missing or out-of-range values, and a file that cannot
 * be parsed.
 */
package ixvevo.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MScanConfigurationTest
{
	/** A configuration as the library declares them: fields read from the "test" section. */
	@ConfigRoot(name = "test")
	static class TestConfig extends MScanConfiguration
	{
		private static final long serialVersionUID = 1L;

		/**
		 * def is the fallback value and min the lower bound: the second test writes count 0, below
		 * min 1, and expects def 3 rather than the initializer's 5.
		 */
		@ConfigParam(name = "count", def = "3", min = "1")
		private int mCount = 5;
		@ConfigParam(name = "ratio", def = "0.5", max = "1.0")
		private double mRatio = 0.2;
		@ConfigParam(name = "verbose")
		private boolean mVerbose = false;
		/**
		 * The dotted name reaches the nested "sub" section, and the comma list "0.01, 0.05,0.1"
		 * with uneven spaces is expected to come back as three doubles.
		 */
		@ConfigParam(name = "sub.thresholds")
		private double[] mThresholds = { 0.01 };
		@ConfigParam(name = "dir")
		private String mDir = ".";
		/**
		 * No file writes this key and it has no def, so the initializer's value 7 must survive
		 * loading.
		 */
		@ConfigParam(name = "missing")
		private int mMissing = 7;

		/**
		 * Delegates to setDefaultParameters; getParameters and checkParameters stay empty, so the
		 * field values the tests read come from this delegation.
		 */
		public void setParameters(MScanParameters parameters)
		{
			setDefaultParameters(parameters);
		}

		public void getParameters(MScanParameters parameters)
		{
		}

		public void checkParameters(MScanParameters parameters)
		{
		}
	}

	private static File write(Path dir, String name, String xml) throws Exception
	{
		File file = dir.resolve(name).toFile();

		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		return file;
	}

	@Test
	void loadsAnnotatedFieldsFromTheSettingsFile(@TempDir Path dir) throws Exception
	{
		File file = write(dir, "test.xml",
			"<configuration><section name=\"test\">"
			+ "<param name=\"count\" value=\"12\"/>"
			+ "<param name=\"verbose\" value=\"true\"/>"
			+ "<param name=\"dir\" value=\" /data \"/>"
			+ "<section name=\"sub\"><param name=\"thresholds\" value=\"0.01, 0.05,0.1\"/></section>"
			+ "</section></configuration>");
		TestConfig config = new TestConfig();

		MScanParameters parameters = config.loadConfig(file.getPath());

		assertEquals("12", parameters.getValue("test.count"));
		assertEquals(12, config.mCount);
		assertTrue(config.mVerbose);
		assertEquals("/data", config.mDir);
		assertArrayEquals(new double[] { 0.01, 0.05, 0.1 }, config.mThresholds);
		// a missing parameter takes its default, or keeps the field's value without one
		assertEquals(0.5, config.mRatio);
		assertEquals(7, config.mMissing);
	}

	@Test
	void valuesOutOfRangeOrUnreadableFallBackToTheDefault(@TempDir Path dir) throws Exception
	{
		File file = write(dir, "test.xml",
			"<configuration><section name=\"test\">"
			+ "<param name=\"count\" value=\"0\"/>"
			+ "<param name=\"ratio\" value=\"1.5\"/>"
			+ "<param name=\"verbose\" value=\"maybe\"/>"
			+ "</section></configuration>");
		TestConfig config = new TestConfig();

		config.loadConfig(file.getPath());

		assertEquals(3, config.mCount);
		assertEquals(0.5, config.mRatio);
		assertEquals(false, config.mVerbose);
	}

	@Test
	void unreadableFileFails(@TempDir Path dir) throws Exception
	{
		File file = write(dir, "broken.xml", "<configuration><section name=\"test\">");

		// The XML stops before its closing tags, and loading it is expected to throw
		// MScanException rather than leave the defaults in place.
		assertThrows(MScanException.class, () -> new TestConfig().loadConfig(file.getPath()));
	}
}
