/*
 * Drives a USB serial device through the D2xx library and reports to the Handler with what 1 for
 * the state in arg1, 2 for received bytes, 3 for a write count, 4 for the chip name and 5 for a
 * toast text. connect() drops any earlier threads and device, then starts a connect thread that
 * opens the device by description, sets 9600 baud and calls connected(). connected() stores the
 * device in the static ftdiDevice and sets state 4. Each read and each write then runs on its own
 * short-lived thread that works on the device it was given: a read thread fills buffer from index
 * 0 with one device.read call, and a delayed write ends by starting such a read. Failures send a
 * toast and call stop(), which sets state 1.
 */
package app.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Arrays;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

public class FtdiService
{
    /**
     * Static, so every FtdiService instance shares it. connected() sets it, connect() closes and
     * clears it, and each read and write thread is handed its value when created.
     */
    public static FT_Device ftdiDevice = null;

    private final Handler handler;
    private FtdiConnectThread connectThread;
    private FtdiReadThread readThread;
    private FtdiWriteThread writeThread;
    private FtdiDelayedWriteThread delayedWriteThread;
    /**
     * Written from index 0 by one read thread at a time, which holds the buffer's lock while
     * reading and copying.
     */
    private byte[] buffer = new byte[1024];
    private int state = 0;
    
    public FtdiService(Handler handler)
    {
        this.handler = handler;
    }
    
    /**
     * Sends the toast text and then calls stop(), which drops thread references and sets state 1.
     */
    private void connectionFailed()
    {
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Unable to connect device");
        msg.setData(bundle);
        handler.sendMessage(msg);
        this.stop();
    }
    
    private void connectionLost()
    {
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", "Device connection was lost");
        msg.setData(bundle);
        handler.sendMessage(msg);
        this.stop();
    }
    
    /**
     * Turns the type from the device info into a display name. For example, 5 gives "FT232R", and
     * any type without a case, such as 0 or 2, falls to the default "FT232B".
     */
    private String chipName(int type)
    {
        String chip;
        switch(type)
        {
            case 1:
                chip = "FT8U232AM";
                break;
            case 3:
                chip = "Unknown";
                break;
            case 4:
                chip = "FT2232";
                break;
            case 5:
                chip = "FT232R";
                break;
            case 6:
                chip = "FT2232H";
                break;
            case 7:
                chip = "FT4232H";
                break;
            case 8:
                chip = "FT232H";
                break;
            case 9:
                chip = "FTDI X_SERIES";
                break;
            default:
                chip = "FT232B";
        }
        return chip;
    }
    
    private synchronized void setState(int state)
    {
        this.state = state;
        handler.obtainMessage(1, state, -1).sendToTarget();
    }
    
    /**
     * Drops every earlier thread reference and closes an open device before the new connect thread
     * starts, so ftdiDevice holds only the new device once connected() runs. The connect thread's
     * constructor, which opens the device, runs here on the caller's thread under the service
     * lock.
     */
    public synchronized void connect(String vpidpid, Context context)
    {
        if (state == 2 && connectThread != null)
        {
            connectThread.cancel();
            connectThread = null;
        }
        
        if (readThread != null)
        {
            readThread.cancel();
            readThread = null;
        }
        
        if (writeThread != null)
        {
            writeThread.cancel();
            writeThread = null;
        }
        
        if (delayedWriteThread != null)
        {
            delayedWriteThread.cancel();
            delayedWriteThread = null;
        }
        
        if (ftdiDevice != null)
        {
            if (ftdiDevice.isOpen())
                ftdiDevice.close();
            ftdiDevice = null;
        }
        
        connectThread = new FtdiConnectThread(vpidpid, context);
        connectThread.start();
        setState(2);
    }
    
    /**
     * Called from the connect thread after the device is configured. ftdiDevice is set before the
     * name message and state 4, so reads and writes started after state 4 get the new device.
     */
    public synchronized void connected(FT_Device device)
    {
        ftdiDevice = device;
        
        if (connectThread != null)
        {
            connectThread.cancel();
            connectThread = null;
        }
        
        Message msg = handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", chipName(device.getDeviceInfo().type));
        msg.setData(bundle);
        handler.sendMessage(msg);
        setState(4);
    }
    
