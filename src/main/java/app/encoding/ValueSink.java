/*
 * Writes string and boolean values; each write returns a ValueSink for chaining.
 */
package app.encoding;

import java.io.IOException;

public interface ValueSink {

    ValueSink writeString(String value) throws IOException;

    ValueSink writeBoolean(boolean value) throws IOException;

}
