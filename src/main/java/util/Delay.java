package util;

public class Delay {

    /**
     * Sleeps for time milliseconds. An interrupt ends the sleep early and is only printed, not
     * rethrown.
     */
    public static void sleep(int time){
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
