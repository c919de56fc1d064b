/*
 * Declares a parser's lookahead input: peek characters or ranges relative to the current position,
 * skip forward, and report position.
 */
package com.lanvebex.fl.modeler.parsing;

import java.io.IOException;

public interface ParserInput
{
    final char EOT = 0;

    char peek(int offset) throws IOException;

    void skip(int length) throws IOException;

    int getPosition();

    String peek(int start, int end) throws IOException;
}
