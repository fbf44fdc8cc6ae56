/*
 * Finds the 'name' table in the file's table directory, then walks its name records and decodes
 * the one it picks. parse must run before getFontName returns anything.
 */
package br.com.brariren.base;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the font name of a TrueType file from its 'name' table: the full name (name id 4), or the
 * family (id 1) when there is no full name. Windows names are UTF-16BE, Macintosh names one byte
 * per character.
 */
public class TTFParser {
    private String fontName;

    public void parse(String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // numTables follows the 4-byte version. Each 16-byte directory record, starting at
            // offset 12, holds the tag, checksum, offset and length.
            file.seek(4);
            int tables = file.readUnsignedShort();
            long nameOffset = -1;
            for (int i = 0; i < tables; i++) {
                file.seek(12 + 16L * i);
                byte[] tag = new byte[4];
                file.readFully(tag);
                file.readInt();
                long offset = file.readInt() & 0xFFFFFFFFL;
                // If the tag appears twice, the later record wins.
                if ("name".equals(new String(tag, "ISO-8859-1"))) nameOffset = offset;
            }
            if (nameOffset < 0) throw new IOException("no name table in " + path);
            file.seek(nameOffset + 2);
            // The name table header holds the format, the record count, then the string area's
            // offset from the start of the table.
            int count = file.readUnsignedShort();
            long strings = nameOffset + file.readUnsignedShort();
            String family = null;
            for (int i = 0; i < count; i++) {
                file.seek(nameOffset + 6 + 12L * i);
                int platform = file.readUnsignedShort();
                file.readUnsignedShort();
                file.readUnsignedShort();
                int nameId = file.readUnsignedShort();
                int length = file.readUnsignedShort();
                int offset = file.readUnsignedShort();
                // Records are 12 bytes: platform, encoding, language, name id, length and offset.
                // Only ids 1 and 4 are read.
                if (nameId != 1 && nameId != 4) continue;
                byte[] data = new byte[length];
                file.seek(strings + offset);
                file.readFully(data);
                String name = new String(data, platform == 0 || platform == 3 ? "UTF-16BE" : "ISO-8859-1");
                // The first id 4 record wins, whatever its platform or language. Among id 1
                // records, the first is kept as the fallback.
                if (nameId == 4) {
                    fontName = name;
                    return;
                }
                if (family == null) family = name;
            }
            // Null when the table has neither id.
            fontName = family;
        }
    }

    public String getFontName() {
        return fontName;
    }
}
