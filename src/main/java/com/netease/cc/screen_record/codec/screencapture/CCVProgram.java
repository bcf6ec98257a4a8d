package com.netease.cc.screen_record.codec.screencapture;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * A GLES 2 program that draws one texture through a texture matrix: a 2D texture, or the external
 * (OES) texture of a SurfaceTexture. Built on first use on the thread whose context is current.
 */
public class CCVProgram {
    private static final String VERTEX_SHADER = "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    private static final String FRAGMENT_BODY = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform %s sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";

    final int target;
    private final String mFragmentShader;
    private int mProgram = 0;
    int aPosition;
    int aTexCoord;
    int uTexMatrix;
    int sTexture;

    public CCVProgram() {
        this(false);
    }

    public CCVProgram(boolean externalTexture) {
        // The bind point RenderWaterMark uses: an OES texture is sampled only when bound to
        // GL_TEXTURE_EXTERNAL_OES.
        target = externalTexture ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        // The #extension line must come before any other statement in the shader, so it is put
        // ahead of the precision line.
        mFragmentShader = externalTexture
                ? "#extension GL_OES_EGL_image_external : require\n" + String.format(FRAGMENT_BODY, "samplerExternalOES")
                : String.format(FRAGMENT_BODY, "sampler2D");
    }

    void use() {
        // Built on first use rather than in the constructor, because GL calls need a current
        // context.
        if (mProgram == 0) {
            mProgram = GLES20.glCreateProgram();
            GLES20.glAttachShader(mProgram, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(mProgram, compile(GLES20.GL_FRAGMENT_SHADER, mFragmentShader));
            GLES20.glLinkProgram(mProgram);
            // A failed link throws, and the attribute and uniform locations are never read.
            int[] status = new int[1];
            GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                throw new RuntimeException("program link failed: " + GLES20.glGetProgramInfoLog(mProgram));
            }
            aPosition = GLES20.glGetAttribLocation(mProgram, "aPosition");
            aTexCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
            uTexMatrix = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");
            sTexture = GLES20.glGetUniformLocation(mProgram, "sTexture");
        }
        GLES20.glUseProgram(mProgram);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 is GL_FALSE, which means the compile failed.
        if (status[0] == 0) {
            throw new RuntimeException("shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * mProgram goes back to 0, so the next use rebuilds the program and fetches its locations
     * again in the context current then.
     */
    public void Reset() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }
}
