/*
 * Each method takes a field descriptor and a value and returns a StructuredEncoder, so calls can
 * be chained field after field; any call may throw IOException.
 */
package app.encoding;

import java.io.IOException;

/**
 * Encodes values of named fields.
 */
public interface StructuredEncoder {
    StructuredEncoder encodeLong(FieldDescriptor field, long value) throws IOException;

    StructuredEncoder encodeBoolean(FieldDescriptor field, boolean value) throws IOException;

    StructuredEncoder encodeDouble(FieldDescriptor field, double value) throws IOException;

    StructuredEncoder encodeInt(FieldDescriptor field, int value) throws IOException;

    StructuredEncoder encodeObject(FieldDescriptor field, Object value) throws IOException;
}
