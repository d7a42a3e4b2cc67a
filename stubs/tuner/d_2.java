/*
 * Stand-in for an open FTDI D2XX device: configures the stand-in serial device and moves bytes to
 * and from it. The baud rate is accepted only when the FTDI divisor (ToneDivider) reaches it within
 * tolerance.
 */
package tuner;

import java.io.IOException;

import standin.SerialDevice;

public class d_2 {
    private final SerialDevice device;
    private boolean open = true;

    /** Device information; f is the chip type. */
    public static class Info {
        public int f;
    }

    d_2(SerialDevice device) {
        this.device = device;
    }

    /** Whether the device is open. */
    public synchronized boolean A() {
        return open && device.isPlugged();
    }

    /** Closes the device. */
    public synchronized void a() {
        open = false;
    }

    public Info e() {
        Info info = new Info();
        info.f = device.chipType;
        return info;
    }

    /** Bit mode: 0, 0 is the plain serial mode. */
    public boolean G(byte mask, byte mode) throws IOException {
        check();
        return mode == 0;
    }

    /** Sets the baud rate through the chip's 3 MHz divisor. */
    public boolean F(int baud) throws IOException {
        check();
        if (ToneDivider.checkTuning3MHz(baud, new int[2], false) != 1)
            return false;
        device.setBaud(baud);
        return true;
    }

    /** Data bits, stop bits, parity. */
    public boolean K(byte dataBits, byte stopBits, byte parity) throws IOException {
        check();
        return true;
    }

    /** Flow control with its XON/XOFF characters. */
    public boolean N(short flow, byte xon, byte xoff) throws IOException {
        check();
        return true;
    }

    /** Bytes waiting to be read. */
    public int i() throws IOException {
        check();
        return device.available();
    }

    /** Reads up to length bytes, waiting at most timeoutMs; -1 when the device is gone. */
    public int E(byte[] buffer, int length, long timeoutMs) {
        return open ? device.read(buffer, length, timeoutMs) : -1;
    }

    /** Writes length bytes; returns the count written. */
    public int S(byte[] data, int length, boolean wait) throws IOException {
        check();
        return device.write(data, length);
    }

    /** Purges the buffers; bit 1 is the receive buffer. */
    public boolean C(byte flags) throws IOException {
        check();
        if ((flags & 1) != 0)
            device.purge();
        return true;
    }

    private void check() throws IOException {
        if (!A())
            throw new IOException("device not open");
    }
}
