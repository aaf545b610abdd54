/*
 * Produces stereo audio output on its own thread. run streams a square-wave carrier to an
 * AudioTrack at 44100 Hz until stopPlayback clears running. modulate encodes bytes as sine bursts
 * of two frequencies into pendingSamples and sets continuous; the run loop then plays them once
 * through continuousWrite and falls back to the carrier. Both fields are set and cleared only
 * inside blocks synchronized on this object.
 */
package com.melritra.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

final class PlayThread extends Thread {

    /**
     * 11025 and its integer half 5512 serve as tone frequencies in modulate, not as the playback
     * rate, which stays at 44100.
     */
    private static int sampleRate = 11025;
    private static int tableSize = 32;
    private static int halfRate = sampleRate / 2;
    private boolean continuous = false; // 连续写入状态标志
    private volatile boolean running = true; // 运行标志状态
    private short[] toneBuffer; // 运行缓存区
    private short[] pendingSamples = null; // 待写入 Samples

    private AudioTrack track; // 音频播放类声明
    private int minBufferSize; // AudioTrack Buffer Size

    private Handler handler;

    public PlayThread(Handler playHandler) {
        handler = playHandler;
    }

    public final void run() {
        toneBuffer = new short[20000];
        int mulFactor = 1;
        int cnt2 = 0;
        // 实例化AudioTrack
        minBufferSize = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
                AudioTrack.MODE_STREAM);
        // 循环生成方波，每 10 帧翻转一次
        for (int i = 0; i < minBufferSize; i += 2) {
            cnt2++;
            if ((cnt2 % 10) == 0)
                mulFactor = -mulFactor;
            // 生成左右声道数据 0:左 1:右
            toneBuffer[i] = (short) (mulFactor * 32767); // LEFT
            toneBuffer[i + 1] = (short) (-mulFactor * 32767); // RIGHT
        }
        Log.e("AudioTrackThread", "init");
        float maxVolume = AudioTrack.getMaxVolume();
        track.setStereoVolume(maxVolume, maxVolume);
        track.play(); // 开始播放
        // Sent once after play() starts, with fixed what and arg1 codes.
        handler.obtainMessage(65283, 31, -1).sendToTarget();

        Log.e("AudioTrackThread", "run() AudioTrackThread");
        // In stream mode write blocks until its data is queued, so each pass is paced by playback.
        // Clearing running takes effect only after the current write returns.
        while (running) { // 播放

            if (continuous) { // 写入状态
                continuousWrite(); // 连续写入
            } else {
                track.write(toneBuffer, 0, minBufferSize); // 写入音频轨道
            }

        }

