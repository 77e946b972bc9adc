package bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import logging.AppLogger;

/**
 * Abstract class for reading and writing size-prefixed messages.
 */
public abstract class MessageChannel
{
    /** Identifies if the service has been stopped. */
    public boolean stopped = true;

    /**
     * Reads a size-prefixed message from the given stream. The message is
     * stored in the given buffer, which is valid until the next call to readMessage.
     * @param is Source input stream.
     * @param mBuf Buffer to store the message.
     * @return The data parsed from the stream.
     * @throws IOException If a read error occurs.
     */
    public static byte[] readMessage(InputStream is, MessageBuffer mBuf) throws IOException
    {
        //
        // Your inferior Java compiler does not give you true integer overflow
        // errors, so it is up to you to avoid overflow conditions in your code.
        // If that is not painful enough, you must juggle between signed and
        // unsigned integral types to muck through the day.
        //

        mBuf.phase = 0;
        // Phases 0 and 1 read the little-endian size, and phase n ≥ 2 stores data byte n-2. For
        // example, bytes 0x10, 0x02 give size 0x0210 = 528, so the loop ends when phase reaches
        // 530.
        do
        {
            int t = is.read();
            if (t < 0)
                throw new IOException("End of stream while reading message");
            if (mBuf.phase == 0)
                mBuf.size = (short) (t & 0x00ff);
            else if (mBuf.phase == 1)
            {
                mBuf.size += (short) (((t << 8) & 0xff00));
                // A high byte of 0x80 or more makes the short negative, so those sizes fail here,
                // as does zero. The accepted range is 1 to 8192. A bad size is thrown unchecked,
                // not as IOException.
                if (mBuf.size <= 0 || mBuf.size > 8192)
                    throw new RuntimeException("Invalid message size " + mBuf.size);

                mBuf.data = new byte[mBuf.size];
            }
            else
                mBuf.data[mBuf.phase - 2] = (byte) t;

            ++mBuf.phase;

            // The first two phases read the size, the rest fill the data.
        } while (mBuf.phase - 2 != mBuf.size);

        // The returned array is allocated per message, so the next call replaces mBuf.data rather
        // than overwriting it.
        mBuf.phase = 0;
        return mBuf.data;
    }

    /**
     * Writes a size-prefixed message to the given stream.
     * @param data The message data.
     * @param out Destination output stream.
     * @return {@code true} if successful.
     */
    public final synchronized boolean writeMessage(byte[] data, OutputStream out)
    {
        // While stopped, nothing is written and the caller only gets false.
        if (stopped)
            return false;

        try
        {
            //Write two-byte header containing size of message
            int b1 = data.length & 0x000000ff;
            // Low byte first, matching readMessage. For example, 528 bytes go out as 0x10, 0x02.
            // Only the low 16 bits of the length are sent.
            int b2 = (data.length >>> 8) & 0x000000ff;

            out.write(b1);
            out.write(b2);
            out.write(data, 0, data.length);
            return true;
        }
        catch (IOException ioEx)
        {
            // I/O failures are logged and reported as false, and stopped is left unchanged.
            AppLogger.log(Level.SEVERE, ioEx.getMessage(), ioEx);
            return false;
        }
    }
}
