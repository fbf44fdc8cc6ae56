package util;

public class Delay {

    /**
     * Sleeps for time milliseconds. An interrupt ends the sleep early, is printed and the
     * thread's interrupt status is restored; it is not rethrown.
     */
    public static void sleep(int time){
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }
}
