/*
 * Records from the microphone and decodes the signal into bytes, then into framed packets that go
 * to the handler. run picks a supported sample rate and feeds each read to processSamples.
 * processSamples turns the spacing of zero crossings into bits, bits into bytes with start and
 * stop bits, and bytes into length-prefixed frames checked by an XOR checksum. The decoder state
 * is static, so all instances share it and it persists across runs.
 */
package com.melritra.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;

final class RecordThread extends Thread {
    private static final String logTag = null;
    /**
     * This field is static as well, so a fallback rate found by one run becomes the first rate
     * tried by the next.
     */
    private static int sampleRate = 22050;
    private static boolean inverted = false;
    private static int bitValue = 0;
    private static int zeroRun = 0;
    private static int syncFound = 0;
    private static int lowCount = 0;
    private static int bitCount = 0;
    private static byte currentByte = 0;
    private static int frameCount = 0;
    private static short curSample = 0;
    private static short prevSample = 0;
    private static short prevPrevSample = 0;
    private static boolean edge = false;
    private static short sample = 0;
    private static int expectedLength = 0;
    private static int bufferPos = 0;
    private static boolean receiving = false;

    private AudioRecord recorder;
    private int bufferSize;

    private volatile boolean running = true;
    private short[] audioBuffer = null;
    private byte[] header = new byte[4];
    private byte[] payload = new byte[512];

    private Handler handler;

    public RecordThread(Handler receiveHandler) {
        this.handler = receiveHandler;
    }

    public static void setInverted(boolean isInverted) {
        inverted = isInverted;
    }

    public final void stopRecording() {
        running = false;
    }

