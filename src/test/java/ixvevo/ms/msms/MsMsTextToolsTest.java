package ixvevo.ms.msms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MsMsTextToolsTest
{
	@Test
	void chargeStringsReadBackWithTheirSign()
	{
		assertEquals(2, MsMsTextTools.str2charge(MsMsTextTools.charge2str(2)));
		assertEquals(-3, MsMsTextTools.str2charge(MsMsTextTools.charge2str(-3)));
	}

	@Test
	void sortedOrganismsSkipAProteinWithNone()
	{
		MsMsProteinHit mouse = new MsMsProteinHit("P1"), none = new MsMsProteinHit("P2"),
				human = new MsMsProteinHit("P3");

		mouse.setOrganism("Mus musculus");
		// a hit made from a FASTA record without OS= (DbEngineTools.createAssigment) has none
		none.setOrganism(null);
		human.setOrganism("Homo sapiens");
		// as the families list fills its organism column: sorted, each organism once
		assertEquals("Homo sapiens; Mus musculus", MsMsTextTools.getProteinsString(
				Arrays.asList(mouse, none, human), true, true, MsMsTextTools.PROTEIN_ORGANISM));
	}
}
