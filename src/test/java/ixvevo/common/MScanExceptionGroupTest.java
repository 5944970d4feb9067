/*
 * Checks that an MScanExceptionGroup, given as the thread group of a new thread, keeps the
 * exception escaping that thread and returns that same object from getErrors.
 */
package ixvevo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class MScanExceptionGroupTest
{
	@Test
	void collectsTheUncaughtErrorsOfItsThreads() throws InterruptedException
	{
		MScanExceptionGroup group = new MScanExceptionGroup();
		RuntimeException error = new IllegalStateException("failed");
		Thread thread = new Thread(group, () -> { throw error; });

		thread.start();
		thread.join(10000);

		assertEquals(1, group.getErrors().size());
		assertSame(error, group.getErrors().get(0));
	}
}
