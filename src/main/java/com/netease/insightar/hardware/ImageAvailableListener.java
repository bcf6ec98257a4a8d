/*
 * Copies each camera2 frame into Camera2Controller's previewBuffer and sends it to the input
 * callback with a wall-clock timestamp. It detects the chroma layout from the U plane's pixel
 * stride, and switches previewFormat and tells the callback when that layout changes. Frame
 * counting here drives getFps, the no-frame check in FocusTimeoutTask and the periodic GcRunnable.
 */
package com.netease.insightar.hardware;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;

class ImageAvailableListener implements ImageReader.OnImageAvailableListener{

    final Camera2Controller camera;

    ImageAvailableListener(Camera2Controller camera) {
        this.camera = camera;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        // Counted before the buffer checks, so frames that are skipped still count.
        camera.frameCount++;
        if (camera.previewByteBuffer == null || camera.previewBuffer == null)
            return;
        Image image = imageReader.acquireNextImage();
        if (image == null)
            return;
        int format = image.getFormat();
        Image.Plane[] planes = image.getPlanes();
        int pixelCount = image.getWidth() * image.getHeight();
        if (format == ImageFormat.YUV_420_888) {
            // A pixel stride of 2 means interleaved chroma; a stride of 1 means separate U and V
            // planes.
            int channelCount = planes[1].getPixelStride();
            // Planar chroma (pixel stride 1) is reported as a separate format
            if(channelCount == 1)
                format = CameraController.FORMAT_NV21;
            if (format != camera.previewFormat) {
                camera.previewFormat = format;
                if(camera.inputCallback != null)
                    camera.inputCallback.onFormatChanged();
            }

            // Each plane is copied, then the position is set to a fixed offset, so the layout does
            // not depend on how long the plane buffer is. For 640x480 with stride 2: Y at 0, U at
            // 307200, V at 460800, ending at 614400.
            if (camera.previewFormat == ImageFormat.YUV_420_888) {
                camera.previewByteBuffer.clear();
                int offset = 0;

                camera.previewByteBuffer.put(planes[0].getBuffer());
                offset += pixelCount;
                camera.previewByteBuffer.position(offset);

                camera.previewByteBuffer.put(planes[1].getBuffer());
                offset += channelCount * pixelCount / 4;
                camera.previewByteBuffer.position(offset);

                camera.previewByteBuffer.put(planes[2].getBuffer());
                offset += planes[2].getPixelStride() * pixelCount / 4;
                camera.previewByteBuffer.position(offset);

                camera.previewByteBuffer.flip();
                camera.previewByteBuffer.get(camera.previewBuffer);
            } else {
                // Here the U and V offsets each advance by half the pixel count: for 640x480, U at
                // 307200, V at 460800, total 614400.
                camera.previewByteBuffer.clear();
                int offset = 0;

                camera.previewByteBuffer.put(planes[0].getBuffer());
                offset += pixelCount;
                camera.previewByteBuffer.position(offset);

                camera.previewByteBuffer.put(planes[1].getBuffer());
                offset += pixelCount / 2;
                camera.previewByteBuffer.position(offset);

                camera.previewByteBuffer.put(planes[2].getBuffer());
                offset += pixelCount / 2;
                camera.previewByteBuffer.position(offset);

                camera.previewByteBuffer.flip();
                camera.previewByteBuffer.get(camera.previewBuffer);
            }
            // Leaves the buffer ready for the next frame's clear and copy.
            camera.previewByteBuffer.rewind();


            double time = System.currentTimeMillis() / 1000.0;
            // getTimestamp is in nanoseconds; dividing by 1e9 gives seconds.
            double imageStamp = image.getTimestamp() / 1000000000.0;
            // The first frame after open or close pairs wall time with sensor time. Later frames
            // get base + (sensor - sensorBase); for example, base 1000.0 and sensor 50.0, then
            // sensor 50.033 gives 1000.033.
            if (camera.syncedFrames <= 0) {
                camera.systemTimeBase = time;
                camera.cameraTimeBase = imageStamp;
                camera.syncedFrames += 1;
            }
            if (camera.inputCallback != null && camera.syncedFrames > 0) {
                double timestamp = camera.systemTimeBase + imageStamp - camera.cameraTimeBase;
                camera.inputCallback.onPreviewData(camera.previewBuffer,timestamp);
            }
        }
        image.close();

        // The GC is posted to the same background thread, so it runs after this frame's handling
        // returns; the 600th, 1200th and so on frames trigger it.
        if (camera.frameCount % 600 == 0) {
            camera.backgroundHandler.post(new GcRunnable(this));
        }
    }
}
