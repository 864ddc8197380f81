/*
 * Immutable identifier of an encoded field: a name plus annotations stored by annotation type.
 * Instances come from of(), with no annotations, or from a Builder that copies its collected
 * annotations into an unmodifiable map at build. Equality and hashing use both the name and the
 * annotations.
 */
package app.encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {

    private final String name;
    /**
     * Keyed by annotation class, so a descriptor holds at most one annotation per type.
     */
    private final Map properties;

    private FieldDescriptor(String type, Map properties) {
        this.name = type;
        this.properties = properties;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when no annotation of that type was added.
     */
    public Annotation getProperty(Class type) {
        return (Annotation) properties.get(type);
    }

    @Override
    public boolean equals(Object second) {
        if (this == second) {
            return true;
        }
        if (!(second instanceof FieldDescriptor))
            return false;
        FieldDescriptor that = (FieldDescriptor) second;
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        // Combines the same two parts that equals compares, so equal descriptors always hash
        // alike.
        return (name.hashCode() * 31) + properties.hashCode();
    }

    @Override
    public String toString() {
        return "FieldDescriptor{" + "name=" + this.name + ", properties=" + this.properties.values() + "}";
    }

    public static final class Builder {
        private final String name;
        /**
         * Stays null until the first addProperty, so a build without annotations uses the empty
         * map.
         */
        private Map properties = null;

        Builder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            // The copy keeps later addProperty calls on this builder from altering descriptors
            // already built.
            return new FieldDescriptor(this.name, this.properties == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap(this.properties)));
        }

        public Builder addProperty(Annotation annotation) {
            if (this.properties == null) {
                this.properties = new HashMap();
            }
            // A second annotation of the same type replaces the first.
            this.properties.put(annotation.annotationType(), annotation);
            return this;
        }
    }

}
