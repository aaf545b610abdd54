/*
 * Stand-in for the audio card reader SDK's reader: a reader on the headset jack, charged, with
 * one test chip card inserted (a Visa test PAN whose CVM is "no CVM required"). EMV messages from
 * the host pass through processMessage: the first answer after the card is read carries the
 * card's data with an ARQC, the next one the final data with a TC (or an AAC when the host's
 * authorisation response code, tag 8A, is not "00").
 */
package com.datecs.audioreader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class AudioReader {

    public static class Battery {
        /** Charge in percent. */
        public int level;
    }

    public static class CardInfo {
        /** 0 for a magnetic card, 1 for a chip card. */
        public int cardType;
    }

    public static class Information {
        /** Serial number of the reader as hex. */
        public String serial;
    }

    private static final int STATUS_POWERED_OFF = 1;
    private static final int STATUS_NO_MAGNETIC_DATA = 2;
    private static final int STATUS_BAD_MESSAGE = 3;
    private static final int CARD_CHIP = 1;
    private static final String SERIAL = "DRD50-0000000001";

    private static final byte[] CARD_AID = hexToBytes("A0000000031010");
    private static final byte[] CARD_PAN = hexToBytes("4761739001010010");

    private final SecureRandom random = new SecureRandom();
    private boolean powered;
    private boolean maskMagneticCard;
    private int transactionCounter;
    /** True between the ARQC and the final cryptogram of the inserted card. */
    private boolean awaitingHostAnswer;

    AudioReader() {
    }

    public void powerOn() throws IOException {
        powered = true;
    }

    public void powerOff() throws IOException {
        powered = false;
        awaitingHostAnswer = false;
    }

    public void close() {
        powered = false;
    }

    public void setMagneticCardMaskMode(boolean mask, int firstDigits, int lastDigits) throws IOException {
        checkPowered();
        maskMagneticCard = mask;
    }

    public void setMagneticCardMode(int track1, int track2, int track3, int encryption) throws IOException {
        checkPowered();
    }

    public Battery getBattery() throws IOException {
        checkPowered();
        Battery battery = new Battery();
        battery.level = 80;
        return battery;
    }

    /**
     * The test card is already in the slot, so it is reported at once.
     */
    public CardInfo waitForCard(int timeoutMillis) throws IOException {
        checkPowered();
        CardInfo info = new CardInfo();
        info.cardType = CARD_CHIP;
        return info;
    }

    /**
     * Magnetic data exists only after a swipe; the inserted card is a chip card.
     */
    public byte[] getCardData() throws IOException {
        checkPowered();
        throw new AudioReaderException(STATUS_NO_MAGNETIC_DATA, "No magnetic card data");
    }

    public Information emsrGetInformation() throws IOException {
        checkPowered();
        Information information = new Information();
        information.serial = bytesToHex(SERIAL.getBytes(StandardCharsets.US_ASCII));
        return information;
    }

    /**
     * Status byte 0, a 25-byte header and the new 256-byte session key as enciphered for the host.
     */
    public byte[] enterProtectedMode() throws IOException {
        checkPowered();
        byte[] key = new byte[256];
        random.nextBytes(key);
        byte[] result = new byte[26 + key.length];
        byte[] serial = SERIAL.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serial, 0, result, 2, serial.length);
        System.arraycopy(key, 0, result, 26, key.length);
        return result;
    }

    /**
     * Takes a host message framed as two length bytes (high bit set) and the message, and answers
     * in the same framing. The answer repeats the message's command byte, a status of 0, the
     * length, the TLV data and the CRC.
     */
    public byte[] processMessage(byte[] message) throws IOException {
        checkPowered();
        if (message == null || message.length < 2
                || (((message[0] & 0x3F) << 8) | (message[1] & 0xFF)) != message.length - 2) {
            throw new AudioReaderException(STATUS_BAD_MESSAGE, "Invalid message length");
        }
        Map<String, byte[]> host = message.length >= 6 ? parseTlv(message, 6, message.length - 2) : new LinkedHashMap<String, byte[]>();
        int command = message.length > 2 ? message[2] & 0xFF : 0;

        Map<String, byte[]> data = new LinkedHashMap<String, byte[]>(host);
        data.remove("8A");
        data.put("84", CARD_AID);
        data.put("5A", CARD_PAN);
        data.put("5F34", hexToBytes("01"));
        data.put("5F24", hexToBytes("301231"));
        data.put("82", hexToBytes("1800"));
        data.put("9F09", hexToBytes("008C"));
        data.put("9F10", hexToBytes("06010A03A00000"));
        data.put("9F34", hexToBytes("1F0002"));
        data.put("95", hexToBytes("0000008000"));
        if (!awaitingHostAnswer) {
            transactionCounter++;
            byte[] unpredictable = new byte[4];
            random.nextBytes(unpredictable);
            data.put("9F37", unpredictable);
            data.put("9F27", new byte[]{(byte) 0x80});
            awaitingHostAnswer = true;
        } else {
            byte[] responseCode = host.get("8A");
            boolean approved = responseCode == null || "00".equals(new String(responseCode, StandardCharsets.US_ASCII));
            data.put("9B", hexToBytes("E800"));
            data.put("9F27", new byte[]{(byte) (approved ? 0x40 : 0x00)});
            awaitingHostAnswer = false;
        }
        data.put("9F36", new byte[]{(byte) (transactionCounter >> 8), (byte) transactionCounter});
        data.put("9F26", cryptogram(data));

        ByteArrayOutputStream tlv = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> entry : data.entrySet()) {
            writeTlv(tlv, entry.getKey(), entry.getValue());
        }
        byte[] body = tlv.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(command);
        frame.write(0x00);
        frame.write(body.length >> 8);
        frame.write(body.length);
        frame.write(body, 0, body.length);
        byte[] unsigned = frame.toByteArray();
        int crc = crcccit(unsigned, 0, unsigned.length);
        frame.write(crc >> 8);
        frame.write(crc);
        byte[] answer = frame.toByteArray();

        byte[] result = new byte[answer.length + 2];
        result[0] = (byte) ((answer.length >> 8) | 0x80);
        result[1] = (byte) answer.length;
        System.arraycopy(answer, 0, result, 2, answer.length);
        return result;
    }

    /**
     * CRC-CCITT (polynomial 0x1021, start value 0xFFFF) over length bytes from offset.
     */
    public static int crcccit(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    private void checkPowered() throws AudioReaderException {
        if (!powered) {
            throw new AudioReaderException(STATUS_POWERED_OFF, "Reader is powered off");
        }
    }

    private static byte[] cryptogram(Map<String, byte[]> data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (String tag : new String[]{"9F02", "9F03", "9F1A", "95", "5F2A", "9A", "9C", "9F37", "9F36", "9F27"}) {
                byte[] value = data.get(tag);
                if (value != null) {
                    digest.update(value);
                }
            }
            byte[] cryptogram = new byte[8];
            System.arraycopy(digest.digest(), 0, cryptogram, 0, cryptogram.length);
            return cryptogram;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * BER-TLV elements between from and to; parsing stops at the first malformed element.
     */
    private static Map<String, byte[]> parseTlv(byte[] buffer, int from, int to) {
        Map<String, byte[]> result = new LinkedHashMap<String, byte[]>();
        int i = from;
        while (i < to) {
            int tagStart = i;
            if ((buffer[i++] & 0x1F) == 0x1F) {
                while (i < to && (buffer[i] & 0x80) != 0) {
                    i++;
                }
                i++;
            }
            if (i >= to) {
                break;
            }
            String tag = bytesToHex(Arrays.copyOfRange(buffer, tagStart, i));
            int length = buffer[i++] & 0xFF;
            if (length > 0x80) {
                int count = length & 0x7F;
                length = 0;
                for (int n = 0; n < count && i < to; n++) {
                    length = (length << 8) | (buffer[i++] & 0xFF);
                }
            }
            if (i + length > to) {
                break;
            }
            result.put(tag, Arrays.copyOfRange(buffer, i, i + length));
            i += length;
        }
        return result;
    }

    private static void writeTlv(ByteArrayOutputStream out, String tag, byte[] value) {
        byte[] tagBytes = hexToBytes(tag);
        out.write(tagBytes, 0, tagBytes.length);
        if (value.length >= 0x80) {
            out.write(0x81);
        }
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    private static byte[] hexToBytes(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            result.append(String.format("%02X", b & 0xFF));
        }
        return result.toString();
    }
}
