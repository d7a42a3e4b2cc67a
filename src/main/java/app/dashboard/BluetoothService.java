/*
 * Runs a serial link to a Bluetooth device over an RFCOMM socket and reports to the caller's
 * Handler through messages: what 1 carries the new state in arg1, 2 carries received bytes in obj,
 * 4 carries the device name and 5 a toast text. connect() starts a connect thread, which on
 * success calls connected(). connected() starts a connected thread that appends each received byte
 * to the shared buffer. startReading() then starts a read thread that waits for enough bytes or a
 * timeout and hands a copy of the buffer to the Handler. write() and writeWithDelay() act only
 * once connected() has set state 3.
 */
package app.dashboard;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothService
{
    /**
     * Fixed service UUID given to createRfcommSocketToServiceRecord when the socket is created.
     */
    private static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    
    private final BluetoothAdapter adapter;
    private final Handler handler;
    private BluetoothConnectThread connectThread;
    private BluetoothConnectedThread connectedThread;
    private BluetoothReadThread readThread;
    /**
     * Changed through setState after construction; write() and writeWithDelay() go ahead only when
     * it is 3.
     */
    private int state;
    private volatile int readCount = 0;
    /**
     * Shared ring buffer filled by the connected thread and drained by the read thread; readCount
     * is the write position and the byte count at once. Both threads change them only while
     * holding the buffer.
     */
    private byte[] buffer = new byte[1024];

    public BluetoothService(Handler handler)
    {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.state = 0;
        this.handler = handler;
    }
    
    /**
     * Reports a failed connect from the connect thread: state 0 first, then a what-5 message whose
     * Bundle holds the text under "toast".
     */
    private void connectionFailed()
    {
        this.setState(0);
        Message msg = this.handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Unable to connect device");
        msg.setData(bundle);
        this.handler.sendMessage(msg);
    }

    /**
     * Called by the connected thread when its read loop ends; it sends the toast first and then
     * sets state 5, the reverse of the order in connectionFailed().
     */
    private void connectionLost()
    {
        Message msg = this.handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Device connection was lost");
        msg.setData(bundle);
        this.handler.sendMessage(msg);
        this.setState(5);
    }

    /**
     * Synchronized so that the state field and the what-1 message, with the state in arg1 and -1
     * in arg2, are set from any thread under the service lock.
     */
    private synchronized void setState(int state)
    {
        this.state = state;
        this.handler.obtainMessage(1, state, -1).sendToTarget();
    }

    /**
     * Only a connect thread still in state 2 is cancelled. Any existing connected thread has its
     * socket closed, which ends its read loop. The new connect thread starts before state 2 is
     * set, and both happen under this lock.
     */
    public synchronized void connect(BluetoothDevice device)
    {
        if (this.state == 2 && this.connectThread != null)
        {
            this.connectThread.cancel();
            this.connectThread = null;
        }

        if (this.connectedThread != null)
        {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }

        this.connectThread = new BluetoothConnectThread(device);
        this.connectThread.start();
        this.setState(2);
    }

    /**
     * Called from the connect thread once the socket is connected. Leftover connect or connected
     * threads are closed first. Then a new connected thread takes the socket, the device name goes
     * out as a what-4 message, and state becomes 3, which enables write().
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device)
    {
        if (this.connectThread != null)
        {
            this.connectThread.cancel();
            this.connectThread = null;
        }

        if (this.connectedThread != null)
        {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }

        this.connectedThread = new BluetoothConnectedThread(socket);
        this.connectedThread.start();
        Message msg = this.handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device.getName());
        msg.setData(bundle);
        this.handler.sendMessage(msg);
        this.setState(3);
    }
    
    /**
     * Replaces any earlier read thread reference and starts a new thread. linesToRead is compared
     * with readCount, which is a byte count, and timeout is in milliseconds.
     */
    public synchronized void startReading(int linesToRead, int timeout)
    {
        if (this.readThread != null)
        {
            this.readThread.cancel();
            this.readThread = null;
        }
        this.readThread = new BluetoothReadThread(linesToRead, timeout);
        this.readThread.setName("ReadingC");
        this.readThread.start();
    }

    public synchronized void stop()
    {
        if (this.connectThread != null)
        {
            this.connectThread.cancel();
            this.connectThread = null;
        }

        if (this.connectedThread != null)
        {
            this.connectedThread.cancel();
            this.connectedThread = null;
        }

        this.setState(0);
    }

    /**
     * The state check and the thread reference are taken under the lock. The write itself runs
     * outside the lock on the caller's thread, so a slow write does not hold up connect() or
     * stop(). Returns silently unless state is 3.
     */
    public void write(byte[] out)
    {
        BluetoothConnectedThread r;
        synchronized (this)
        {
            if (this.state != 3)
                return;
            r = this.connectedThread;
        }
        r.write(out);
    }
    
    /**
     * Runs on the caller's thread, which blocks for about msDelay milliseconds per byte: 4 bytes
     * at 50 ms take roughly 200 ms before startReading() is called.
     */
    public void writeWithDelay(byte[] out, int msDelay, int linesToRead, int timeout)
    {
        BluetoothConnectedThread r;
        synchronized (this)
        {
            if (this.state != 3)
                return;
            r = this.connectedThread;
        }
        r.writeWithDelay(out, msDelay, linesToRead, timeout);
    }
    
    private class BluetoothConnectThread extends Thread
    {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;

        /**
         * If creating the socket throws, socket stays null. run() then fails on it, and because
         * that exception is caught too, it ends in connectionFailed().
         */
        public BluetoothConnectThread(BluetoothDevice device)
        {
            this.device = device;
            BluetoothSocket tmp = null;
            try
            {
                tmp = device.createRfcommSocketToServiceRecord(SERIAL_UUID);
            }
            catch (Exception e)
            {
            }
            this.socket = tmp;
        }

        /**
         * Closing the socket from another thread makes a blocked connect() in run() throw, which
         * leads to connectionFailed().
         */
        public void cancel()
        {
            try
            {
                this.socket.close();
            }
            catch (Exception e)
            {
            }
        }

        public void run()
        {
            this.setName("ConnectThread");
            adapter.cancelDiscovery();
            boolean connected = false;

            try
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                }

                this.socket.connect();
                connected = true;
            }
            catch (Exception connectException)
            {
            }

            // Any failure, including a cancel() from another thread, closes the socket and reports
            // connectionFailed(), which sets state 0.
            if (!connected)
            {
                try
                {
                    this.socket.close();
                }
                catch (Exception e2)
                {
                }
                connectionFailed();
                return;
            }

            // connectThread is cleared under the service lock first, so that connected() does not
            // cancel this thread and close the socket it is being handed.
            synchronized (BluetoothService.this)
            {
                connectThread = null;
            }

            connected(this.socket, this.device);
        }
    }
    
    private class BluetoothConnectedThread extends Thread
    {
        private final InputStream inputStream;
        private final OutputStream outputStream;
        private final BluetoothSocket socket;

        /**
         * Runs inside connected() under the service lock. Resetting readCount makes a new
         * connection start with an empty buffer. If a stream cannot be obtained, its field stays
         * null.
         */
        public BluetoothConnectedThread(BluetoothSocket socket)
        {
            this.socket = socket;
            readCount = 0;

            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try
            {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            }
            catch (Exception e)
            {
            }

            this.inputStream = tmpIn;
            this.outputStream = tmpOut;
        }
        
        public void cancel()
        {
            try
            {
                this.socket.close();
            }
            catch (Exception e)
            {
            }
        }

        /**
         * Writes the whole array at once. An IOException is dropped here, and a broken link shows
         * up through the read loop in run() instead.
         */
        public void write(byte[] buffer)
        {
            try
            {
                this.outputStream.write(buffer);
            }
            catch (IOException e)
            {
            }
        }
        
        /**
         * Sends one byte per write, each after a pause of msDelay ms. An IOException stops the
         * remaining bytes, but startReading() is still called, so a read window follows the send.
         */
        public void writeWithDelay(byte[] buffer, int msDelay, int linesToRead, int timeout)
        {
            byte[] bytes = new byte[1];
            try
            {
                for (int i = 0; i < buffer.length; i++)
                {
                    try
                    {
                        Thread.sleep(msDelay);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    bytes[0] = buffer[i];
                    this.outputStream.write(bytes);
                }
            }
            catch (IOException e)
            {
            }
            startReading(linesToRead, timeout);
        }
        
        /**
         * Reads one byte at a time, blocking in read(), and stores each at readCount. For example,
         * with readCount 1023 the byte fills the last slot and readCount becomes 0, so the next
         * byte overwrites index 0. Closing the socket through cancel() also makes read() throw and
         * ends this loop.
         */
        public void run()
        {
            int value;
            while(true)
            {
                try
                {
                    value = inputStream.read();
                    // End of stream, like an IOException, reports the connection as lost.
                    if (value == -1)
                        throw new IOException("End of stream");
                    synchronized (buffer)
                    {
                        buffer[readCount] = (byte)value;
                        // Start over at the beginning once the buffer is full
                        if (readCount < buffer.length -1)
                        	readCount++;
                        else
                        	readCount = 0;
                    }
                }
                catch (IOException e)
                {
                    connectionLost();
                    return;
                }
            }
        }
    }
    
    /**
     * Waits for the connected thread to collect at least count bytes, or for timeout ms to pass.
     * It then hands a copy of what was collected to the Handler and empties the buffer.
     */
    private class BluetoothReadThread extends Thread
    {
        int count, timeout;
        
        public BluetoothReadThread(int readCount, int readTimeout)
        {
            this.count = readCount;
            this.timeout = readTimeout;
        }

        public void cancel()
        {
        }

        /**
         * Polls readCount every 10 ms without taking the lock, relying on its volatile read.
         * Example with count 20 and timeout 500: if 20 bytes are in by the 120 ms check, the loop
         * ends there; otherwise whatever arrived is sent after about 500 ms.
         */
        public void run()
        {
        	long currentTime = System.currentTimeMillis();
        	while (System.currentTimeMillis() < (currentTime + timeout))
        	{
        		try
                {
                    Thread.sleep(10);
                }
        		catch(Exception e)
        		{}
            	if (readCount >= count)
            		break;
        	}
        	byte[] newBuffer;
        	// The copy and the reset share the buffer lock with the connected thread, so no byte
        	// can be stored between them and then lost. The copy holds indexes 0 to readCount-1
        	// and goes out in obj of a what-2 message.
        	synchronized (buffer)
        	{
        	    newBuffer = Arrays.copyOf(buffer, readCount);
        	    readCount = 0;
        	}
            handler.obtainMessage(2, -1, -1, newBuffer).sendToTarget();
        }
    }
}
