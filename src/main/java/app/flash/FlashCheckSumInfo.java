/*
 * Holds one checksum record as four public, mutable long fields that the constructor sets together
 * and toString prints.
 */
package app.flash;

public class FlashCheckSumInfo {

    public long startLine;
    public long endLine;
    public long dataLength;
    public long checkSum;

    public FlashCheckSumInfo(long startLine, long endLine, long dataLength, long checkSum) {
        this.startLine = startLine;
        this.endLine = endLine;
        this.dataLength = dataLength;
        this.checkSum = checkSum;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, e.g. FlashCheckSumInfo{startLine=1, endLine=4,
        // dataLength=64, checkSum=255}.
        return "FlashCheckSumInfo{" +
                "startLine=" + startLine +
                ", endLine=" + endLine +
                ", dataLength=" + dataLength +
                ", checkSum=" + checkSum +
                '}';
    }
}