    /**
     * The read thread is handed the current ftdiDevice. linesToRead is a byte count, and timeout
     * goes to device.read as milliseconds.
     */
    public synchronized void startReading(int linesToRead, int timeout, boolean MaxAvailable)
    {
        if (readThread != null)
        {
            readThread.cancel();
            readThread = null;
        }
        
        readThread = new FtdiReadThread(linesToRead, ftdiDevice, timeout, MaxAvailable);
        readThread.setName("ReadingC");
        readThread.start();
    }
    
    /**
     * Closes the device but keeps the static reference, and sets state 0 rather than the 1 that
     * stop() sets. Read and write threads are not touched.
     */
    public synchronized void disconnect()
    {
        // A connect still under way is cancelled, so it does not connect after the disconnect.
        if (connectThread != null)
        {
            connectThread.cancel();
            connectThread = null;
        }
        if (ftdiDevice != null)
            ftdiDevice.close();
        setState(0);
    }
    
    /**
     * Drops every thread reference and sets state 1. ftdiDevice itself is not closed here.
     */
    public synchronized void stop()
    {
        if (connectThread != null)
        {
            connectThread.cancel();
            connectThread = null;
        }
        
        if (readThread != null)
        {
            readThread.cancel();
            readThread = null;
        }
        
        if (writeThread != null)
        {
            writeThread.cancel();
            writeThread = null;
        }
        
        if (delayedWriteThread != null)
        {
            delayedWriteThread.cancel();
            delayedWriteThread = null;
        }
        setState(1);
    }
    
    /**
     * Any earlier write thread reference is dropped, and a new thread writes the whole array to
     * the current ftdiDevice.
     */
    public synchronized void write(byte[] data)
    {
        if (writeThread != null)
        {
            writeThread.cancel();
            writeThread = null;
        }
        
        if (delayedWriteThread != null)
        {
            delayedWriteThread.cancel();
            delayedWriteThread = null;
        }
        
        writeThread = new FtdiWriteThread(data, ftdiDevice);
        writeThread.setName("WritingC");
        writeThread.start();
    }
    
    public synchronized void writeWithDelay(byte[] data, int delay, int linesToRead, int timeout)
    {
        if (delayedWriteThread != null)
        {
            delayedWriteThread.cancel();
            delayedWriteThread = null;
        }
        
        if (writeThread != null)
        {
            writeThread.cancel();
            writeThread = null;
        }
        
        delayedWriteThread = new FtdiDelayedWriteThread(data, ftdiDevice, delay, linesToRead, timeout);
        delayedWriteThread.setName("WritingC");
        delayedWriteThread.start();
    }
    
    private class FtdiConnectThread extends Thread
    {
        private FT_Device device;
        private D2xxManager driver;
           
        /**
         * Runs on the thread calling connect(). The device info list is built before
         * openByDescription looks for the device. If anything throws, device stays null and run()
         * ends in connectionFailed().
         */
        public FtdiConnectThread(String vpidpid, Context context)
        {
            try
            {
                driver =  D2xxManager.getInstance(context);
                int devicecount = driver.createDeviceInfoList(context);
                D2xxManager.FtDeviceInfoListNode[] deviceList = new D2xxManager.FtDeviceInfoListNode[devicecount];
                driver.getDeviceInfoList(devicecount, deviceList);
                    
                device = driver.openByDescription(context, vpidpid);
            }
            catch (Exception e)
            {}
        }
            
        public void cancel()
        {
            try
            {
                device.close();
            }
            catch (Exception e)
            {}
        }
            
        /**
         * A device that is not open, or any exception including a null device, ends in
         * connectionFailed(), which through stop() sets state 1.
         */
        public void run()
        {
            setName("ConnectThread");
             
            try
            {
                if (!device.isOpen())
                {
                    connectionFailed();
                    return;
                }
                    
                // Resets the bit mode, then sets 9600 baud, the framing values and the
                // flow-control values shown.
                device.setBitMode((byte) 0, (byte) 0);
                device.setBaudRate(9600);
                device.setDataCharacteristics((byte) 8, (byte) 0, (byte) 0);
                device.setFlowControl((short) 0, (byte) 11, (byte) 13);
            }
            catch(Exception e)
            {
                connectionFailed();
                return;
            }
                
            // Clearing connectThread first keeps connected() from cancelling this thread, which
            // would close the device being handed over.
            synchronized (FtdiService.this)
            {
                connectThread = null;
            }
                        
            connected(device);
        }
    }
    
