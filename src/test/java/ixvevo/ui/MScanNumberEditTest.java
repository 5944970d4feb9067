package ixvevo.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The number edit of the dialogs: typed text is filtered to a number, read back
 * within the limits, and a text that is no number gives the last valid value.
 */
class MScanNumberEditTest
{
	@Test
	void refusesNonNumberAndReturnsTypedValue()
	{
		MScanNumberEdit edit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 0.0, 0.0, Double.POSITIVE_INFINITY);

		edit.setText("12a.5x");
		assertEquals("12.5", edit.getText());
		assertEquals(12.5, edit.getValue());

		// characters of a number, but not a number: the last valid value stays
		edit.setText("1-2");
		assertEquals(12.5, edit.getValue());
	}

	@Test
	void integerEditDropsDecimalPointAndKeepsLimits()
	{
		MScanNumberEdit edit = new MScanNumberEdit(MScanNumberEdit.TYPE_INT, 1, 0, 100);

		edit.setText("3.7");
		assertEquals("37", edit.getText());
		assertEquals(37.0, edit.getValue());

		edit.setText("250");
		assertEquals(100.0, edit.getValue());
		edit.setLimits(new double[] {1, 10});
		assertEquals("10", edit.getText());
	}

	@Test
	void precisionRoundsShownValue()
	{
		MScanNumberEdit edit = new MScanNumberEdit(MScanNumberEdit.TYPE_DOUBLE, 1234.5678912, Double.NEGATIVE_INFINITY,
				Double.POSITIVE_INFINITY);

		edit.setPrecision(3);
		assertEquals("1234.568", edit.getText());
		assertEquals(1234.568, edit.getValue());
	}
}
