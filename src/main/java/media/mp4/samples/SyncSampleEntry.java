/*
 * Round-trips a one-byte sample group entry. parse splits the byte into the two fields, get packs
 * them into a fresh one-byte buffer, and equals and hashCode compare both fields.
 */
package media.mp4.samples;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.googlecode.mp4parser.boxes.mp4.samplegrouping.GroupEntry;
import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;

/**
 * Sample group entry of type 'sync': one byte holding
 * 2 reserved bits followed by a 6 bit NAL unit type.
 */
public class SyncSampleEntry extends GroupEntry {
    public int reserved;
    public int nalUnitType;

    @Override
    public ByteBuffer get() {
        ByteBuffer bb = ByteBuffer.allocate(1);
        // Example: reserved 1 and nalUnitType 19 give 64 + 19 = 83, which parse splits back into 1
        // and 19. nalUnitType must stay below 64, or it spills into the reserved bits.
        IsoTypeWriter.writeUInt8(bb, nalUnitType + (reserved << 6));
        // Rewound so that the caller reads the byte from position 0.
        return (ByteBuffer) ((Buffer) bb).rewind();
    }

    @Override
    public String getType() {
        return "sync";
    }

    @Override
    public void parse(ByteBuffer bb) {
        int first = IsoTypeReader.readUInt8(bb);
        reserved = (first & 0xc0) >> 6;
        nalUnitType = first & 0x3F;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SyncSampleEntry that = (SyncSampleEntry) o;

        if (nalUnitType != that.nalUnitType) return false;
        if (reserved != that.reserved) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = reserved;
        result = 31 * result + nalUnitType;
        return result;
    }

    @Override
    public String toString() {
        return "SyncSampleEntry{" +
                "reserved=" + reserved +
                ", nalUnitType=" + nalUnitType +
                '}';
    }
}
