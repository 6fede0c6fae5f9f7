package com.obmetra.magicmaman;

import static org.junit.Assert.fail;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's requests run on AsyncTask threads against the stub servers; their results reach the
 * main looper, which a test runs until what it waits for is there.
 */
public final class Waits
{
	private Waits()
	{
	}

	public static void until(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}
}
