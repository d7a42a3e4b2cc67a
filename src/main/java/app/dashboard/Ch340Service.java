/*
 * Runs the same connect, receive and read-window cycle as the Bluetooth service, but over a USB
 * serial adapter handled by the CH34x driver library, using the same Handler message codes.
 * connect() builds a connect thread whose constructor opens and initialises the driver on the
 * caller's thread. That thread's run() checks the link, sets 9600 baud and calls connected(),
 * which sets state 7 and starts a thread that polls the driver for single bytes into the shared
 * buffer. startReading() starts a read thread that returns a copy of the buffer after enough bytes
 * or a timeout. write() and writeWithDelay() act only in state 7.
 */
package app.dashboard;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Arrays;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

public class Ch340Service
{
    private final Handler handler;
    private Ch340ConnectThread connectThread;
    private Ch340ConnectedThread connectedThread;
    private Ch340ReadThread readThread;
    /**
     * Set through setState; write() and writeWithDelay() act only when it is 7, which connected()
     * sets.
     */
    private int state;
    private volatile int readCount = 0;
    /** Filled by the connected thread and drained by the read thread, each holding the buffer. */
    private byte[] buffer = new byte[1024];
    
    public Ch340Service(Handler handler)
    {
        this.state = 0;
        this.handler = handler;
    }
    
    /**
     * Reports a failed connect from the connect thread: state 0, then a what-5 message with the
     * text under "toast".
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
     * Called by the connected thread when ReadData throws while the thread is still running; it
     * sets state 5 and sends the toast text.
     */
    private void connectionLost()
    {
        this.setState(5);
        Message msg = this.handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Device connection was lost");
        msg.setData(bundle);
        this.handler.sendMessage(msg);
        this.setState(5);
    }
    
    /**
     * The new state goes in arg1 of a what-1 message; synchronized so that threads change state
     * one at a time.
     */
    private synchronized void setState(int state)
    {
        this.state = state;
        this.handler.obtainMessage(1, state, -1).sendToTarget();
    }
    
    /**
     * Only a connect thread still in state 2 is cancelled. Cancelling the connected thread clears
     * its running flag before closing the driver, so its loop ends without reporting a lost
     * connection. The new connect thread's constructor runs here, on the caller's thread and under
     * the service lock.
     */
    public synchronized void connect(Context context)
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
        
