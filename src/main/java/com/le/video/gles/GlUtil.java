/*
 * Static helpers for OpenGL ES 2.0 work: compiling and linking shader programs, creating and
 * deleting RGBA textures and framebuffers, loading a texture from an image file, and building
 * native-order float buffers for vertex data. Every GL call needs a current context on the calling
 * thread. Most helpers call checkGlError after each step; it reads the pending error flag and
 * returns the code rather than throwing. Failures are reported through return values: 0 from
 * createProgram and -1 from loadTexture2DFromFile. The one exception is an incomplete framebuffer,
 * which throws.
 */
package com.le.video.gles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlUtil {
    /**
     * A shared 4x4 identity matrix in column-major float form, filled once by the static
     * initializer at the end of the class.
     */
    public static final float[] identityMatrix = new float[16];

    /**
     * Returns a linked program handle, or 0 if either shader fails to compile or linking fails; a
     * failed link deletes the program before returning 0.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = 0;
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader != 0) {
            int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            if (pixelShader != 0) {
                program = GLES20.glCreateProgram();
                checkGlError("glCreateProgram");
                GLES20.glAttachShader(program, vertexShader);
                checkGlError("glAttachShader");
                GLES20.glAttachShader(program, pixelShader);
                checkGlError("glAttachShader");
                GLES20.glLinkProgram(program);
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                if (linkStatus[0] != GLES20.GL_TRUE) {
                    String info = GLES20.glGetProgramInfoLog(program);
                    GLES20.glDeleteProgram(program);
                    program = 0;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
        return program;
    }

    /**
     * Compiles one shader of the given type; a compile status of 0 deletes the shader and returns
     * 0, which createProgram treats as failure.
     */
    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String info = GLES20.glGetShaderInfoLog(shader);

            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Reads at most one pending GL error and returns it, or GL_NO_ERROR when none is pending, so a
     * caller can compare the result against GL_NO_ERROR.
     */
    public static int checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            break; // сообщение формируется, но не логируется
        }
        return error;
    }

    /**
     * Allocates a direct buffer of four bytes per float in native byte order, as GL expects for
     * client vertex data: eight coordinates take 32 bytes.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        ((Buffer) fb).position(0);
        return fb;
    }

    /**
     * Allocates storage for a width by height RGBA texture without initial pixel data, so its
     * contents are undefined until rendered into; the texture stays bound to GL_TEXTURE_2D on
     * return.
     */
    public static int createTexture2D(int width, int height) {
        checkGlError("genTexture2D start");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");
        int textureHandle = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
        checkGlError("glBindTexture " + textureHandle);

        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR
        );
        GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR
        );

        // Clamping to the edge keeps sampling within the texture and allows dimensions that are
        // not powers of two under ES 2.0.
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE
        );
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE
        );

        checkGlError("glTexParameter");

        return textureHandle;
    }

    public static void deleteTexture2D(int textureId) {
        int[] textures = new int[1];
        textures[0] = textureId;
        GLES20.glDeleteTextures(1, textures, 0);
        checkGlError("deleteTexture2D");
    }

    public static void checkLocation(int location, String label) {
        if (location < 0) {
            Log.w("Grafika", "negative location for " + label);
        }
    }

    /**
     * Writes the first size bytes of bb; an IOException is printed and not rethrown, so the caller
     * gets no signal of failure.
     */
    public static void writeFully(FileOutputStream fos, byte[] bb, int size) {
        try {
            fos.write(bb, 0, size);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a framebuffer with the texture as its color attachment, clears it, and leaves the
     * default framebuffer (0) bound on return.
     */
    public static int createFramebuffer(int texture) {
        checkGlError("genFrameBuffer start");
        int frame_buffer;
        int[] iFrameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, iFrameBuffers, 0);
        checkGlError("glGenFramebuffers");
        frame_buffer = iFrameBuffers[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame_buffer);
        checkGlError("glBindFramebuffer " + frame_buffer);

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        checkGlError("glFramebufferTexture2D");

        // An incomplete framebuffer throws a RuntimeException carrying the status code, unlike the
        // other helpers, which only record GL errors.
        int check_status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (check_status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("Framebuffer not complete, status=" + check_status);
        }

        // Clears the new target to opaque black so the attached texture starts with defined
        // contents.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        checkGlError("prepareFramebuffer done");
        return frame_buffer;
    }

    /**
     * Returns a texture handle holding the decoded image, or -1 when the file name is null or the
     * file cannot be decoded.
     */
    public static int loadTexture2DFromFile(String fileName) {
        if (fileName == null) {
            return -1;
        }

        checkGlError("genTexture2D start");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTexturesExt");
        int tex_id = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex_id);
        checkGlError("glBindTexture " + tex_id);

        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
        // On a decode failure the texture generated above is deleted before returning -1.
        if (bitmap == null) {
            deleteTexture2D(tex_id);
            return -1;
        }
        int nWidth = bitmap.getWidth();
        int nHeight = bitmap.getHeight();

        // Sized at four bytes per pixel to match the RGBA upload: a 640 by 480 image needs
        // 1,228,800 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(nWidth * nHeight * 4);
        bitmap.copyPixelsToBuffer(buffer);
        ((Buffer) buffer).rewind();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, nWidth, nHeight,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

        GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR
        );
        GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR
        );

        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE
        );

        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE
        );

        checkGlError("glTexParameter");

        return tex_id;
    }

    /**
     * After deletion the default framebuffer is bound again, so later draws do not target a
     * deleted object.
     */
    public static void deleteFramebuffer(int framebuffer) {
        int[] framebuffers = new int[1];
        framebuffers[0] = framebuffer;
        GLES20.glDeleteFramebuffers(1, framebuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        checkGlError("deleteFrameBuffer");
    }

    static {
        // Runs once when the class loads, so identityMatrix is filled before any other code can
        // read it.
        Matrix.setIdentityM(identityMatrix, 0);
    }
}
