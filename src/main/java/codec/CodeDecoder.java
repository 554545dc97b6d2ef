/*
 * Decodes a MaxiCode symbol from a BitMatrix with ZXing's Reed-Solomon decoder over the 64-element
 * MaxiCode field. It first corrects the primary message of 10 data plus 10 check codewords and
 * takes the mode from the low four bits of its first codeword. It then corrects the secondary
 * message, from codeword 20, as two interleaved halves, and passes the joined data codewords to
 * DecodedBitStreamParser.
 */
package codec;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

public final class CodeDecoder {
  public final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

  // Corrects the codewords starting at offset in place; blockSkipped 0 takes every
  // codeword, 1 only the even and 2 only the odd positions.
  public final void decodeInterleaved(byte[] data,
                                   int offset,
                                   int newDataLen,
                                   int ec_len,
                                   int blockSkipped) throws ChecksumException {

    // Example: 84 data and 40 check codewords with blockSkipped 1 give 62 entries holding
    // positions 0, 2, …, 122, which are corrected with 20 check codewords.
    int[] pBytes = new int[(newDataLen+ec_len)/(blockSkipped == 0 ? 1 : 2)];
    for (int j = 0; j < newDataLen+ec_len; j++) {
      if(blockSkipped == 0 || j % 2 == blockSkipped-1) {
        pBytes[j/(blockSkipped == 0 ? 1 : 2)] = data[j + offset] & 0xff;
      }
    }

    try {
      decoder.decode(pBytes, ec_len/(blockSkipped == 0 ? 1 : 2));
    } catch (ReedSolomonException ignored) {
      // A block that cannot be repaired is reported as a checksum failure.
      throw ChecksumException.getChecksumInstance();
    }

    // Only data codewords are written back; the check codewords in data keep their read values.
    for (int j = 0; j < newDataLen; j++) {
      if(blockSkipped == 0 || j % 2 == blockSkipped-1)
        data[j + offset] = (byte) pBytes[j/(blockSkipped == 0 ? 1 : 2)];
    }
  }

  public DecoderResult decode(BitMatrix bitMatrix, Map<DecodeHintType, ?> hints)
      throws FormatException, ChecksumException {

    byte[] data = new BitMatrixParser(bitMatrix).readCodewords();

    decodeInterleaved(data, 0, 10, 10, 0);

    int schemeType = data[0] & 0x0f;

    byte result[];
    int ec_len;
    int newDataLen;

    // Modes 2 to 4 carry 84 data and 40 check codewords after the primary message, and mode 5
    // carries 68 and 56; any other mode is rejected.
    if (schemeType == 2|| schemeType == 3 ||schemeType == 4){
      newDataLen = 84;
      ec_len = 40;
      decodeInterleaved(data, 20, newDataLen, ec_len, 1);
      decodeInterleaved(data, 20, newDataLen, ec_len, 2);
      result = new byte[newDataLen + 10];
    }else if(schemeType == 5){
      newDataLen = 68;
      ec_len = 56;
      decodeInterleaved(data, 20, newDataLen, ec_len, 1);
      decodeInterleaved(data, 20, newDataLen, ec_len, 2);
      result = new byte[newDataLen + 10];
    }else{
      throw FormatException.getFormatInstance();
    }
    // Joins the 10 primary data codewords with the secondary data, giving 94 bytes for modes 2 to
    // 4; primary check codewords 10 to 19 are left out.
    System.arraycopy(data, 0, result, 0, 10);
    System.arraycopy(data, 20, result, 10, result.length-10);

    return DecodedBitStreamParser.decode(result, schemeType);
  }
}