        this.connectThread = new Ch340ConnectThread(context);
        this.connectThread.start();
        this.setState(2);
    }
    
    /**
     * Called from the connect thread with an initialised driver. It closes any leftover threads,
     * hands the driver to a new connected thread, reports the fixed name "CH340" as a what-4
     * message and sets state 7.
     */
    public synchronized void connected(CH34xUARTDriver ch340)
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
        
        this.connectedThread = new Ch340ConnectedThread(ch340);
        this.connectedThread.start();
        Message msg = this.handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", "CH340");
        msg.setData(bundle);
        this.handler.sendMessage(msg);
        this.setState(7);
    }
    
    /**
     * Starts a new read thread on each call. With MaxAvailable true, the thread waits for the byte
     * count already buffered rather than for linesToRead.
     */
    public synchronized void startReading(int linesToRead, int timeout, boolean MaxAvailable)
    {
        this.readThread = new Ch340ReadThread(linesToRead, timeout, MaxAvailable);
        this.readThread.setName("Reading");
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
     * Takes the thread reference under the lock and writes outside it on the caller's thread;
     * returns silently unless state is 7.
     */
    public void write(byte[] out)
    {
        Ch340ConnectedThread r;
        synchronized (this)
        {
            if (this.state != 7)
                return;
            r = this.connectedThread;
        }
        r.write(out);
    }
    
    /**
     * Blocks the caller for about msDelay ms per byte before the read window starts.
     */
    public void writeWithDelay(byte[] out, int msDelay, int linesToRead, int timeout)
    {
        Ch340ConnectedThread r;
        synchronized (this)
        {
            if (this.state != 7)
                return;
            r = this.connectedThread;
        }
        r.writeWithDelay(out, msDelay, linesToRead, timeout);
    }
    
    private class Ch340ConnectThread extends Thread
    {
        private CH34xUARTDriver driver;
        
        /**
         * Runs on the thread that calls connect(). The USB manager and the permission action
         * string go to the driver. Any exception is dropped, and run() then decides the outcome
         * through isConnected(). ResumeUsbList return values other than -1 and 0 leave the driver
         * as it is.
         */
        public Ch340ConnectThread(Context context)
        {
            driver = new CH34xUARTDriver((UsbManager) context.getSystemService(Context.USB_SERVICE), context, "cn.wch.wchusbdriver.USB_PERMISSION");
            try
            {
                int retval = driver.ResumeUsbList();
                // -1 means no device was found; the driver is closed and run() then fails at
                // isConnected().
                if (retval == -1)
                {
                    Toast.makeText(context, "Device not found", Toast.LENGTH_SHORT).show();
                    driver.CloseDevice();
                }
                else if (retval == 0)
                {
                    // With no device connection, the open-failed toast is shown but the driver is
                    // not closed here; run() still checks isConnected().
                    if (driver.mDeviceConnection != null)
                    {
                        if (!driver.UartInit())
                        {
                            Toast.makeText(context, "Initialization failed!", Toast.LENGTH_SHORT).show();
                            // Closed, so run() fails at isConnected() as it does for a missing
                            // device.
                            driver.CloseDevice();
                            return;
                        }
                    }
                    else
                    {
                        Toast.makeText(context, "Open failed!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception e)
            {}
        }
        
        /**
         * Closes the driver; used by connect(), connected(), stop() and the failure paths of
         * run().
         */
        public void cancel()
        {
            try
            {
                driver.CloseDevice();
            }
            catch (Exception e)
            {}
        }
        
        /**
         * Any failure closes the driver and reports connectionFailed(), which sets state 0.
         */
        public void run()
        {
            this.setName("ConnectThread");
            try
            {
                if (!driver.isConnected())
                {
                    cancel();
                    connectionFailed();
                    return;
                }
                    
                // Sets 9600 baud with fixed framing values before the driver is handed over.
                driver.SetConfig(9600, (byte) 8, (byte) 1, (byte) 0, (byte) 0);
            }
            catch(Exception e)
            {
                cancel();
                connectionFailed();
                return;
            }
                
            // Clears the service's connectThread field before connected(), so that connected()
            // does not cancel this thread and close the driver it is being handed.
            synchronized (this)
            {
                connectThread = null;
            }
                        
            connected(driver);
        }
    }
    
    private class Ch340ConnectedThread extends Thread
    {
        private CH34xUARTDriver driver;
        /**
         * Volatile, so the read loop sees the change made by cancel() on another thread without
         * delay.
         */
        private volatile boolean running = true;
        
        /**
         * Runs inside connected() under the service lock. Resetting readCount starts the new
         * connection with an empty buffer.
         */
        public Ch340ConnectedThread(CH34xUARTDriver ch340)
        {
            driver = ch340;
            readCount = 0;
        }
        
        /**
         * Nulling the driver makes the next ReadData call in run() throw, which ends the loop.
         * Because running is already false, no loss is reported.
         */
        public void cancel()
        {
            running = false;
            try
            {
                if (driver != null)
                {
                    if (driver.isConnected())
                        driver.CloseDevice();
                    driver = null;
                }
                
            }
            catch (Exception e)
            {}
            
        }
        
        /**
         * Sends the whole array and reports the driver's return value as a boxed Integer in obj of
         * a what-3 message. Exceptions are dropped and no message is sent.
         */
        public void write(byte[] buffer)
        {
            try
            {
                int retval = driver.WriteData(buffer, buffer.length);
                handler.obtainMessage(3, -1, -1, retval).sendToTarget();
            }
            catch (Exception e)
            {}
        }
        
        /**
         * Sums the per-byte returns of WriteData: 3 bytes that each return 1 give 3. An exception
         * stops the remaining bytes, yet the partial sum is still reported and the read window
         * still starts, with MaxAvailable false.
         */
        public void writeWithDelay(byte[] buffer, int msDelay, int linesToRead, int timeout)
        {
            int retval = 0;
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
                    retval += driver.WriteData(bytes, 1);
                }
            }
            catch (Exception e)
            {
            }
            handler.obtainMessage(3, -1, -1, retval).sendToTarget();
            startReading(linesToRead, timeout, false);
        }
        
        /**
         * Asks the driver for at most one byte per call, into bytes[0]. A return of 0 or less
         * stores nothing, and the loop asks again. A stored byte goes in at readCount: at 1023 it
         * fills the last slot and readCount becomes 0.
         */
        public void run()
        {
            byte[] bytes = new byte[10];
            int value = 0;
            while(running)
            {
                try
                {
                    value = driver.ReadData(bytes, 1);
                    if (value > 0)
                    {
                        synchronized (buffer)
                        {
                            buffer[readCount] = bytes[0];
                            // Start over at the beginning once the buffer is full
                            if (readCount < buffer.length - 1)
                                readCount++;
                            else
                               readCount = 0;
                        }
                    }
                }
                catch (Exception e)
                {
                    // A cancelled connection was stopped on purpose, not lost.
                    if (running)
                        connectionLost();
                    break;
                }
            }
        }
    }
    
    /**
     * Waits for count bytes or timeout ms, then sends a copy of the buffer as a what-2 message and
     * empties the buffer.
     */
    private class Ch340ReadThread extends Thread
    {
        int count, timeout;
        boolean useAvailable;
        
        public Ch340ReadThread(int readCount, int readTimeout, boolean wantTrue)
        {
            this.count = readCount;
            this.timeout = readTimeout;
            useAvailable = wantTrue;
        }
        
        /**
         * When useAvailable is set, count becomes the number of bytes already buffered, so in most
         * cases the first check after 10 ms ends the wait. For example, with 12 bytes buffered,
         * count is 12, and those bytes plus any that arrived meanwhile are sent.
         */
        public void run()
        {
            if (useAvailable)
                count = readCount;
            long currentTime = System.currentTimeMillis();
            while (System.currentTimeMillis() < (currentTime + timeout))
            {
                try
                {
                    Thread.sleep(10);
                }
                catch (Exception e)
                {}
                if (readCount >= count)
                    break;
            }
        	byte[] newBuffer;
        	// The copy and the reset are done under the buffer lock shared with the connected
        	// thread, so no byte is stored between them.
        	synchronized (buffer)
        	{
        	    newBuffer = Arrays.copyOf(buffer, readCount);
        	    readCount = 0;
        	}
            handler.obtainMessage(2, -1, -1, newBuffer).sendToTarget();
        }
    }
}
