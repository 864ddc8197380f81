/*
 * Contract for writing one object against an untyped context object.
 */
package app.encoding;

import java.io.IOException;

public interface ObjectWriter {
    void write(Object obj, Object context) throws IOException;
}
