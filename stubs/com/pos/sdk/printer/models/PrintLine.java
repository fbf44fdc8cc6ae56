package com.pos.sdk.printer.models;

/**
 * Stand-in for the POS SDK's print line: its type (0 text, 1 bitmap) and position (0 left,
 * 1 center, 2 right).
 */
public class PrintLine {
    protected int type;
    protected int position;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
