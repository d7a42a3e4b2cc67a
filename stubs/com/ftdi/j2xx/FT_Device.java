/*
 * Stand-in for an open FTDI D2XX device: configures the stand-in serial device and moves bytes to
 * and from it. The baud rate is accepted only when the FTDI divider (BaudRateDivider) reaches it
 * within tolerance.
 */
package com.ftdi.j2xx;

import java.io.IOException;

import standin.SerialDevice;

public class FT_Device {
    private final SerialDevice device;
    private boolean open = true;

    FT_Device(SerialDevice device) {
        this.device = device;
    }

    /** Whether the device is open. */
    public synchronized boolean isOpen() {
        return open && device.isPlugged();
    }

    /** Closes the device. */
    public synchronized void close() {
        open = false;
    }

    /** Device information; type is the chip type. */
    public D2xxManager.FtDeviceInfoListNode getDeviceInfo() {
        D2xxManager.FtDeviceInfoListNode info = new D2xxManager.FtDeviceInfoListNode();
        info.type = device.chipType;
        return info;
    }

    /** Bit mode: 0, 0 is the plain serial mode. */
    public boolean setBitMode(byte mask, byte mode) throws IOException {
        check();
        return mode == 0;
    }

    /** Sets the baud rate through the chip's 3 MHz divisor. */
    public boolean setBaudRate(int baud) throws IOException {
        check();
        if (BaudRateDivider.checkBaudRate3MHz(baud, new int[2], false) != 1)
            return false;
        device.setBaud(baud);
        return true;
    }

    /** Data bits, stop bits, parity. */
    public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) throws IOException {
        check();
        return true;
    }

    /** Flow control with its XON/XOFF characters. */
    public boolean setFlowControl(short flow, byte xon, byte xoff) throws IOException {
        check();
        return true;
    }

    /** Bytes waiting to be read. */
    public int getQueueStatus() throws IOException {
        check();
        return device.available();
    }

    /** Reads up to length bytes, waiting at most timeoutMs; -1 when the device is gone. */
    public int read(byte[] buffer, int length, long timeoutMs) {
        return open ? device.read(buffer, length, timeoutMs) : -1;
    }

    /** Writes length bytes; returns the count written. */
    public int write(byte[] data, int length, boolean wait) throws IOException {
        check();
        return device.write(data, length);
    }

    /** Purges the buffers; bit 1 is the receive buffer. */
    public boolean purge(byte flags) throws IOException {
        check();
        if ((flags & 1) != 0)
            device.purge();
        return true;
    }

    private void check() throws IOException {
        if (!isOpen())
            throw new IOException("device not open");
    }
}
