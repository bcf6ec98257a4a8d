/*
 * Draws a given texture through lazily created CCVImageRender and CCVProgram objects, using vertex
 * and texture-coordinate buffers supplied by the caller. resetOpenGlData and release drop both
 * objects and the two buffers, so the next draw rebuilds them.
 */
package com.netease.cc.screen_record.codec.screencapture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureRender {

    private CCVImageRender ccRender = null;
    private CCVProgram ccProgram = null;
    // 顶点坐标
    private FloatBuffer fbVertex = null;

    private FloatBuffer fbTexture = null;

    private int privacyBitmapWidth = 0;
    private int privacyBitmapHeight = 0;
    // 输出视频宽
    private int mTargetVideoWidth = 0;
    // 输出视频高
    private int mTargetVideoHeight = 0;
    private float[] vertexArr = null;

    TextureRender() {

    }

    /**
     * 分配顶点和纹理坐标缓冲区
     */
    public void init() {
        if (fbVertex == null) {
            // 32 bytes hold eight floats, four x,y pairs, in native byte order as GL expects for
            // client-side buffers.
            fbVertex = ByteBuffer.allocateDirect(32)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            fbTexture = ByteBuffer.allocateDirect(32)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }

        if (fbVertex == null) {
            fbVertex.put(TextureRotationUtil.CUBE).position(0);
            fbTexture.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);
        }
    }

    public void setOutputSize(int outputWidth, int outputHeight) {
        mTargetVideoWidth = outputWidth;
        mTargetVideoHeight = outputHeight;
    }

    /**
     * Uses the buffers passed in, not the fields, and always returns 0.
     */
    public int renderToTexture(int textureID, FloatBuffer mVertexBuffer, FloatBuffer mTextureBuffer) {
        if (ccRender == null)
        {
            ccRender = new CCVImageRender();
        }

        if (ccProgram == null)
        {
            ccProgram = new CCVProgram();
        }
        ccRender.RenderWaterMark(textureID, null, ccProgram, mVertexBuffer, mTextureBuffer);

        return 0;
    }

    public void resetOpenGlData() {
        if (ccProgram != null) {
            // Reset runs on each object before its reference is dropped; the next renderToTexture
            // creates new ones.
            ccProgram.Reset();
            ccProgram = null;
        }

        if (ccRender != null) {
            ccRender.Reset();
            ccRender = null;
        }

        // Cleared so the next init allocates fresh buffers.
        fbVertex = null;
        fbTexture = null;
    }

    public void release() {
        resetOpenGlData();
    }
}
