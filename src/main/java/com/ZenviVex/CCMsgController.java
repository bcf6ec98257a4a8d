package com.ZenviVex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCMsgController {
    private static final String VERSION = "1";

    private static final int MAX_REJOIN_TIMES = 5;
    private static final int MAX_CACHE_COUNT = 100;

    private static final int EVENT_WEB_SOCKET_CONNECTED = 1;
    private static final int EVENT_WEB_SOCKET_DISCONNECTED = 2;
    private static final int EVENT_WEB_SOCKET_ERROR = 3;
    private static final int EVENT_WEB_SOCKET_RECV_MSG = 4;

    private static final int EVENT_REGIST = 5;
    private static final int EVENT_SUB = 6;
    private static final int EVENT_UNSUB = 7;

    private static final int EVENT_RECONNECT = 8;

    private static final String NOTIFY_CMD = "notify";
    private static final String NOTIFY_CODE_DISCONNECT = "DISCONNECT";
    private static final String NOTIFY_CODE_CONNECT_ERROR = "CONNECT_ERROR";
    private static final String NOTIFY_CODE_RECONNECT = "RECONNECT";
    private static final String NOTIFY_CODE_CONNECT_FAIL = "CONNECT_FAIL";

    private Handler mHandler;

    private RegistInfo mRegistInfo;
    private SubscribeInfo mSubInfo;

    private boolean mConnected;
    private boolean mNeedRejoin;
    private int mRejoinTimes;

    private LooperThread mThread;
    private AddressManager mAddressManager;

    private List<String> mCacheMessageList;

    private List<ControlJob> mStockJobsList;

    private Handler mHeartBeatHandler;
    private Runnable mHeartBeatRunnable;
    private Handler mRejoinHandler;
    private Runnable mRejoinRunnable;

    public CCMsgController() {
        mRegistInfo = new RegistInfo();
        mSubInfo = new SubscribeInfo();
        mAddressManager = new AddressManager();
        mAddressManager
                .setAddressListener(new AddressManager.AddressListener() {
                    public void onGetAddress(boolean suc) {
                        Log.i("[ZenviVex]", "onGetAddress");
                        if (suc) {
                            if (!mConnected && mRegistInfo.mInfo != null) {
                                CCMsgController.this.regist(mRegistInfo.mInfo,
                                        mRegistInfo.context);
                            }
                        } else {
                            Message msg = mHandler.obtainMessage(EVENT_RECONNECT);
                            String reason = "http_error";
                            msg.obj = reason;
                            mHandler.sendMessage(msg);

                        }
                    }
                });
        mConnected = false;
        mNeedRejoin = true;
        mRejoinTimes = 0;

        mCacheMessageList = new ArrayList<String>();
        mStockJobsList = new ArrayList<>();
        mThread = new LooperThread();
        mThread.start();
    }

    public synchronized void control(JSONObject obj, int context) {
        // Keep the job until the looper thread has created the handler
        if (mHandler == null) {
            ControlJob job = new ControlJob();
            job.obj = obj;
            job.context = context;
            mStockJobsList.add(job);
        } else {
            try {
                handleConrolMessage(obj, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleStockedControlJobs() {
        for (ControlJob job : mStockJobsList) {
            try {
                handleConrolMessage(job.obj, job.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mStockJobsList.clear();
    }

    private void handleConrolMessage(JSONObject obj, int context) {
        String op = obj.optString("cmd");

        if (op.equals("regist") && obj.opt("info") != null) {
            JSONObject info = obj.optJSONObject("info");
            regist(info, context);
        } else if (op.equals("sub") && obj.opt("groups") != null) {
            JSONArray groups = obj.optJSONArray("groups");
            subscribe(groups, context);
        } else if (op.equals("unsub") && obj.opt("groups") != null) {
            JSONArray groups = obj.optJSONArray("groups");
            unsubscribe(groups, context);
        } else if (op.equals("config-http") && obj.opt("address") != null) {
            String address = obj.optString("address");
            mAddressManager.setConfigUrl(address);
        } else if (op.equals("close")) {
            unsubscribeAll(context);
        }
    }

    public void regist(JSONObject info, int context) {
        Log.i("[ZenviVex]", "regist");
        Message msg = mHandler.obtainMessage(EVENT_REGIST);
        msg.obj = info;
        msg.arg1 = context;
        mHandler.sendMessage(msg);
    }

    public void subscribe(JSONArray groups, int context) {
        Log.i("[ZenviVex]", "subscribe");
        Message msg = mHandler.obtainMessage(EVENT_SUB);
        msg.obj = groups;
        msg.arg1 = context;
        mHandler.sendMessage(msg);
    }

    public void unsubscribe(JSONArray groups, int context) {
        Log.i("[ZenviVex]", "unsubscribe");
        Message msg = mHandler.obtainMessage(EVENT_UNSUB);
        msg.obj = groups;
        msg.arg1 = context;
        mHandler.sendMessage(msg);
    }

    private void unsubscribeAll(int context) {
        Log.i("[ZenviVex]", "unsubscribeAll");

        if (mSubInfo.mSubList.size() > 0) {
            unsubscribe(mSubInfo.toJSONArray(), context);
        }
    }

    public synchronized List<String> fetchUnreadMsgs() {
        List<String> list = new ArrayList<String>();
        for (String s : mCacheMessageList) {
            list.add(s);
        }
        mCacheMessageList.clear();
        return list;
    }

    private void createHandler() {
        mHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EVENT_WEB_SOCKET_CONNECTED:
                        mConnected = true;
                        mRejoinTimes = 0;
                        mNeedRejoin = true;
                        if (mRegistInfo.mInfo != null) {
                            CCMsgController.this.regist(mRegistInfo.mInfo,
                                    mRegistInfo.context);
                        }
                        startHearBeat(true);
                        break;
                    case EVENT_WEB_SOCKET_ERROR:
                    case EVENT_WEB_SOCKET_DISCONNECTED:
                        String reason = (String) msg.obj;
                        pushErrorMessage(msg.what == EVENT_WEB_SOCKET_DISCONNECTED ? NOTIFY_CODE_DISCONNECT :
                                NOTIFY_CODE_CONNECT_ERROR, reason);
                        mConnected = false;
                        mClient = null;
                        startHearBeat(false);
                        if (mNeedRejoin) {
                            CCMsgController.this.reconnectInRandomInterval(reason);
                        }
                        break;
                    case EVENT_WEB_SOCKET_RECV_MSG:
                        String message = (String) msg.obj;
                        try {
                            handleServerMessage(message);
                        } catch (Exception e) {
                            Log.e("[ZenviVex]", "handleServerMessage exception" + e.toString());
                        }
                        break;
                    case EVENT_REGIST:
                        JSONObject info = (JSONObject) msg.obj;
                        int context = msg.arg1;
                        mRegistInfo.mInfo = info;
                        mRegistInfo.context = context;
                        if (mConnected) {
                            sendData("regist", context, info);
                        } else {
                            if (mAddressManager.addressListEmpty()) {
                                mAddressManager.queryAddressList();
                            } else {
                                createWebSocketClient();
                            }
                        }
                        break;
                    case EVENT_SUB:
                        JSONArray groups = (JSONArray) msg.obj;
                        context = msg.arg1;
                        mSubInfo.appendFromJSONArray(groups);
                        mSubInfo.context = context;
                        if (mConnected) {
                            JSONObject data = new JSONObject();
                            try {
                                data.put("groups", groups);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                            sendData("sub", context, data);
                        } else {
                            if (mRegistInfo.mInfo != null) {
                                CCMsgController.this.regist(mRegistInfo.mInfo,
                                        mRegistInfo.context);
                            }
                        }
                        break;
                    case EVENT_UNSUB:
                        if (mSubInfo.mSubList.size() == 0) {
                            break;
                        }
                        groups = (JSONArray) msg.obj;
                        context = msg.arg1;
                        mSubInfo.removeFromJSONArray(groups);
                        JSONObject data = new JSONObject();
                        try {
                            data.put("groups", groups);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                        sendData("unsub", context, data);
                        if (mSubInfo.mSubList.size() == 0) {
                            mNeedRejoin = false;
                        }
                        break;
                    case EVENT_RECONNECT:
                        CCMsgController.this.reconnectInRandomInterval((String) msg.obj);
                    default:
                        break;
                }
            }
        };
    }

    private synchronized void addCacheMessage(String message) {
        mCacheMessageList.add(message);
        if (mCacheMessageList.size() > MAX_CACHE_COUNT) {
            mCacheMessageList.remove(0);
        }
    }

    private void handleServerMessage(String message) {
        addCacheMessage(message);

        String cmd;
        String code;
        try {
            JSONObject obj = new JSONObject(message);
            cmd = obj.optString("cmd");
            code = obj.optString("code");
        } catch (Exception e) {
            Log.i("[ZenviVex]", String.format("server message error, %s", message));
            e.printStackTrace();
            return;
        }
        if (cmd.equals("regist")) {
            Log.i("[ZenviVex]", String.format("handleServerMessage %s", message));
            if (code.equals("OK")) {
                if (mSubInfo.mSubList.size() > 0) {
                    subscribe(mSubInfo.toJSONArray(), mSubInfo.context);
                }
            } else {
                closeConnection();
                mNeedRejoin = false;
            }
        } else if (cmd.equals("kick")) {
            closeConnection();
            Log.i("[ZenviVex]", String.format("handleServerMessage %s", message));
        } else if (cmd.equals("unsub")) {
            Log.i("[ZenviVex]", String.format("handleServerMessage %s", message));
            if (mSubInfo.mSubList.size() == 0) {
                closeConnection();
            }
        }

    }

    private void closeConnection() {
        if (mClient != null) {
            mClient.close();
            mClient = null;
        }
    }

    private WebSocketClient mClient;

    private void createWebSocketClient() {
        String url = mAddressManager.getWebSocketAddress();
        url = String.format("ws://%s/websocket", url);
        Log.i("[ZenviVex]", String.format("connect to %s", url));
        if (mClient == null) {
            try {
                mClient = new WebSocketClient(new URI(url)) {
                    public void onOpen(ServerHandshake handshakedata) {
                        Log.i("[ZenviVex]", "onOpen");
                        mHandler.sendEmptyMessage(EVENT_WEB_SOCKET_CONNECTED);
                    }

                    public void onMessage(String message) {
                        Message msg = mHandler.obtainMessage(EVENT_WEB_SOCKET_RECV_MSG);
                        msg.obj = message;
                        mHandler.sendMessage(msg);
                    }

                    public void onClose(int code, String reason, boolean remote) {
                        Log.i("[ZenviVex]", "onClose");
                        Message msg = mHandler.obtainMessage(EVENT_WEB_SOCKET_DISCONNECTED);
                        msg.obj = String.format("code %d, reason %s", code, reason);
                        mHandler.sendMessage(msg);
                    }

                    public void onError(Exception ex) {
                        Log.e("[ZenviVex]", "onError");
                        Message msg = mHandler.obtainMessage(EVENT_WEB_SOCKET_ERROR);
                        msg.obj = ex.toString();
                        mHandler.sendMessage(msg);
                    }
                };
                mClient.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendData(String msg_id, int context, JSONObject data) {

        JSONObject obj = new JSONObject();
        String message;
        try {
            if (context > 0) {
                obj.put("context", context);
            }

            if (msg_id.equals("regist")) {
                obj.put("version", VERSION);
            }
            obj.put("cmd", msg_id);
            obj.put("data", data);
            message = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Log.i("[ZenviVex]", String.format("send msg: %s", message));
        sendWebSocketMessage(message);
    }

    private void sendWebSocketMessage(String message) {
        if (mConnected && mClient != null) {
            mClient.send(message);
        }
    }

    private void pushErrorMessage(String erroInfo, String reason) {
        Log.i("[ZenviVex]", String.format("pushErrorMessage: %s--%s", erroInfo, reason));
        try {
            JSONObject obj = new JSONObject();
            obj.put("cmd", NOTIFY_CMD);
            obj.put("code", erroInfo);
            obj.put("reason", reason);
            addCacheMessage(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startHearBeat(boolean start) {
        if (start) {
            if (mHeartBeatHandler == null) {
                mHeartBeatHandler = new Handler();
            }
            if (mHeartBeatRunnable == null) {
                mHeartBeatRunnable = new Runnable() {
                    @Override
                    public void run() {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("cmd", "heartbeat");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        sendWebSocketMessage(obj.toString());
                        startHearBeat(true);
                    }
                };
            }
            mHeartBeatHandler.postDelayed(mHeartBeatRunnable, 30 * 1000);
        } else {
            if (mHeartBeatHandler != null && mHeartBeatRunnable != null) {
                mHeartBeatHandler.removeCallbacks(mHeartBeatRunnable);
                mHeartBeatRunnable = null;
                mHeartBeatHandler = null;
            }
        }
    }

    private void reconnectInRandomInterval(String reason) {
        if (!mConnected) {
            ++mRejoinTimes;
            Random random = new Random();

            int interval = (Math.abs(random.nextInt()) % 100) * 100;
            pushErrorMessage(NOTIFY_CODE_RECONNECT, String.format("%s, reconnect in %d ms", reason, interval));

            Log.i("[ZenviVex]", String.format("reconnect: %dth, %s", mRejoinTimes, reason));
            if (mRejoinTimes > MAX_REJOIN_TIMES) {
                pushErrorMessage(NOTIFY_CODE_CONNECT_FAIL, reason);
            } else {

                if (mRejoinHandler == null) {
                    mRejoinHandler = new Handler();
                }
                if (mRejoinRunnable == null) {
                    mRejoinRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mAddressManager.queryAddressList();
                        }
                    };
                }

                mRejoinHandler.postDelayed(mRejoinRunnable, interval);
            }
        }
    }

    class LooperThread extends Thread {
        public void run() {
            Looper.prepare();
            synchronized (CCMsgController.this) {
                createHandler();
                handleStockedControlJobs();
            }
            Looper.loop();
        }
    }

    private class ControlJob {
        public JSONObject obj;
        public int context;
    }
}
