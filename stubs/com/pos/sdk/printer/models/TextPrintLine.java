/*
 * Keeps a text line's content and style in fields, with size 24 by default; only content and size
 * can be read back.
 */
package com.pos.sdk.printer.models;

/**
 * Stand-in for the POS SDK's text line and its style.
 */
public class TextPrintLine extends PrintLine {
    private String content;
    private int size = 24;
    private boolean bold;
    private boolean italic;
    private boolean invert;
    private boolean mirrorInvertY;
    private float letterSpacing;
    private int paddingLeft;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setInvert(boolean invert) {
        this.invert = invert;
    }

    public void setMirrorInvertY(boolean mirrorInvertY) {
        this.mirrorInvertY = mirrorInvertY;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }
}
