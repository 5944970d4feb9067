package ixvevo.ms.msms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MsMsTextToolsTest
{
	@Test
	void chargeStringsReadBackWithTheirSign()
	{
		assertEquals(2, MsMsTextTools.str2charge(MsMsTextTools.charge2str(2)));
		assertEquals(-3, MsMsTextTools.str2charge(MsMsTextTools.charge2str(-3)));
	}
}
