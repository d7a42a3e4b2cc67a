/*
 * Stand-in for a USB serial cable (an FTDI or CH340 chip) with an ECU at its far end. Bytes that
 * the host writes go to the ECU stand-in while the line runs at its 9600 baud; the ECU's answers
 * queue up for the host to read. A cable with no ECU (null) answers nothing. Unplugging ends reads
 * and writes.
 */
package standin;

import java.io.IOException;

public final class SerialDevice {
    public final int vid, pid, chipType;
    public final String description;
    private final ConsultEcu ecu;
    private final byte[] rx = new byte[4096];
    private int rxCount;
    private int baud;
    private boolean plugged = true;

    public SerialDevice(int vid, int pid, int chipType, String description, ConsultEcu ecu) {
        this.vid = vid;
        this.pid = pid;
        this.chipType = chipType;
        this.description = description;
        this.ecu = ecu;
    }

    public synchronized boolean isPlugged() {
        return plugged;
    }

    synchronized void unplug() {
        plugged = false;
        notifyAll();
    }

    public synchronized void setBaud(int baud) {
        this.baud = baud;
    }

    public synchronized int write(byte[] data, int length) throws IOException {
        if (!plugged)
            throw new IOException("device unplugged");
        byte[] out = new byte[length];
        System.arraycopy(data, 0, out, 0, length);
        // The ECU only understands the line at 9600 baud; at any other rate it sees no command.
        byte[] answer = baud == ConsultEcu.BAUD && ecu != null ? ecu.answer(out) : new byte[0];
        for (byte b : answer)
            if (rxCount < rx.length)
                rx[rxCount++] = b;
        notifyAll();
        return length;
    }

    /** Waits up to timeoutMs for length bytes; returns what arrived, or -1 once unplugged. */
    public synchronized int read(byte[] buffer, int length, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        long left;
        while (plugged && rxCount < length && (left = end - System.currentTimeMillis()) > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (!plugged)
            return -1;
        int n = Math.min(length, rxCount);
        System.arraycopy(rx, 0, buffer, 0, n);
        System.arraycopy(rx, n, rx, 0, rxCount - n);
        rxCount -= n;
        return n;
    }

    public synchronized int available() {
        return rxCount;
    }

    public synchronized void purge() {
        rxCount = 0;
    }
}
