/*
 * Encodes one data object into an untyped target; may throw IOException.
 */
package app.encoding;

import java.io.IOException;

public interface ValueEncoder {
    void encode(Object data, Object target) throws IOException;
}
