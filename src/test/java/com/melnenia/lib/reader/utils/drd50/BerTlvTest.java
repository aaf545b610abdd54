/*
 * Checks BerTlv's encoding and parsing against fixed hex, including nested templates, padding and
 * long lengths, and checks that cut-off data is refused. It also checks EMVProcessorHelper's
 * amount, sequence, date and time encoders and its refusal of an amount too large for four bytes.
 */
package com.melnenia.lib.reader.utils.drd50;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melnenia.lib.utils.HexUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The TLV data of the audio reader's EMV messages: BerTlv's encoding and parsing, EMVProcessorHelper's value formats. */
@RunWith(RobolectricTestRunner.class)
public class BerTlvTest {

    @Test
    public void tagsAndLengthsAreWrittenInBerForm() {
        // Multi-byte tags such as 9F02 are written whole. Lengths up to 127 take one byte; 200
        // becomes 81 C8 and 300 becomes 82 01 2C.
        byte[] data = BerTlv.listToByteArray(Arrays.asList(
                new BerTlv(0x9C, new byte[]{0}),
                new BerTlv(0x9F02, new byte[6]),
                new BerTlv(0x5F20, new byte[200]),
                new BerTlv(0x71, new byte[300])));
        String hex = HexUtil.byteArrayToHexString(data);
        // The first 24 hex characters are 9C 01 00 (3 bytes) followed by 9F02 06 and six zero
        // bytes (9 bytes).
        assertEquals("9C0100" + "9F0206000000000000", hex.substring(0, 24));
        assertEquals("5F2081C8", hex.substring(24, 32));
        // The 71 element begins after 5F2081C8 (32 hex characters) and the 200-byte value (400 hex
        // characters).
        assertEquals("7182012C", hex.substring(32 + 400, 32 + 408));
    }

    @Test
    public void parsingFindsTagsInsideTemplatesSkipsPaddingAndKeepsLongValues() {
        byte[] value = new byte[130];
        value[129] = 0x42;
        // 00 and FF lead as padding. 70 is a 10-byte template holding 5A 08 with 8 value bytes,
        // whose last byte FF is data. 9F37 has the long length 81 82, i.e. 130 bytes, ending in 42
        // so that the end of the value is checked. Last comes 8A 02 3030.
        byte[] data = HexUtil.hexStringToByteArray("00FF" + "700A" + "5A0847617390010100FF"
                + "9F37" + "8182" + HexUtil.byteArrayToHexString(value) + "8A023030");
        List<BerTlv> list = BerTlv.createList(data);
        // The template comes first and is followed by the element inside it, so the parser
        // descends into 70.
        assertEquals(Arrays.asList("70", "5A", "9F37", "8A"), Arrays.asList(list.get(0).getTag().toHexValue(),
                list.get(1).getTag().toHexValue(), list.get(2).getTag().toHexValue(), list.get(3).getTag().toHexValue()));
        assertEquals("47617390010100FF", HexUtil.byteArrayToHexString(list.get(1).getValue()));
        assertArrayEquals(value, list.get(2).getValue());
        assertEquals("3030", HexUtil.byteArrayToHexString(list.get(3).getValue()));
    }

    @Test
    public void dataEndingInsideAnElementIsRefused() {
        // In turn: 9F's low five bits all set mean a second tag byte follows, but none does; 9F02
        // has no length; length 6 is given with only 3 bytes; 81 announces a length byte that is
        // missing; and 80 is BER's indefinite length.
        for (String broken : new String[]{"9F", "9F02", "9F0206000000", "5F2081", "8A80"}) {
            try {
                BerTlv.createList(HexUtil.hexStringToByteArray(broken));
                fail(broken);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void initMessageValuesTakeTheirEmvFormats() {
        // Amounts become 4-byte binary minor units: "12,34" with a comma gives 1234 = 0x4D2,
        // "120.00" gives 12000 = 0x2EE0, and 0.005, half a minor unit, gives 1.
        assertEquals("000004D2", HexUtil.byteArrayToHexString(EMVProcessorHelper.encodeAmount("12,34")));
        assertEquals("00002EE0", HexUtil.byteArrayToHexString(EMVProcessorHelper.encodeAmount("120.00")));
        assertEquals("00000001", HexUtil.byteArrayToHexString(EMVProcessorHelper.encodeAmount("0.005")));
        // The sequence is BCD, not binary: 42 stays 00000042, and 112345678 keeps only its last
        // eight digits.
        assertEquals("00000042", HexUtil.byteArrayToHexString(EMVProcessorHelper.encodeTransactionSequence(42)));
        assertEquals("12345678", HexUtil.byteArrayToHexString(EMVProcessorHelper.encodeTransactionSequence(112345678)));
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 14, 5, 9);
        // The date is BCD YYMMDD and the time BCD HHMMSS.
        assertEquals("240305", HexUtil.byteArrayToHexString(EMVProcessorHelper.encodeTransactionDate(c)));
        assertEquals("140509", HexUtil.byteArrayToHexString(EMVProcessorHelper.encodeTransactionTime(c)));
        try {
            // 42949672.96 is 4294967296 minor units, 2^32, one past what four bytes hold, so it is
            // refused.
            EMVProcessorHelper.encodeAmount("42949672.96");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
