/*
 * Thread that runs the given Runnable; the service argument is ignored.
 */
package app.system.sp;

public class TaskThread extends Thread {
    public TaskThread(SunmiServices service, Runnable r) {
        super(r);
    }
}
