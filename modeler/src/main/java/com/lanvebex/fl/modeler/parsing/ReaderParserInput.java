/*
 * Buffers a Reader so a parser can look ahead any distance from its current position. The unread
 * window is buffer[start, end). peek and skip index from start. When they need characters at or
 * past end, they call packAndRead. It slides the window to the front or doubles the buffer, then
 * fills the free space with one read. skip advances both start and position, so getPosition counts
 * every character consumed.
 */
package com.lanvebex.fl.modeler.parsing;

import java.io.IOException;
import java.io.Reader;

public class ReaderParserInput implements ParserInput
{
    private static final int INITIAL_BUFFER_LENGTH = 1024;

    private final Reader reader;
    private char[] buffer;
    private int start;
    private int end;
    private int position;

    public ReaderParserInput(Reader reader)
    {
        this.reader = reader;
        buffer = new char[INITIAL_BUFFER_LENGTH];
        start = 0;
        end = 0;
    }

    @Override
    public char peek(int offset) throws IOException
    {
        if( offset < 0 )
        {
            throw new StringIndexOutOfBoundsException(offset);
        }

        int idx = start + offset;
        // Refills once, and if idx is still at or past end, EOT is returned.
        if( idx >= end )
        {
            packAndRead(offset);
            idx = start + offset;
            if( idx >= end )
            {
                return EOT;
            }
        }

        return buffer[idx];
    }

    @Override
    public String peek(int startOffset, int endOffset) throws IOException
    {
        if (startOffset >= endOffset) {
            if (startOffset == endOffset) {
                return "";
            } else {
                throw new StringIndexOutOfBoundsException(endOffset);
            }
        } else {
            // Peeking the last wanted character loads the range into the buffer. If that peek
            // gives EOT, the range is cut at end. For example, with start 0 and end 5, the range 3
            // to 8 yields the 2 characters at 3 and 4.
            if (peek(endOffset - 1) != EOT) {
                return new String(buffer, start + startOffset, endOffset - startOffset);
            } else {
                return new String(buffer, start + startOffset, Math.max(0, end - start - startOffset));
            }
        }
    }

    @Override
    public void skip(int length) throws IOException
    {
        // Makes room for index length-1 and then clips length to what is buffered, so start never
        // passes end.
        if( length > (end - start) )
        {
            packAndRead(length - 1);
            if( length > (end - start) )
            {
                length = (end - start);
            }
        }
        start += length;
        position += length;
    }

    @Override
    public int getPosition()
    {
        return position;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + " pos: " + position + " buffer: " + (new String(buffer, start, end - start));
    }

    private void packAndRead(int neededFreeSpace) throws IOException
    {
        int availableBuffered = end - start;
        // neededFreeSpace is an offset from start. The buffer doubles until its length exceeds it,
        // so offset 3000 grows 1024 to 4096. The buffered characters are then copied to the front.
        if( neededFreeSpace >= buffer.length )
        {
            int newBufferLength = buffer.length;
            do
            {
                newBufferLength *= 2;
            }
            while( neededFreeSpace >= newBufferLength );
            char[] newBuffer = new char[newBufferLength];
            System.arraycopy(buffer, start, newBuffer, 0, availableBuffered);
            buffer = newBuffer;
            start = 0;
            end = availableBuffered;
        }
        else if( start > 0 )
        {
            // Otherwise, the consumed characters before start are dropped by sliding the window to
            // index 0, which frees room at the back.
            System.arraycopy(buffer, start, buffer, 0, availableBuffered);
            start = 0;
            end = availableBuffered;
        }

        int freeSpace = buffer.length - availableBuffered;
        // A single read into the space after the buffered characters; -1 at end of stream leaves
        // end unchanged.
        int readSize = reader.read(buffer, availableBuffered, freeSpace);
        if( readSize != -1 )
        {
            end += readSize;
        }
    }
}
