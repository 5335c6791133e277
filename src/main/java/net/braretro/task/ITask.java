/*
 * Unit of work routed by key: process runs it, and handleException receives its failures.
 */
package net.braretro.task;

public interface ITask {
	public boolean process();
	public void handleException(Throwable e);
	public String getTaskKey();
}
