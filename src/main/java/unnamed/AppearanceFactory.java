package unnamed;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.Shader;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.SourceCodeShader;

/**
 * Makes shader appearances of one GLSL program (its sources are the resources {@code /shaders/<name>.vert} and
 * {@code .frag}; without them the appearance is drawn the fixed way) and sets the program's uniform attributes.
 */
public class AppearanceFactory {

    /** the tint of a material that has none: white */
    public static final Object DEFAULT_VALUE = toAttributeValue(Color.WHITE);

    private final GLSLShaderProgram program;

    private AppearanceFactory(GLSLShaderProgram program) {
        this.program = program;
    }

    /** @return the factory of the program {@code name} (a factory without program when its sources are missing) */
    public static AppearanceFactory load(String name) {
        String vertex = resource(name + ".vert");
        String fragment = resource(name + ".frag");
        // Both sources are needed: if either is missing, or the name is empty, the factory has no
        // program and draws the fixed way.
        if (name.isEmpty() || vertex == null || fragment == null) {
            return new AppearanceFactory(null);
        }
        GLSLShaderProgram program = new GLSLShaderProgram();
        program.setShaders(new Shader[] {
                new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_VERTEX, vertex),
                new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_FRAGMENT, fragment) });
        return new AppearanceFactory(program);
    }

    private static String resource(String file) {
        try (InputStream in = AppearanceFactory.class.getResourceAsStream("/shaders/" + file)) {
            // A missing resource gives null; a found one is read whole as UTF-8 text.
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read failure counts as a missing source, so load falls back instead of failing.
            return null;
        }
    }

    /** @return an appearance of the program whose attributes can be changed while it is shown */
    public ShaderAppearance createAppearance(Canvas3D canvas) {
        ShaderAppearance appearance = new ShaderAppearance();
        if (program != null) {
            appearance.setShaderProgram(program);
        }
        ShaderAttributeSet set = new ShaderAttributeSet();
        // Read and write must be allowed before the appearance goes live, or setAttribute and
        // clearAttributes would fail on a shown scene.
        set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
        set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
        appearance.setShaderAttributeSet(set);
        // Lets getShaderAttributeSet be called once the appearance is live.
        appearance.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ);
        return appearance;
    }

    /** @return a handle on the attribute {@code name} of the appearance, added with the zero of {@code type} */
    public AttributeHandle bindAttribute(ShaderAppearance appearance, String name, Class<?> type) {
        // Integer gives 0, GridSize a Point2i at the origin, and any other type a float 0.
        Object zero = type == Integer.class ? Integer.valueOf(0)
                : type == geometry.GridSize.class ? new org.jogamp.vecmath.Point2i() : Float.valueOf(0f);
        return new AttributeHandle(put(appearance, name, zero));
    }

    /** Sets (or adds) the attribute {@code name} of the appearance. */
    public void setAttribute(ShaderAppearance appearance, String name, Object value) {
        ShaderAttribute old = appearance.getShaderAttributeSet().get(name);
        Object v = toShaderValue(value);
        // Changed in place only when the converted class matches the stored one, e.g. Boolean true
        // becomes Integer 1 and updates an Integer attribute; otherwise the attribute is replaced.
        if (old instanceof ShaderAttributeValue && ((ShaderAttributeValue) old).getValue().getClass() == v.getClass()) {
            ((ShaderAttributeValue) old).setValue(v);
        } else {
            put(appearance, name, value);
        }
    }

    /** Removes every attribute of the appearance. */
    public void clearAttributes(ShaderAppearance appearance) {
        appearance.getShaderAttributeSet().clear();
    }

    private static ShaderAttributeValue put(ShaderAppearance appearance, String name, Object value) {
        ShaderAttributeValue attribute = new ShaderAttributeValue(name, toShaderValue(value));
        // Value capabilities let setAttribute change the value in place while the appearance is
        // live.
        attribute.setCapability(ShaderAttributeValue.ALLOW_VALUE_READ);
        attribute.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
        appearance.getShaderAttributeSet().put(attribute);
        return attribute;
    }

    /** @return the value of a material's tint as a shader takes it (an RGB tuple) */
    public static Object toAttributeValue(Color style) {
        // A null colour is taken as white.
        return new geometry.Color3f(style == null ? Color.WHITE : style);
    }

    static Object toShaderValue(Object value) {
        if (value instanceof Boolean) {
            // Java 3D attribute values take no Boolean, so true becomes 1 and false 0; other
            // values pass unchanged.
            return ((Boolean) value) ? 1 : 0;
        }
        return value;
    }
}
