package ixvevo.text;

import java.util.Random;

/**
 * Generates random strings of letters and digits of a fixed length, e.g. for temporary IDs.
 */
public class RandomString
{
	private static final char[] SYMBOLS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final Random mRandom = new Random();
	private final char[] mBuffer;

	public RandomString(int length)
	{
		mBuffer = new char[length];
	}

	public synchronized String nextString()
	{
		for (int i = 0; i < mBuffer.length; i++)
			mBuffer[i] = SYMBOLS[mRandom.nextInt(SYMBOLS.length)];

		return new String(mBuffer);
	}
}
