package com.alribex.funnygif;

/**
 * AsyncLoader's shared running flag; LoadTask stops reading a download once it is false.
 */
class LoaderFlags {
	/**
	 * Volatile, so a loading thread sees a change made on another thread without a lock.
	 */
	static volatile boolean running = true;
}
