package app.encoding;

import java.io.IOException;
import java.io.Writer;

/**
 * Two ways to render an object as text: streamed to a writer, or returned whole.
 */
public interface ObjectToText {

    /**
     * Writes a text representation of the object to the output writer.
     */
    void writeTo(Object object, Writer writer) throws IOException;

    /**
     * Converts the given object to string.
     */
    String toText(Object object);

}
