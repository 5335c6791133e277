/*
 * Callback that a task processor thread invokes once it stops, to release resources.
 */
package net.braretro.task;

public interface IProcessor {
	public void doCleanUp();
}
