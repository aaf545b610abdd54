/*
 * Drives the singleton DRD50Reader through headset-plug broadcasts and records its callbacks, in
 * order, in events. After the reader is plugged in, the test waits for the EMV start message and
 * takes it apart. The frame's length and its CRC from AudioReader.crcccit are checked, and the TLV
 * body is parsed with BerTlv. Unplugging mid-transaction must report a failure before the unplug
 * and leave the charge level at 0. The @After hook stops the singleton after every test.
 */
package com.melnenia.lib.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.datecs.audioreader.AudioReader;
import com.melnenia.Screens;
import com.melnenia.lib.reader.utils.drd50.BerTlv;
import com.melnenia.lib.utils.HexUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The audio-jack reader's states on the stand-in reader: plug, card, EMV start, and a pull mid-transaction. */
@RunWith(RobolectricTestRunner.class)
public class DRD50ReaderTest {

    /**
     * A synchronized list, because callbacks may add to it from another thread while the test
     * reads it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * volatile: set in onEMVStart and polled by waitFor.
     */
    private volatile String initMessage;

    @After
    public void stopReader() {
        DRD50Reader.getInstance().stop();
    }

    @Test
    public void chipCardStartsEmvWithTheAmountAndPullingTheReaderFailsTheTransaction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DRD50Reader reader = DRD50Reader.getInstance();
        // The singleton may still be running from an earlier use, so it is stopped before
        // startReader to begin from a known state.
        reader.stop();
        reader.startReader(activity, recorder());
        reader.start(activity);
        // The plug alone leads to plugged, card and emvStart, in that order.
        plug(true);
        Screens.waitFor(5000, () -> initMessage != null);
        assertEquals(Arrays.asList("plugged", "card", "emvStart"), events);

        // Command 4, status 0, the length, the TLV data and the CRC over all before it.
        byte[] frame = HexUtil.hexStringToByteArray(initMessage);
        // Bytes 2 and 3 hold the body length big-endian: the frame minus its 4 header bytes and 2
        // CRC bytes. A 50-byte body, for example, gives a 56-byte frame and 0x0032.
        assertEquals("0400", initMessage.substring(0, 4));
        assertEquals(frame.length - 6, ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF));
        // The CRC sits big-endian in the last two bytes and covers everything before them.
        assertEquals(AudioReader.crcccit(frame, 0, frame.length - 2), ((frame[frame.length - 2] & 0xFF) << 8) | (frame[frame.length - 1] & 0xFF));
        Map<String, String> tags = new LinkedHashMap<>();
        // The TLV body lies between the 4-byte header and the CRC; the LinkedHashMap keeps the
        // tags in frame order.
        for (BerTlv tlv : BerTlv.createList(Arrays.copyOfRange(frame, 4, frame.length - 2))) {
            tags.put(tlv.getTag().toHexValue(), HexUtil.byteArrayToHexString(tlv.getValue()));
        }
        assertEquals(Arrays.asList("C4", "9C", "9F1C", "9F41", "81", "9A", "9F21"), new ArrayList<>(tags.keySet()));
        // In EMV, 81 is the binary amount: getAmount's "120.00" is 12000 minor units, which is
        // 0x2EE0. 9C is the transaction type, 00 here, and 9F41 is the sequence counter, 1 here.
        assertEquals("00002EE0", tags.get("81"));
        assertEquals("00", tags.get("9C"));
        assertEquals("00000001", tags.get("9F41"));

        // Pulling the reader mid-transaction brings onFail first, then onUnplugged.
        plug(false);
        Screens.waitFor(2000, () -> events.contains("unplugged"));
        assertEquals(Arrays.asList("plugged", "card", "emvStart", "fail", "unplugged"), events);
        assertTrue(reader.getChargeLevel() == 0);
    }

    private void plug(boolean in) {
        // The broadcast is sticky, so receivers registered after it still get the current state;
        // state and microphone both set to 1 stand for a headset with a microphone.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", in ? 1 : 0).putExtra("microphone", in ? 1 : 0));
        Screens.idle();
    }

    private DRD50Reader.DRD50ReaderInterface recorder() {
        // Each callback appends a short name to events; getAmount supplies the amount encoded in
        // the init message.
        return new DRD50Reader.DRD50ReaderInterface() {
            @Override public void onFail(String message) { events.add("fail"); }
            @Override public String getAmount() { return "120.00"; }
            @Override public void onCardDetected() { events.add("card"); }
            @Override public void onPlugged() { events.add("plugged"); }
            @Override public void onUnplugged() { events.add("unplugged"); }
            @Override public void onMSRProcess(String trackdata) { events.add("msr"); }
            @Override public void onEMVStart(String initData, String aesKey, String terminalIdHex) {
                events.add("emvStart");
                initMessage = initData;
            }
            @Override public void onEMVProcess(String data) { events.add("emvProcess"); }
            @Override public void onEMVFinalAdvice(String data) { events.add("advice"); }
        };
    }
}