    private class FtdiReadThread extends Thread
    {
        private final FT_Device device;
        int timeout, count;
        boolean readAllAvailable;
        
        public FtdiReadThread(int linesToRead, FT_Device ftdDev, int lineReadTimeout, boolean readAll)
        {
            this.count = linesToRead;
            this.timeout = lineReadTimeout;
            this.device = ftdDev;
            this.readAllAvailable = readAll;
        }
        
        public void cancel()
        {}
        
        /**
         * Worked cases for a request of 20 bytes. With readAllAvailable false: 50 queued makes
         * count 50, while 5 queued leaves it at 20 and read() waits up to timeout ms. With
         * readAllAvailable true: 5 queued makes count 5, and 0 queued keeps 20. In every case,
         * 2000 queued is capped at 1024.
         */
        public void run()
        {
            int ret = 0;
            // One read thread at a time fills and copies the shared buffer.
            synchronized (buffer)
            {
                try
                {
                    int len = device.getQueueStatus();
                    if (readAllAvailable)
                    {
                        if (len > 0)
                            count = len;
                    }
                    else
                    {
                        if (len > count)
                            count = len;
                    }
                    if (count > buffer.length)
                    	count = buffer.length;
                    ret = device.read(buffer, count, timeout);
                }
                catch (Exception e)
                {
                    ret = -1;
                }
                
                // -1 means the link dropped, as does an exception.
                if (ret == -1)
                {
                    connectionLost();
                }
                else
                {
                    // A return below -1 is treated as no data, so an empty array is sent.
                    if (ret < -1)
                        ret = 0;
                    byte[] newBuffer = Arrays.copyOf(buffer, ret);
                    handler.obtainMessage(2, -1, -1, newBuffer).sendToTarget();
                }
            }
        }
    }
    
    private class FtdiWriteThread extends Thread
    {
        private final FT_Device device;
        private final byte[] data;
        
        public FtdiWriteThread(byte[] command, FT_Device ftdDev)
        {
            this.data = command;
            this.device = ftdDev;
        }
        
        public void cancel()
        {}
        
        /**
         * Writes the whole array, waiting for it to finish, and sends the count written as a
         * what-3 message. Any exception, such as one from a null device, is reported as a lost
         * connection.
         */
        public void run()
        {
            try
            {
                int written = device.write(data, data.length, true);
                handler.obtainMessage(3, -1, -1, written).sendToTarget();
            }
            catch (Exception e)
            {
                connectionLost();
            }
        }
    }
    
    private class FtdiDelayedWriteThread extends Thread
    {
        private final FT_Device device;
        private final byte[] data;
        private final int delayMs, readCount, readTimeout;
        
        public FtdiDelayedWriteThread(byte[] command, FT_Device ftdDev, int delay, int linesToRead, int timeout)
        {
            this.data = command;
            this.device = ftdDev;
            this.delayMs = delay;
            this.readCount = linesToRead;
            this.readTimeout = timeout;
        }
        
        public void cancel()
        {}
        
        /**
         * Purges with flag 1, then sends one byte per write after a pause of delayMs. For example,
         * 3 bytes at 20 ms take about 60 ms and, with each write returning 1, report 3. An
         * exception stops the rest, but the count is still sent and the read window still starts.
         */
        public void run()
        {
            int writeCount = 0;
            byte[] bytes = new byte[1];
            try
            {
            	device.purge((byte) 1);
                for (int i = 0; i < data.length; i++)
                {
                    try
                    {
                        Thread.sleep(delayMs);
                    }
                    catch(InterruptedException e)
                    {}
                    bytes[0] = data[i];
                    writeCount += device.write(bytes, 1, true);
                }
            }
            catch (Exception e)
            {}
            handler.obtainMessage(3, -1, -1, writeCount).sendToTarget();
            // readCount here is this thread's requested byte count, passed on as the read's
            // linesToRead, with readAll false.
            startReading(readCount, readTimeout, false);
        }
    }
}
