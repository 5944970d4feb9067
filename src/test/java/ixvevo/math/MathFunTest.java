/*
 * Checks that MathFun.formatInt pads with leading zeros to the given digit count and leaves a
 * number already that wide unchanged.
 */
package ixvevo.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MathFunTest
{
	@Test
	void formatIntPadsToTheGivenDigits()
	{
		assertEquals("007", MathFun.formatInt(7, 3));
		assertEquals("123", MathFun.formatInt(123, 3));
	}
}
