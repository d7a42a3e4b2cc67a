/*
 * Stand-in for a Nissan engine ECU (a device, not rebuilt): answers the Consult protocol at 9600
 * baud from register values, fault codes and a part number that its caller sets. It says nothing
 * before the init sequence FF FF EF, answers each command byte with its complement, echoes A5 r
 * for each register of a read and sends one frame FF n d1..dn when F0 ends a command.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ConsultEcu {
    public static final int BAUD = 9600;
    private static final int NO_FAULT = 0x55;

    private final int[] registers = new int[256];
    private final List<int[]> faults = new ArrayList<>();
    private byte[] partNumber = new byte[0];
    private boolean initialised, registerNext;
    private int command = -1, lastByte1 = -1, lastByte2 = -1;
    private final List<Integer> readList = new ArrayList<>();

    public synchronized void setRegister(int register, int value) {
        registers[register & 0xFF] = value & 0xFF;
    }

    public synchronized void setPartNumber(String text) {
        partNumber = text.getBytes(StandardCharsets.US_ASCII);
    }

    public synchronized void addFault(int code, int starts) {
        faults.add(new int[]{code, starts});
    }

    public synchronized int faultCount() {
        return faults.size();
    }

    /** The bytes the ECU sends back for the bytes it receives. */
    public synchronized byte[] answer(byte[] received) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte value : received) {
            int b = value & 0xFF;
            boolean init = lastByte2 == 0xFF && lastByte1 == 0xFF && b == 0xEF;
            lastByte2 = lastByte1;
            lastByte1 = b;
            if (init) {
                initialised = true;
                command = -1;
                registerNext = false;
                readList.clear();
                out.write(0x10);
            } else if (!initialised || b == 0xFF) {
                continue;
            } else if (registerNext) {
                readList.add(b);
                registerNext = false;
                out.write(b);
            } else if (b == 0xF0) {
                frame(out);
            } else {
                out.write(~b & 0xFF);
                if (b == 0x5A)
                    registerNext = true;
                else if (b == 0x30) {
                    command = -1;
                    readList.clear();
                } else
                    command = b;
            }
        }
        return out.toByteArray();
    }

    /**
     * Each F0 gives one frame in this stub, while a Consult ECU keeps sending frames until it
     * receives 30.
     */
    private void frame(ByteArrayOutputStream out) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (!readList.isEmpty()) {
            for (int register : readList)
                data.write(registers[register]);
        } else if (command == 0xD0) {
            data.write(partNumber, 0, partNumber.length);
        } else if (command == 0xD1) {
            if (faults.isEmpty()) {
                data.write(NO_FAULT);
                data.write(0);
            }
            for (int[] fault : faults) {
                data.write(fault[0]);
                data.write(fault[1]);
            }
        } else if (command == 0xC1) {
            faults.clear();
        } else {
            return;
        }
        out.write(0xFF);
        out.write(data.size());
        out.write(data.toByteArray(), 0, data.size());
        command = -1;
        readList.clear();
    }

    /** Serves a byte stream pair, such as the far end of a Bluetooth socket, on its own thread. */
    public Thread attach(final InputStream fromHost, final OutputStream toHost) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls the stream, since a pipe's blocked reader may wait long for an unflushed
                // write.
                byte[] buffer = new byte[256];
                try {
                    while (true) {
                        int n = fromHost.available();
                        if (n == 0) {
                            Thread.sleep(2);
                            continue;
                        }
                        n = fromHost.read(buffer, 0, Math.min(n, buffer.length));
                        if (n < 0)
                            return;
                        toHost.write(answer(java.util.Arrays.copyOf(buffer, n)));
                        toHost.flush();
                    }
                } catch (IOException | InterruptedException e) {
                    // The host closed its end.
                }
            }
        }, "ConsultEcu");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
