package sunmi.paylib.adapter.spipicc.enums;

/** Stand-in for the Sunmi pay SDK adapter's contactless card removal modes. */
public enum EPiccRemoveModeSP {
    REMOVE, HALT, EMV
}
