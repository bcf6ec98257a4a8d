package com.netease.cc.screen_record.codec.screencapture;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * Draws a texture on a quad of the current viewport, blended over what is there (the watermarks'
 * alpha shows the frame under them).
 */
public class CCVImageRender {
    private final float[] mIdentity = new float[16];

    public CCVImageRender() {
        Matrix.setIdentityM(mIdentity, 0);
    }

    /** texMatrix null draws the texture as it is. */
    public void RenderWaterMark(int textureId, float[] texMatrix, CCVProgram program,
                                FloatBuffer vertex, FloatBuffer texCoord) {
        program.use();
        // Blending is turned on only for this draw and turned off at the end, so later draws are
        // unaffected.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(program.target, textureId);
        GLES20.glUniform1i(program.sTexture, 0);
        // Screen frames pass the SurfaceTexture's matrix; null uses the identity.
        GLES20.glUniformMatrix4fv(program.uTexMatrix, 1, false, texMatrix != null ? texMatrix : mIdentity, 0);
        // The buffers are rewound because glVertexAttribPointer reads a client array from the
        // buffer's current position.
        vertex.position(0);
        GLES20.glVertexAttribPointer(program.aPosition, 2, GLES20.GL_FLOAT, false, 0, vertex);
        GLES20.glEnableVertexAttribArray(program.aPosition);
        texCoord.position(0);
        GLES20.glVertexAttribPointer(program.aTexCoord, 2, GLES20.GL_FLOAT, false, 0, texCoord);
        GLES20.glEnableVertexAttribArray(program.aTexCoord);
        // Four vertices as a strip make the quad, so the arrays must list bottom left, bottom
        // right, top left, top right.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(program.aPosition);
        GLES20.glDisableVertexAttribArray(program.aTexCoord);
        // Unbound again so no texture is left on unit 0 for the next draw.
        GLES20.glBindTexture(program.target, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /** The render holds no GL objects of its own; the program's are freed by CCVProgram.Reset. */
    public void Reset() {
    }
}
