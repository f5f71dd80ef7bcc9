/*
 * Blocks the calling thread for about 100 ms; an interruption or other exception is only printed
 * to standard output, not rethrown.
 */
package com.valsalix.revolution;

public final class ThreadUtils
{
    public static void pause()
    {
        try
        {
            Thread.sleep(100);
        }
        catch (Exception sleepException)
        {
            System.out.println("sleepException: " + sleepException.getLocalizedMessage());
        }
    }
}
