/*
 * Runs a subclass's doWork on a separate thread and lets callers poll it, wait for it or collect
 * its outcome. startWorking, the worker thread and the waiting methods coordinate through one lock
 * object that guards the working flag. When doWork returns or throws, the worker clears the flag
 * and calls notifyAll, which wakes every caller blocked in waitForCompletion or getResult. A
 * failed job leaves the result null and stores the exception for getLastError.
 */
package de.telverel.sma.shma.util;

import de.telverel.sma.shma.ShmaRuntimeError;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

public abstract class AbstractAsyncWorker<T> implements AsyncWorker<T>
{
	private Object lock = new Object();
	
	private boolean working = false;
	private T result;
	private Exception lastError;

	Thread worker;

	private Logger logger;
	
	
	protected abstract T doWork() throws Exception;

	
	protected final Object getLock()
	{
		return lock;
	}
	
	
	protected Logger getLogger()
	{
		if (logger == null)
		{
			logger = Logger.getLogger(getClass());
		}
		return logger;
	}

	
	public final void startWorking()
	{
		synchronized (lock)
		{
			if (working)
			{
				// Only one job may run per instance, so a second start before the first finishes
				// is rejected.
				throw new ShmaRuntimeError("Attept to start working while another job is still being processed");
			}
			working = true;
			// Clearing the previous outcome keeps a finished run's result or error from being
			// reported for the new job.
			result = null;
			lastError = null;
			
			worker = new Thread()
			{
				public void run()
				{
					try
					{
						result = doWork();
					}
					catch ( Exception ex )
					{
						lastError = ex;
						StringWriter s = new StringWriter();
						PrintWriter p = new PrintWriter(s);
						s.write("The following exception was encountered during async job processing:\n");
						ex.printStackTrace(p);
						getLogger().info(s.toString());
					}
					// The flag is cleared and waiters notified under the lock, so a waiter cannot
					// miss the wake-up between checking the flag and calling wait.
					synchronized (lock)
					{
						working = false;
						lock.notifyAll();
					}
				};
			};
			new Thread(worker).start();
		}
	}

	
	public final boolean isWorking()
	{
		boolean working;
		synchronized (lock)
		{
			working = this.working;
		}
		return working;
	}
	
	
	public final void waitForCompletion()
	{
		synchronized (lock)
		{
			boolean interrupted = false;
			// Looping on the flag handles spurious wake-ups; an interrupt is remembered and re-set
			// on the thread after the wait, rather than ending the wait early.
			while (working)
			{
				try
				{
					lock.wait();
				}
				catch ( InterruptedException ex )
				{
					interrupted = true;
				}
			}
			if (interrupted)
			{
				Thread.currentThread().interrupt();
			}
		}
	}
	
	
	public final T getResult()
	{
		T result;
		
		synchronized (lock)
		{
			boolean interrupted = false;
			while (working)
			{
				try
				{
					lock.wait();
				}
				catch ( InterruptedException ex )
				{
					interrupted = true;
				}
			}
			if (interrupted)
			{
				Thread.currentThread().interrupt();
			}
			result = this.result;
		}			
		return result;
	}

	
	public final Exception getLastError()
	{
		return lastError;
	}
}
