package com.ZenviVex;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.taltevel.helper.base.BaseApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the list of message-server addresses over HTTP and hands them out one at a time,
 * starting again at the first address after the last.
 */
public class AddressManager {
    private static final String DISTMSG_URL = "http://api.msgservice.example/v1/distroommsg/serviceip";
    private List<String> mAddressList;
    private int mLastSelectedIndex;

    private String mConfigUrl;
    private boolean mQuerying;

    private AddressListener mListener;

    public AddressManager() {
        mAddressList = new ArrayList<String>();
        mLastSelectedIndex = 0;

        mConfigUrl = null;
        mQuerying = false;

        mListener = null;
    }

    public void setConfigUrl(String url) { mConfigUrl = url; }

    /**
     * Runs on the AsyncTask background thread. The list is cleared first, so a failed or non-"OK"
     * reply leaves it empty. The finally block reports exactly once, with true only if at least
     * one address was read. A missing "data" or "addr_list" throws inside the try and is reported
     * as false.
     */
    private void handleHttpResponse(String response) {
        mAddressList.clear();
        try {
            JSONObject obj = new JSONObject(response);

            String code = obj.optString("code");
            JSONObject data = obj.optJSONObject("data");
            if (code.equals("OK")) {
                JSONArray array = data.optJSONArray("addr_list");
                for (int i = 0; i < array.length(); ++i) {
                    String address = array.optString(i);
                    mAddressList.add(address);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mListener != null) {
                mListener.onGetAddress(mAddressList.size() > 0);
            }
        }
    }

    public interface AddressListener {
        void onGetAddress(boolean suc);
    }
    public void setAddressListener(AddressListener ls) { mListener = ls; }

    /**
     * mQuerying keeps a second request from starting while one is in flight;
     * queryAddressListInSubThread clears it in its finally block. Resetting the index makes the
     * new list start at its first entry.
     */
    public void queryAddressList() {
        if (!mQuerying) {
            Log.i("[ZenviVex]", "queryAddressList");
            mQuerying = true;
            mAddressList.clear();
            mLastSelectedIndex = 0;
            AnsyTry async = new AnsyTry();
            async.execute();
        }
    }

    public boolean addressListEmpty() {
        return mAddressList.size() == 0;
    }

    /**
     * Returns null while the list is empty. With three addresses, successive calls return entries
     * 0, 1, 2, 0, and so on. The wrap check runs first because the list may have been refilled
     * shorter since the last call.
     */
    public String getWebSocketAddress() {
        if (mLastSelectedIndex >= mAddressList.size()) {
            mLastSelectedIndex = 0;
        }

        // Round-robin over the known server addresses
        String address = null;
        if (mAddressList.size() > 0) {
            address = mAddressList.get(mLastSelectedIndex);
            ++mLastSelectedIndex;
        }
        return address;
    }

    /**
     * URL priority: a URL set by setConfigUrl, then the "ccmsg.url" property, then DISTMSG_URL.
     * handleHttpResponse catches its own errors, so the listener here only hears false for
     * connection or read failures, never twice for one reply. The listener runs on this background
     * thread.
     */
    private void queryAddressListInSubThread() {
        HttpURLConnection urlConnection = null;
        try {
            String address = (mConfigUrl == null) ? BaseApplication.okconfig.getProperty("ccmsg.url", DISTMSG_URL) : mConfigUrl;
            URL url = new URL(address);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();
            InputStream in = new BufferedInputStream(urlConnection
                    .getInputStream());
            String result = AddressManager.inputStream2String(in);

            Log.i("[ZenviVex]", String.format("http response: %s", result));
            handleHttpResponse(result);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("[ZenviVex]", e.toString());
            if (mListener != null) {
                mListener.onGetAddress(false);
            }
        } finally {
            mQuerying = false;
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Reads the whole stream in 1024-char chunks using the platform default charset. A null stream
     * yields "".
     */
    private static String inputStream2String(InputStream in) throws IOException {
        if (in != null) {
            StringBuilder writer = new StringBuilder();
            InputStreamReader isReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(isReader);
            char[] buffer = new char[1024];
            int count = 0;
            while ((count = bufferedReader.read(buffer)) != -1) {
                writer.append(buffer, 0, count);
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            if (isReader != null) {
                isReader.close();
            }
            if (in != null) {
                in.close();
            }
            return writer.toString();
        }
        return "";
    }


    /**
     * Only doInBackground does work. Its 0.0 result is just printed in onPostExecute.
     */
    public class AnsyTry extends AsyncTask<String, TextView, Double> {
        @Override
        protected Double doInBackground(String... params) {
            queryAddressListInSubThread();

            return 0.0;
        }

        @Override
        protected void onPostExecute(Double result) {
            super.onPostExecute(result);
            System.out.println("postExecute---double---" + result);
        }

        @Override
        protected void onPreExecute() {
            System.out.println("pretExecute------");
            super.onPreExecute();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onProgressUpdate(TextView... values) {
            values[0].setText(values[0].getText() + "1");
            super.onProgressUpdate(values);
        }
    }
}
