/*
 * Declares a factory method that takes a class and an encoder and returns another factory.
 */
package app.factory;

import app.encoding.ValueEncoder;

public interface ExtrasFactory {
    ExtrasFactory create(Class clazz, ValueEncoder encoder);
}
