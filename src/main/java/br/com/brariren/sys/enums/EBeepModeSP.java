package br.com.brariren.sys.enums;

/**
 * @class EBeepModeSP.class
 * <p>
 * define the beep mode with
 * predefined sounds and corresponding sound frequency
 */
public enum EBeepModeSP {
    /**
     * Beep sound category 0(frequency 750)
     */
    FREQUENCE_0,

    /**
     * Beep sound category 1(frequency 751)
     */
    FREQUENCE_1,

    /**
     * Beep sound category 2(frequency 1001)
     */
    FREQUENCE_2,

    /**
     * Beep sound category 3(frequency 1501)
     */
    FREQUENCE_3,

    /**
     * Beep sound category 4(frequency 1751)
     */
    FREQUENCE_4,

    /**
     * Beep sound category 5(frequency 2501)
     */
    FREQUENCE_5,

    /**
     * Beep sound category 6(frequency 2751)
     */
    FREQUENCE_6,

    /**
     * Beep sound category 7(frequency 3250)
     */
    FREQUENCE_7;

    /**
     * The result depends only on the argument, not on the constant this is called on. A null
     * argument throws NullPointerException from the switch.
     */
    public int getBeepFrequency(EBeepModeSP eBeepModeSP) {
        int frequency;
        switch (eBeepModeSP) {
            case FREQUENCE_0:
                frequency = 750;
                break;
            case FREQUENCE_1:
                frequency = 751;
                break;
            case FREQUENCE_2:
                frequency = 1001;
                break;
            case FREQUENCE_3:
                frequency = 1501;
                break;
            case FREQUENCE_4:
                frequency = 1751;
                break;
            case FREQUENCE_5:
                frequency = 2501;
                break;
            case FREQUENCE_6:
                frequency = 2751;
                break;
            case FREQUENCE_7:
            // FREQUENCE_7 shares the default branch, so any constant added without its own case
            // also yields 3250.
            default:
                frequency = 3250;
                break;
        }
        return frequency;
    }
}
