/*
 * Holds one unit of work for the writer queue. With the finish flag unset, it is a data chunk: hex
 * text, a write offset, a byte count and a target path. With the flag set, it is a marker that
 * counts toward partCount finished parts of that path. Static helpers convert between bytes and
 * uppercase hex text. mSize is not set by the constructor and is read only through its getter.
 */
package com.netease.download.downloadpart.insertCenter;

public class InsertData implements Comparable {
    private static final String TAG = "InsertData";


    private String mData = null;
    private long mWOffset = 0;
    private long mSize = 0;
    private int mDataCount = 0;
    private String mFilePath = null;
    private boolean mIsFinish = false;
    /**
     * Defaults to -1, and checkFinish ignores any marker whose partCount is 0 or less.
     */
    private int mPartCount = -1;
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();


    public InsertData(String data, long offeset, int dataCount, String filePath, boolean isFinish, int partCount) {
        super();
        this.mData = data;
        this.mWOffset = offeset;
        this.mDataCount = dataCount;
        this.mFilePath = filePath;
        this.mIsFinish = isFinish;
        this.mPartCount = partCount;
    }

    public String getmData() {

        return mData;
    }

    public void setmData(String m) {
        this.mData = m;
    }

    public long getmWOffset() {
        return mWOffset;
    }

    public void setmWOffset(long size) {
        this.mWOffset = size;
    }

    public long getmSize() {
        return mSize;
    }

    public void setmSize(long size) {
        this.mSize = size;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String path) {
        this.mFilePath = path;
    }

    public boolean ismIsFinish() {
        return mIsFinish;
    }

    public void setmIsFinish(boolean b) {
        this.mIsFinish = b;
    }

    public int getmPartCount() {
        return mPartCount;
    }

    public void setmPartCount(int partCount) {
        this.mPartCount = partCount;
    }

    public int getmDataCount() {
        return mDataCount;
    }

    public void setmDataCount(int dataCount) {
        this.mDataCount = dataCount;
    }


    /**
     * Every item compares equal to every other, so this comparison imposes no order.
     */
    @Override
    public int compareTo(Object o) {

        return 0;
    }


    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Null or empty input returns null. The text is uppercased first so that lowercase digits
     * decode too. With an odd length, the last digit is dropped. For example, "0aFF" becomes
     * {0x0A, (byte) 0xFF}.
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] d = null;
        if (null == hexString || hexString.equals("")) {
            return d;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    @Override
    public String toString() {
        // The end position here is the offset just past the last byte, while InsertCenter's log
        // shows the last byte itself.
        String ret = " 是否完成=" + mIsFinish + ", 开始位置=" + mWOffset + ", 结束位置=" +
                (mWOffset + mDataCount) + ", 字节数=" + mDataCount + "，文件路径=" + mFilePath;

        return ret;
    }

}
