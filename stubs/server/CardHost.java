// Stands in for the vendor's server (test stand-in, loopback only).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import stubs.server.VendorServer.Call;

/**
 * Stands in for the vendor's server: the card host side of the card-reader methods. It reads the
 * card data the app forwards (the audio reader's framed TLV in {@code encrypted_data}, the PIN
 * pads' tag map in {@code dol}, or a QPOS TLV string under its {@code tlv} key), and writes the
 * issuer's answer each reader takes back: the audio reader's framed message in
 * {@code iccRelatedData}, the ROAM PIN pad's {@code dol} fields and the QPOS {@code tlv}.
 * Nothing is enciphered: the stand-in readers send their data in the clear.
 */
final class CardHost {

    /** Authorisation response code "00" (approved), as hex of its two ASCII characters. */
    static final String APPROVED = "3030";

    private CardHost() {
    }

    /** The card's EMV tags (upper-case hex names and values) from whichever field the reader's data came in. */
    static Map<String, String> tags(Call c) {
        Map<String, String> tags = new LinkedHashMap<>();
        String framed = c.get("encrypted_data");
        if (framed != null && framed.matches("(?i)([0-9a-f]{2}){6,}")) {
            byte[] frame = bytes(framed);
            int length = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
            if (4 + length + 2 == frame.length) parse(frame, 4, 4 + length, tags);
        }
        String dol = c.get("dol");
        if (dol != null && dol.trim().startsWith("{")) {
            JsonObject o = JsonParser.parseString(dol).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getValue().isJsonPrimitive()) continue;
                String v = e.getValue().getAsString();
                if (e.getKey().equalsIgnoreCase("tlv")) parse(bytes(v), 0, v.length() / 2, tags);
                else tags.put(e.getKey().toUpperCase(Locale.US), v.toUpperCase(Locale.US));
            }
        }
        return tags;
    }

    /** The amount of the card data as "0.00": tag 9F02 (12 BCD digits in minor units) or 81 (binary), else null. */
    static String amount(Map<String, String> tags) {
        long minor;
        if (tags.get("9F02") != null && tags.get("9F02").matches("\\d{1,12}")) minor = Long.parseLong(tags.get("9F02"));
        else if (tags.get("81") != null && tags.get("81").matches("[0-9A-F]{1,8}")) minor = Long.parseLong(tags.get("81"), 16);
        else return null;
        return String.format(Locale.US, "%d.%02d", minor / 100, minor % 100);
    }

    /**
     * The card number, tag 5A (padded with F when odd), else the part before the separator of the
     * ROAM PIN pad's track ("EncTrack", in the clear from the stand-in), or null.
     */
    static String pan(Map<String, String> tags) {
        String pan = tags.get("5A");
        if (pan == null && tags.get("ENCTRACK") != null) pan = tags.get("ENCTRACK").split("[D=]")[0];
        return pan == null ? null : pan.replaceAll("F+$", "");
    }

    /**
     * Answer to the audio reader's EMV init: the session key and the message that starts the
     * card's transaction on the reader, with the app's amount (81) as 9F02 and its date, time,
     * type and sequence counter.
     */
    static Map<String, Object> datecsInit(Call c, String sessionKey) {
        Map<String, String> app = new LinkedHashMap<>();
        String msg = c.get("msg");
        if (msg != null && msg.matches("(?i)([0-9a-f]{2}){6,}")) {
            byte[] frame = bytes(msg);
            int length = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
            if (4 + length + 2 == frame.length) parse(frame, 4, 4 + length, app);
        }
        String amount = amount(app);
        if (amount == null) throw new VendorApi.Refusal(VendorApi.MISSING, "Не указана сумма операции.");
        Map<String, String> out = new LinkedHashMap<>();
        out.put("9F02", String.format(Locale.US, "%012d", Math.round(Double.parseDouble(amount) * 100)));
        out.put("5F2A", "0643");
        out.put("9F1A", "0643");
        for (String tag : new String[]{"9A", "9F21", "9C", "9F41"}) if (app.get(tag) != null) out.put(tag, app.get(tag));
        return VendorApi.map("esk", sessionKey, "msg", frame(0x05, out));
    }

    /**
     * Adds the issuer's approval to a card payment's reply, for the reader the data came from:
     * "iccRelatedData" for the audio reader, "dol" for the ROAM PIN pad and "tlv" for QPOS. Chip
     * payments also ask for the final advice.
     */
    static void approve(Call c, Map<String, String> tags, Map<String, Object> reply, String approval) {
        if (tags.isEmpty() || tags.get("9F26") == null) return;
        String authCode = hex(approval);
        String issuerAuth = "0123456789ABCDEF" + APPROVED;
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("8A", APPROVED);
        answer.put("89", authCode);
        answer.put("91", issuerAuth);
        if (c.get("encrypted_data") != null) reply.put("iccRelatedData", frame(0x06, answer));
        else if (c.method.contains("dspread")) reply.put("tlv", tlv(answer));
        else reply.put("dol", VendorApi.map("_8A", APPROVED, "_89", authCode, "_91", issuerAuth));
        reply.put("needAdvice", "1");
    }

    /** The audio reader's framing: command, status 0, two length bytes, TLV data and CRC-CCITT. */
    static String frame(int command, Map<String, String> tags) {
        byte[] body = bytes(tlv(tags));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(command);
        out.write(0);
        out.write(body.length >> 8);
        out.write(body.length);
        out.write(body, 0, body.length);
        byte[] unsigned = out.toByteArray();
        int crc = 0xFFFF;
        for (byte b : unsigned) {
            crc ^= (b & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            crc &= 0xFFFF;
        }
        out.write(crc >> 8);
        out.write(crc);
        return hex(out.toByteArray());
    }

    static String tlv(Map<String, String> tags) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : tags.entrySet()) {
            int length = e.getValue().length() / 2;
            sb.append(e.getKey()).append(length >= 0x80 ? "81" : "").append(String.format("%02X", length)).append(e.getValue());
        }
        return sb.toString();
    }

    /** BER-TLV elements between from and to; parsing stops at the first malformed element. */
    static void parse(byte[] b, int from, int to, Map<String, String> into) {
        int i = from;
        while (i < to) {
            int tagStart = i;
            if ((b[i++] & 0x1F) == 0x1F) {
                while (i < to && (b[i] & 0x80) != 0) i++;
                i++;
            }
            if (i >= to) return;
            String tag = hex(java.util.Arrays.copyOfRange(b, tagStart, i));
            int length = b[i++] & 0xFF;
            if (length > 0x80) {
                int count = length & 0x7F;
                length = 0;
                for (int n = 0; n < count && i < to; n++) length = (length << 8) | (b[i++] & 0xFF);
            }
            if (i + length > to) return;
            into.put(tag, hex(java.util.Arrays.copyOfRange(b, i, i + length)));
            i += length;
        }
    }

    static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    private static String hex(String ascii) {
        return hex(ascii.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }
}