        track.stop();
        track.release();
        super.run();
    }

    /**
     * 连续写入 Samples
     */
    private void continuousWrite() {

        Log.e("AudioTrackThread", "continuousWrite");
        // 尾部缓冲区
        short[] cw_buf = new short[minBufferSize];

        // 用toneBuffer将cw_buf填充
        System.arraycopy(toneBuffer, 0, cw_buf, 0, minBufferSize);

        // pendingSamples is read once under the lock, so the rest of the method works on a stable
        // reference even if modulate replaces it.
        short[] samples;
        synchronized (this) {
            samples = pendingSamples;
        }
        if (samples != null && samples.length != 0) {
            // 获取待播放的声音波形数据的长度
            int len = samples.length;
            // 计算待播放声音要播放的次数
            int cnt = len / minBufferSize;

            // A partial last chunk is copied to the start of cw_buf, whose rest still holds
            // carrier, so every write is a full chunk. Example with minBufferSize 1000 and 2500
            // samples: cnt becomes 3, and the writes are samples 0-999, samples 1000-1999, then
            // cw_buf.
            if ((len % minBufferSize) > 0) {
                System.arraycopy(samples, len - (len % minBufferSize),
                        cw_buf, 0, (len % minBufferSize));
            }

            if ((len % minBufferSize) > 0) {
                cnt++;
            }

            // 进行连续播放，小于播放次数时增加左右声道的截取
            int l = len;
            for (int j = 0; j < cnt; j++) {
                if (l >= minBufferSize) {
                    track.write(samples, (len - l), minBufferSize);
                    l -= minBufferSize;
                } else {
                    track.write(cw_buf, 0, minBufferSize);
                }
            }

        }

        synchronized (this) {
            // The buffer is cleared only if modulate stored nothing new during playback. Otherwise
            // continuous stays true and the newer buffer plays on the next pass.
            if (pendingSamples == samples) {
                pendingSamples = null; // 清空待发送波形
                continuous = false; // 取消连续写入
            }
        }
    }

    /**
     * Each byte becomes a 0 start bit, 8 data bits sent least significant first, and six 1 stop
     * bits, 15 bits in all, each tableSize frames long. A null buffer is ignored. An empty one
     * yields an empty pendingSamples, which continuousWrite simply clears.
     */
    public final void modulate(byte[] sendBuf) {
        synchronized (this) {

            if (sendBuf != null) {
                Log.e("AudioTrackThread", "progress");
                int nBlocks = sendBuf.length; // 字节个数
                int nSinItems = tableSize; // 表大小 32
                BitPhase state = BitPhase.STARTBIT; // 状态为 起始位置
                int bytesProcessed = 0; // 处理的字节为0
                int bitCounter = 0; // 位计数为0
                int idPhase = 0; // 阶段 id
                float[] sin = new float[tableSize]; // 正弦波形表

                // 480 stereo frames are allotted per input byte. Example: 3 bytes give 2880
                // shorts, 1440 frames.
                int totalSamples = ((nBlocks * 480) << 1); // 总的采样数
                // 15 bits of 32 frames give the 480 frames per byte, so the buffer ends exactly
                // after the last stop bit of the last byte.
                short[] buffer = new short[totalSamples]; // 暂存缓冲区

                byte currentByte = 0;// 当前字节零
                byte prevBit = 1; // 前一位 1
                byte currentBit = 0;// 当前位零

                // 采样部分、调频部分
                for (int i = 0; i < totalSamples; i += 2) {

                    // Once the 32 frames of the current bit are used up, the next bit begins, and
                    // after 15 bits the next byte is loaded. The initial STARTBIT state loads the
                    // first byte at frame 0.
                    if (idPhase >= nSinItems) { // 状态位界定：根据相位切换状态

                        state = bitCounter >= 15 ? BitPhase.STARTBIT
                                : BitPhase.NEXTBIT;
                    }
                    switch (state) {
                        case STARTBIT: // 每次取一个字节、包括一个起始和停止位
                            currentByte = sendBuf[bytesProcessed++];
                            if (bytesProcessed >= nBlocks) {
                                bytesProcessed = 0;
                            }

                            bitCounter = 0; // 复位位数为0
                        case NEXTBIT: // 取得实际位数

                            if (bitCounter == 0) { // 取得起始位 0
                                currentBit = 0;

                            } else if (bitCounter >= 9) { // Stop Bit
                                currentBit = 1;

                            } else {
                                currentBit = (byte) ((currentByte >> (bitCounter - 1)) & 1);// 根据位数取得当前字节位1或0
                            }
                            if (currentBit != prevBit) {
                                // A 0 bit takes the 5512 Hz table, about 8 frames per cycle or 4
                                // cycles per bit. A 1 bit takes 11025 Hz, 4 frames per cycle or 8
                                // cycles per bit. The table is rebuilt for every bit.
                                if (currentBit == 0) { // 0 位相位处理 f = 5512Hz
                                    for (byte j = 0; j < tableSize; j++) {
                                        sin[j] = (float) Math
                                                .sin(halfRate
                                                        * (2 * Math.PI / 44100)
                                                        * (j + 1));
                                    }
                                } else { // 1 位相位处理 f = 11025Hz
                                    for (byte j = 0; j < tableSize; j++) {
                                        sin[j] = (float) Math.sin(sampleRate * (2 * Math.PI / 44100) * (j + 1));
                                    }
                                }
                            } else { // 本位与上一位相同
                                if (currentBit == 0) { // 0 位相位处理 f = 5512Hz
                                    for (byte j = 0; j < tableSize; j++) {
                                        sin[j] = (float) Math.sin(halfRate * (2 * Math.PI / 44100) * (j + 1));
                                    }
                                } else { // 1 位相位处理 f = 11025Hz
                                    for (byte j = 0; j < tableSize; j++) {
                                        sin[j] = (float) Math.sin(sampleRate * (2 * Math.PI / 44100) * (j + 1));
                                    }
                                }
                            }

                            bitCounter++; // 位数计数（循环）

                            state = BitPhase.SAMEBIT; // 状态改变 当前状态与上一状态一样
                            prevBit = currentBit; // 记录当前状态（位）
                            idPhase = 0; // 相位计数=0
                        case SAMEBIT: // 状态同上一状态
                        default:
                    }// switch(state)

                    // 左声道
                    buffer[i] = (short) (sin[idPhase % tableSize] * 32767);
                    // 右声道（反相）
                    buffer[i + 1] = (short) (sin[idPhase % tableSize] * -32767);
                    idPhase++;

                }
                // This replaces any buffer that continuousWrite has not yet taken; the run loop
                // plays it on its next pass.
                pendingSamples = buffer; // 将 buffer暂存传给待发数组
                continuous = true;
            }
        }
    }

    public final void stopPlayback() {
        running = false;
    }

    /**
     * Call this only after run has created track. Switching to the minimum volume silences the
     * output without stopping the stream.
     */
    public final void setAudible(boolean on) {
        float maxVolume = AudioTrack.getMaxVolume();
        float minVolume = AudioTrack.getMinVolume();
        if (on) {
            track.setStereoVolume(maxVolume, maxVolume);
        } else {
            track.setStereoVolume(minVolume, minVolume);
        }
    }

    /**
     * 波特率模数状态枚举
     */
    enum BitPhase {
        STARTBIT, SAMEBIT, NEXTBIT, STOPBIT, STARTBIT_FALL, DECODE, DECODENEW
    }

}
