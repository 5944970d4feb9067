/*
 * Checks that setInfo copies the ion type and number from another peak and, as the source has no
 * label, builds the label y4 from them.
 */
package ixvevo.ms.msms.spectrum;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.msms.MsMsFragmentationTools;

class MsMsIonPeakTest
{
	@Test
	void setInfoLabelsTheIonByTheCopiedTypeAndNumber()
	{
		MsMsIonPeak ion = new MsMsIonPeak(300.0, 10.0, MsMsFragmentationTools.B_ION, 2, 1, null, (NeutralLoss) null, true);
		// no label: setInfo must build one
		MsMsIonPeak source = new MsMsIonPeak(500.0, 20.0, MsMsFragmentationTools.Y_ION, 4, 1, (NeutralLoss) null);

		ion.setInfo(source);

		// The target's b ion number 2 is replaced, so the label shows the source's y and 4.
		assertEquals("y4", ion.getLabel());
	}
}
