package com.melnenia.lib.reader.utils.drd50;

import com.melnenia.lib.utils.HexUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One BER-TLV data object as EMV uses it: a tag of one or more bytes, a length in the short or
 * long form, and the value bytes.
 */
public class BerTlv {

    /**
     * The tag bytes as they appear in the data, e.g. 9F 02.
     */
    public static class Tag {
        private final byte[] bytes;

        Tag(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Upper-case hex of the tag bytes, e.g. "9F02".
         */
        public String toHexValue() {
            return HexUtil.byteArrayToHexString(bytes);
        }

        /**
         * A constructed tag (bit 6 of the first byte set, e.g. 70 or 77) holds further TLVs.
         */
        boolean isConstructed() {
            return (bytes[0] & 0x20) != 0;
        }
    }

    private final Tag tag;
    private final byte[] value;

    /**
     * The tag is written with its significant bytes only: 0x9F41 gives 9F 41, 0x9C gives 9C.
     */
    public BerTlv(int tag, byte[] value) {
        this(new Tag(tagBytes(tag)), value);
    }

    private BerTlv(Tag tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public Tag getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }

    private static byte[] tagBytes(int tag) {
        int count = 1;
        while (count < 4 && (tag >>> (8 * count)) != 0) {
            count++;
        }
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = (byte) (tag >>> (8 * (count - 1 - i)));
        }
        return bytes;
    }

    /**
     * Tag, length and value of each item in list order. Lengths up to 127 take one byte, longer
     * ones 81 nn or 82 nn nn.
     */
    public static byte[] listToByteArray(List<BerTlv> list) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (BerTlv tlv : list) {
            out.write(tlv.tag.bytes, 0, tlv.tag.bytes.length);
            int length = tlv.value.length;
            if (length < 0x80) {
                out.write(length);
            } else if (length <= 0xFF) {
                out.write(0x81);
                out.write(length);
            } else {
                out.write(0x82);
                out.write(length >> 8);
                out.write(length);
            }
            out.write(tlv.value, 0, length);
        }
        return out.toByteArray();
    }

    /**
     * Every data object in the data, in order. The contents of a constructed object (a template
     * such as 70 or 77) follow it in the list, so a tag inside a template is found like any
     * other. Padding bytes 00 and FF between objects are skipped. Data that ends inside an object
     * throws IllegalArgumentException.
     */
    public static List<BerTlv> createList(byte[] data) {
        List<BerTlv> list = new ArrayList<>();
        parse(data, 0, data.length, list);
        return list;
    }

    private static void parse(byte[] data, int offset, int end, List<BerTlv> list) {
        int pos = offset;
        while (pos < end) {
            int first = data[pos] & 0xFF;
            if (first == 0x00 || first == 0xFF) {
                pos++;
                continue;
            }

            // Tag: a first byte with the low five bits all set goes on while bit 8 is set.
            int tagStart = pos++;
            if ((first & 0x1F) == 0x1F) {
                while (true) {
                    checkAvailable(pos, 1, end);
                    if ((data[pos++] & 0x80) == 0) {
                        break;
                    }
                }
            }
            byte[] tagBytes = new byte[pos - tagStart];
            System.arraycopy(data, tagStart, tagBytes, 0, tagBytes.length);

            // Length: short form below 0x80, else 0x8n followed by n length bytes.
            checkAvailable(pos, 1, end);
            int length = data[pos++] & 0xFF;
            if (length > 0x80) {
                int count = length & 0x7F;
                if (count > 3) {
                    throw new IllegalArgumentException("TLV length too long at " + tagStart);
                }
                checkAvailable(pos, count, end);
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (data[pos++] & 0xFF);
                }
            } else if (length == 0x80) {
                throw new IllegalArgumentException("Indefinite TLV length at " + tagStart);
            }

            checkAvailable(pos, length, end);
            byte[] value = new byte[length];
            System.arraycopy(data, pos, value, 0, length);

            Tag tag = new Tag(tagBytes);
            list.add(new BerTlv(tag, value));
            if (tag.isConstructed()) {
                parse(data, pos, pos + length, list);
            }
            pos += length;
        }
    }

    private static void checkAvailable(int pos, int count, int end) {
        if (pos + count > end) {
            throw new IllegalArgumentException("TLV data ends early at " + pos);
        }
    }
}
