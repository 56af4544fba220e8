package unnamed;

import org.jogamp.java3d.ShaderAttributeValue;

/**
 * A shader attribute bound to an appearance ({@link AppearanceFactory#bindAttribute}): setting it changes the value
 * the shader gets.
 */
public class AttributeHandle {

    private final ShaderAttributeValue attribute;

    AttributeHandle(ShaderAttributeValue attribute) {
        this.attribute = attribute;
    }

    /** @param value the new value (a Float, an Integer, a vecmath tuple; a Boolean is passed as 0 or 1) */
    public void set(Object value) {
        // Converted first, so that a Boolean reaches the shader as 0 or 1.
        attribute.setValue(AppearanceFactory.toShaderValue(value));
    }
}
