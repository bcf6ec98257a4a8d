/*
 * Builds URL-encoded query strings and buffers response streams for the fetch code. It also
 * compares the local clock with NTP time, and any failure counts as a correct clock.
 */
package com.netease.mpay.oversea.scan.server.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

public class NetUtils {

    /**
     * Returns null for a null or empty list, or if UTF-8 encoding is rejected.
     */
    public static String encodeQs(ArrayList<NameValuePair> data) {
	    String s = null;
		if (data != null && !data.isEmpty()) {
			try {
                s = encodeQs(data, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
		}
        return s;
	}

    static String encodeQs(ArrayList<NameValuePair> data, String paramsEncoding) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            NameValuePair kv = data.get(i);
            if (i != 0) {
                sb.append("&");
            }
            // A pair with a null name or value adds nothing, but its separator stays:
            // (a,1),(null,x),(b,2) gives "a=1&&b=2".
            if (kv.getName() != null && kv.getValue() != null) {
                sb.append(URLEncoder.encode(kv.getName(), paramsEncoding));
                sb.append("=");
                sb.append(URLEncoder.encode(kv.getValue(), paramsEncoding));
            }
        }
        return sb.toString();
    }

    /**
     * Copies the stream in 16 KiB chunks until read returns -1; the stream is not closed here.
     */
    static byte[] inputStreamToByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024 * 16];

        int read_count;
        while ((read_count = is.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, read_count);
        }
        buffer.flush();
        return buffer.toByteArray();
    }

    static long getNetworkTime() {
		Calendar c;
		try {
			SntpClient sc = new SntpClient();
			return sc.requestNtpTime(NetConsts.NTP_SERVER);
		} catch (Exception e) {
			c = Calendar.getInstance();
			return c.getTimeInMillis();
		}
	}

	static boolean isLocalDateCorrectInCertificate() {
		try {
			Calendar c = Calendar.getInstance();
			// 6 hours is 21,600,000 ms; a clock 3 hours off passes this check but fails the 2-hour
			// check in isLocalDateCorrectAtRequest.
			if (Math.abs(getNetworkTime() - c.getTimeInMillis()) < 1000 * 60 * 60 * 6) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return true;
		}
	}

    public static boolean isLocalDateCorrectAtRequest() {
        try {
            Calendar c = Calendar.getInstance();
            // 2 hours is 7,200,000 ms, a tighter bound than the 6-hour certificate check.
            if (Math.abs(getNetworkTime() - c.getTimeInMillis()) < 1000 * 60 * 60 * 2) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
    }
}
