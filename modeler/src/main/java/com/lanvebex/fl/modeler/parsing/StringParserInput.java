/*
 * Reads from a String held in full, so lookahead is plain indexing from position. Out-of-range
 * reads are caught rather than checked beforehand.
 */
package com.lanvebex.fl.modeler.parsing;

public class StringParserInput implements ParserInput
{

    private String string;
    private int position;

    public StringParserInput(String string)
    {
        this.string = string;
        this.position = 0;
    }

    @Override
    public char peek(int offset)
    {
        try
        {
            return string.charAt(position + offset);
        }
        catch( StringIndexOutOfBoundsException ex )
        {
            // Any index past the end, or negative, gives EOT.
            return EOT;
        }
    }

    @Override
    public String peek(int startOffset, int endOffset) {
        try
        {
            return string.substring(position + startOffset, position + endOffset);
        }
        catch( StringIndexOutOfBoundsException ex )
        {
            // When the range runs past the end, returns from startOffset to the string's end, or
            // an empty string if startOffset is already beyond it.
            return string.substring(Math.min(position + startOffset, string.length()));
        }
    }

    @Override
    public void skip(int length)
    {
        // No bounds check: position may move past the end, after which peeks give EOT.
        position += length;
    }

    @Override
    public int getPosition()
    {
        return position;
    }
}
