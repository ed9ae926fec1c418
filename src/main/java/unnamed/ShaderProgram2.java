/*
 * Reads shader source from assets under shaders/glsl100/ and compiles it as one GL shader. After a
 * successful compile it reads the attribute name and location pairs stored after the source.
 * release deletes that shader by its handle.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

public final class ShaderProgram2 implements GlResource {

    public String shaderPath;

    public final ObjectList attributeLocations;
    public final ObjectList attributeNames;
    /**
     * Holds the id returned by glCreateShader.
     */
    public int programHandle;

    public ShaderProgram2() {
        this.attributeNames = new ObjectList();
        this.attributeLocations = new ObjectList();
    }

    @Override
    public final void release() {
        GLES20.glDeleteShader(programHandle);
    }

    public final void compileShader(int type, String path) {
        BinaryReader reader = Assets.open("shaders/glsl100/".concat(path));
        String shaderSource = reader.readString();
        programHandle = GLES20.glCreateShader(type);
        GLES20.glShaderSource(programHandle, shaderSource);
        GLES20.glCompileShader(programHandle);
        int[] status = new int[1];
        // 35713 = GL_COMPILE_STATUS
        GLES20.glGetShaderiv(programHandle, 35713, status, 0);

        // On failure the log is written and the shader deleted. programHandle keeps the deleted
        // id, no attribute data is read, and reader.buffer stays set.
        if (status[0] == 0) {
            Logger.log("SHADER ERROR: " + GLES20.glGetShaderInfoLog(programHandle));
            GLES20.glDeleteShader(programHandle);
        } else {
            Logger.log("SHADER OK: ".concat(path));

            // After the source string, the buffer holds a 16-bit count followed by that many pairs
            // of a string name and a 16-bit location.
            short attributeCount = ((ByteBuffer) reader.buffer).getShort();

            for (int i = 0; i < attributeCount; ++i) {
                String name = reader.readString();
                short location = ((ByteBuffer) reader.buffer).getShort();
                attributeNames.add(name);
                // Names and locations are appended in step, so the same index links each name to
                // its location.
                attributeLocations.add(new Integer(location));
            }

            reader.buffer = null;
        }
    }
}
