/*
 * Implementations take a Runnable and run it later on the GL thread.
 */
package kr.co.sysavan.ssgamelib;

/**
 * Runs a piece of work on the GL thread; the activity hands one to every SDK.
 */
public interface CommonGLQueueMessage {
	void run(Runnable r);
}
