/*
 * Serializes and parses a fixed 20-byte sample group entry holding one temporal layer's profile,
 * level, bit rates and frame rates. get writes the fields in a fixed order, and parse reads them
 * back in that same order. Profile space, tier flag and profile idc share a single packed byte.
 * size reports the same 20 bytes, and equals and hashCode cover every field.
 */
package media.mp4.samples;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.googlecode.mp4parser.boxes.mp4.samplegrouping.GroupEntry;
import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;

/**
 * Temporal layer sample group entry of type 'tscl'.
 */
public class TemporalLayerSampleGroup extends GroupEntry {

    public int temporalLayerId;
    public int profileSpace;
    public boolean tierFlag;
    public int profileIdc;
    public long profileCompatibilityFlags;
    public long constraintIndicatorFlags;
    public int levelIdc;
    public int maxBitRate;
    public int avgBitRate;
    public int constantFrameRate;
    public int avgFrameRate;

    @Override
    public ByteBuffer get() {
        // 20 = 1 layer id + 1 packed byte + 4 compatibility flags + 6 constraint flags + 1 level +
        // 2 max rate + 2 average rate + 1 constant rate + 2 average frame rate. Changing any field
        // width means changing both this allocation and size.
        ByteBuffer bb = ByteBuffer.allocate(20);
        IsoTypeWriter.writeUInt8(bb, temporalLayerId);
        // Packs profile space into bits 7-6, tier into bit 5 and idc into bits 4-0. Space 2, tier
        // false and idc 5 give 128 + 0 + 5 = 133. A space above 3 or an idc above 31 would
        // overflow into the neighbouring bits.
        IsoTypeWriter.writeUInt8(bb, (profileSpace << 6) +
                (tierFlag ? 0x20 : 0) +
                profileIdc);
        IsoTypeWriter.writeUInt32(bb, profileCompatibilityFlags);
        // Written as six bytes, matching readUInt48 in parse.
        IsoTypeWriter.writeUInt48(bb, constraintIndicatorFlags);
        IsoTypeWriter.writeUInt8(bb, levelIdc);
        IsoTypeWriter.writeUInt16(bb, maxBitRate);
        IsoTypeWriter.writeUInt16(bb, avgBitRate);
        IsoTypeWriter.writeUInt8(bb, constantFrameRate);
        IsoTypeWriter.writeUInt16(bb, avgFrameRate);
        // Rewound so that readers start at the first byte.
        return (ByteBuffer) ((Buffer) bb).rewind();
    }

    /**
     * Must stay equal to the byte count written by get.
     */
    @Override
    public int size() {
        return 20;
    }

    @Override
    public String getType() {
        return "tscl";
    }

    @Override
    public void parse(ByteBuffer bb) {
        // Fields must be read in exactly the order get writes them; any mismatch shifts every
        // later value.
        temporalLayerId = IsoTypeReader.readUInt8(bb);
        int flags = IsoTypeReader.readUInt8(bb);
        profileSpace = (flags & 0xc0) >> 6;
        // Unpacks the byte built in get: 0x62 gives space 1, tier true, idc 2.
        tierFlag = (flags & 0x20) > 0;
        profileIdc = (flags & 0x1F);
        profileCompatibilityFlags = IsoTypeReader.readUInt32(bb);
        constraintIndicatorFlags = IsoTypeReader.readUInt48(bb);
        levelIdc = IsoTypeReader.readUInt8(bb);
        maxBitRate = IsoTypeReader.readUInt16(bb);
        avgBitRate = IsoTypeReader.readUInt16(bb);
        constantFrameRate = IsoTypeReader.readUInt8(bb);
        avgFrameRate = IsoTypeReader.readUInt16(bb);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TemporalLayerSampleGroup that = (TemporalLayerSampleGroup) o;

        if (temporalLayerId != that.temporalLayerId) return false;
        if (avgBitRate != that.avgBitRate) return false;
        if (avgFrameRate != that.avgFrameRate) return false;
        if (constantFrameRate != that.constantFrameRate) return false;
        if (maxBitRate != that.maxBitRate) return false;
        if (constraintIndicatorFlags != that.constraintIndicatorFlags) return false;
        if (levelIdc != that.levelIdc) return false;
        if (profileCompatibilityFlags != that.profileCompatibilityFlags) return false;
        if (profileIdc != that.profileIdc) return false;
        if (profileSpace != that.profileSpace) return false;
        if (tierFlag != that.tierFlag) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = temporalLayerId;
        result = 31 * result + profileSpace;
        result = 31 * result + (tierFlag ? 1 : 0);
        result = 31 * result + profileIdc;
        // The long fields are folded by XORing their upper 32 bits into the lower ones, the same
        // way Long.hashCode does.
        result = 31 * result + (int) (profileCompatibilityFlags ^ (profileCompatibilityFlags >>> 32));
        result = 31 * result + (int) (constraintIndicatorFlags ^ (constraintIndicatorFlags >>> 32));
        result = 31 * result + levelIdc;
        result = 31 * result + maxBitRate;
        result = 31 * result + avgBitRate;
        result = 31 * result + constantFrameRate;
        result = 31 * result + avgFrameRate;
        return result;
    }

    @Override
    public String toString() {
        return "TemporalLayerSampleGroup{" +
                "temporalLayerId=" + temporalLayerId +
                ", tlprofile_space=" + profileSpace +
                ", tltier_flag=" + tierFlag +
                ", tlprofile_idc=" + profileIdc +
                ", tlprofile_compatibility_flags=" + profileCompatibilityFlags +
                ", tlconstraint_indicator_flags=" + constraintIndicatorFlags +
                ", tllevel_idc=" + levelIdc +
                ", tlMaxBitRate=" + maxBitRate +
                ", tlAvgBitRate=" + avgBitRate +
                ", tlConstantFrameRate=" + constantFrameRate +
                ", tlAvgFrameRate=" + avgFrameRate +
                '}';
    }
}
