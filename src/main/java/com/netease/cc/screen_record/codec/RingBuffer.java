package com.netease.cc.screen_record.codec;

/** A byte ring of fixed capacity: a write into a full ring drops the oldest bytes. */
class RingBuffer {
    private final byte[] mData;
    private int mRead = 0;
    private int mSize = 0;

    RingBuffer(int capacity) {
        mData = new byte[capacity];
    }

    int CanReadSize() {
        return mSize;
    }

    void WriteBuffer(byte[] src, int length) {
        for (int i = 0; i < length; i++) {
            if (mSize == mData.length) {
                // A full ring drops its oldest byte for each new one. A ring of capacity 4 holding
                // 4 bytes keeps the last 4 after a fifth is written.
                mRead = (mRead + 1) % mData.length;
                mSize--;
            }
            mData[(mRead + mSize) % mData.length] = src[i];
            mSize++;
        }
    }

    /** Copies up to dst.length bytes, oldest first; consume takes them out of the ring. */
    int ReadBuffer(byte[] dst, boolean consume) {
        int count = Math.min(dst.length, mSize);
        for (int i = 0; i < count; i++) {
            dst[i] = mData[(mRead + i) % mData.length];
        }
        // Without consume the ring is left as it was, so the read only peeks.
        if (consume) {
            mRead = (mRead + count) % mData.length;
            mSize -= count;
        }
        return count;
    }
}