    @Override
    public final void run() { // 线程 启动方法
        // 依次尝试 22050、44100、32000 采样率
        bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, 2);
        // getMinBufferSize returns ERROR_BAD_VALUE for an unsupported rate. If none of the three
        // rates works, run returns before recording and sends no message.
        if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            sampleRate = 44100;
            bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, 2);
            if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
                sampleRate = 32000;
                bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_CONFIGURATION_MONO, 2);
                if (bufferSize == AudioRecord.ERROR_BAD_VALUE) {
                    Log.e(logTag, "not support the frequency!" + sampleRate);
                    return;
                }
            }
        }
        // 实例化 AudioRecord ，用于录音，
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, 2, bufferSize << 1);
        // 录音流 存储 缓冲区 对象
        audioBuffer = new short[bufferSize];
        // 开启 录音
        recorder.startRecording();

        handler.obtainMessage(65282, 47, -1).sendToTarget();

        Log.e("AudioRecordThread", "run() AudioRecordThread");
        // 循环 记录即记录并解码
        while (running) {
            // 将录入的数据读取（写入） 缓冲区audioBuffer
            int readSize = recorder.read(audioBuffer, 0, bufferSize);
            if (readSize > 0) {
                // 处理音频数组
                processSamples(readSize < bufferSize ? Arrays.copyOf(audioBuffer, readSize) : audioBuffer);
            }
        }
        // 停止录音
        recorder.stop();
        recorder.release();
        super.run();
    }

    private void processSamples(short[] buffer) {
        for (int bufferIndex = 0; bufferIndex < buffer.length; bufferIndex++) {
            sample = buffer[bufferIndex];

            // at a sign change, the newest sample is replaced by the previous one
            if ((prevPrevSample < 0 && prevSample >= 0)
                    || (prevPrevSample >= 0 && prevSample < 0)) {
                curSample = sample = prevSample;
            }
            // check for edge to detect state
            if (inverted) {
                edge = (prevPrevSample > 0 && prevSample <= 0);
            } else {
                edge = (prevPrevSample < 0 && prevSample >= 0);
            }

            if (edge) {
                // the number of samples since the last edge decides the bit
                if ((zeroRun >= 3) && (zeroRun <= 8)) {
                    bitValue = 0;
                } else if ((zeroRun > 8) && (zeroRun <= 15)) {
                    bitValue = 1;
                } else {
                    bitValue = 0;
                    syncFound = 0;
                    lowCount = 0;
                }
                zeroRun = 0;
                // Sync needs more than nine consecutive 1 bits, so it comes on the tenth, and any
                // 0 restarts the count.
                if (syncFound == 0) {
                    if (bitValue == 1) {
                        lowCount++;
                        if (lowCount > 9) {
                            syncFound = 1;
                            lowCount = 0;
                            bitCount = 0;
                            zeroRun = 0;
                        }
                    } else {
                        lowCount = 0;
                    }
                } else {
                    // After sync, idle 1 bits are skipped until a 0 start bit arrives. Then 8 bits
                    // shift in from the top, so the first one ends up as bit 0, and bitCount
                    // reaches 9.
                    if (bitCount == 0) // start
                    {
                        if (bitValue == 0) {
                            bitCount = 1;
                            currentByte = 0;
                        }
                    } else if (bitCount < 9) {
                        currentByte = (byte) ((currentByte & 0xFF) >> 1);
                        bitCount++;
                        if (bitValue == 1)
                            currentByte = (byte) ((int) currentByte | 0x80);
                    } else {
                        // A 1 stop bit completes the byte. A 0 here drops sync, and a new run of 1
                        // bits is needed.
                        if (bitValue == 1)
                            bitCount++;
                        else {
                            syncFound = 0;
                            lowCount = 0;
                        }
                    }
                }
            } else if (zeroRun < 50) {
                zeroRun++;
            }
            prevPrevSample = prevSample;
            prevSample = curSample;
            curSample = sample;

            if (bitCount > 9) {
                bitCount = 0;
                if (receiving) {
                    frameCount++;
                }
                // 接收
                byte inByte = currentByte;
                // Outside a frame the latest bytes slide through header, with header[0] the
                // newest. Two fixed marker bytes followed by the current byte start a frame, and
                // that byte is the payload length.
                if (!receiving) {
                    for (int i = 3; i > 0; i--) {
                        header[i] = header[i - 1];
                    }
                    header[0] = inByte;
                    if ((header[2] == (byte)0x65) && (header[1] == (byte)0x56)) {
                        expectedLength = (header[0] & 0xFF);
                        payload[0] = (byte) (expectedLength & 0xFF);
                        bufferPos = 0;
                        receiving = true;
                    }
                }

                if (receiving) {
                    // The length byte also passes through this block. A length of 0 or 1 aborts;
                    // otherwise the byte is stored again as payload[0], and the next bytes fill
                    // payload[1..length]. Lengths are at most 255, well within 512.
                    if (expectedLength < 2) {
                        expectedLength = 0;
                        bufferPos = 0;
                        receiving = false;
                    } else if (bufferPos < (expectedLength + 1)) {
                        payload[bufferPos++] = inByte;
                    } else if (bufferPos == (expectedLength + 1)) {
                        // The checksum is the length XOR 0x33 XOR each payload byte. For length 2
                        // with bytes 0x10 and 0x01: 0x02^0x33=0x31, ^0x10=0x21, ^0x01=0x20.
                        byte sum = (byte) (((byte) expectedLength) ^ ((byte) 0x33));
                        byte flag = 0;

                        for (int i = 0; i < expectedLength; i++) {
                            sum ^= (payload[i + 1]);
                        }

                        // On a match the handler gets ByteUtils.subArray(payload, 1,
                        // expectedLength) as obj, with flag in arg2. A mismatch sends nothing, and
                        // either way the decoder goes back to searching for a header.
                        if (sum == inByte) {
                            flag = (byte) (inByte ^ 0x65 ^ 0x56 ^ expectedLength ^ 0xa6 ^ 0xaa ^ 0xFF);
                            handler.obtainMessage(65281, 15, flag,
                                    ByteUtils.subArray(payload, 1, expectedLength)
                            ).sendToTarget();
                        }
                        expectedLength = 0;
                        bufferPos = 0;
                        receiving = false;
                    }
                }
            }
        }
    }
}
