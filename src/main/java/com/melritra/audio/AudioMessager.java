/*
 * Sends device commands as messages to the handler of an AudioWorkerThread, each identified by a
 * what code with an optional argument. startDevice must be called first, because it starts the
 * worker and fetches its handler. Every other public method returns without effect while the
 * worker thread is not alive.
 */
package com.melritra.audio;

/**
 * 1. 打开和关闭设备
 * 2. 写入配置文件
 * 3. 写入密钥
 * 4. 简单指令交互（获取密钥序列号，获取版本号)
 * 5. 启动刷卡并得到结果
 */
public class AudioMessager {
    private AudioCardHandler handler;
    private AudioWorkerThread worker;

    public AudioMessager(AudioHandler handler) {

        worker = new AudioWorkerThread(handler);

    }

    public void startDevice() {
        if (worker.isAlive()) {
            return;
        }
        // Thread.start may be called only once, so a worker that has finished cannot be started
        // again through this instance.
        worker.start();

        handler = worker.getHandler();
        sendCommand(1);
    }

    public void executeConfig() {
        if (!worker.isAlive()) {
            return;
        }
        sendCommand(3);
    }

    public void stopDevice() {
        if (!worker.isAlive()) {
            return;
        }
        sendCommand(2);

    }

    public void getVersion() {
        if (!worker.isAlive()) {
            return;
        }
        sendCommand(5);
    }

    public void getKsn() {
        if (!worker.isAlive()) {
            return;
        }
        sendCommand(7);
    }

    public void setKsn(KeyKsn keyKsn) {
        if (!worker.isAlive()) {
            return;
        }
        sendCommandWithArg(8, keyKsn);
    }


    public void waitForSwipe(int timeout) {
        if (!worker.isAlive()) {
            return;
        }
        // The timeout travels in arg1, and arg2 is fixed at -1.
        handler.obtainMessage(12, timeout, -1).sendToTarget();

    }

    public void powerOn(boolean isPowerOn) {
        if (!worker.isAlive()) {
            return;
        }
        sendCommandWithArg(6, new Boolean(isPowerOn));
    }

    private void sendCommand(int cmd) {
        handler.sendEmptyMessage(cmd);
    }

    private void sendCommandWithArg(int cmd, Object arg) {
        handler.obtainMessage(cmd, arg).sendToTarget();
    }
}
