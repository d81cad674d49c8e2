package de.telverel.sma.shma.util;

/**
 * Generic interface to processing that can be started asynchronously, e.g. from
 * the gui thread
 */
public interface AsyncWorker<T>
{
	/**
	 * Starts the worker job asynchronously. This method must return immediately
	 * after calling the first statement so that it is guaranteed that the
	 * calling thread is not blocked.
	 * 
	 * @throws Exception
	 *             If the worker is already working
	 */
	void startWorking() throws Exception;
	
	
	/**
	 * @return true, if this worked has been started and didn't complete
	 *         execution (result not available)
	 */
	boolean isWorking();
	
	/**
	 * Wait for the worker job to complete. If there is no worker processing
	 * when the method is called, this method will return immediately.
	 */
	void waitForCompletion();
	
	
	/**
	 * Get the result of the worker job. Note that this method will <b>block</b>
	 * until the job has been completed.
	 * 
	 * @return result
	 */
	T getResult();

	
	/**
	 * Returns the last exception that caused the worker job to stop prematurely
	 * instead of successfully setting the result T.
	 * 
	 * @return last error or null
	 */
	Exception getLastError();
}
