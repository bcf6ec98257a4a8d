/*
 * Adapts the SdkBase contract to the PluginInterface singleton: most SdkBase entry points (init,
 * login, logout, payment, exit, share, user-info upload, extension calls and Activity lifecycle
 * events) cast myCtx to an Activity and forward to a matching plugin call. Results come back
 * through listener callbacks, which turn them into the base class reports loginDone, logoutDone,
 * checkOrderDone, exitDone and shareFinished. init has to run first, because it sets
 * mPluginInterface and mGameID for every later call. Login state is shared through the string
 * properties written in handleLogin (UIN, SESSION, USER_ID, CHANNEL_UID and others), which
 * getLoginUid, getLoginSession and upLoadUserInfo read back.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.taldatec.abroad.spirit.SpiritBean;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.StartupDialog;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.ShareListener;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.CreateRoleParams;
import com.taltevel.helper.modle.EnterGameParams;
import com.taltevel.helper.modle.InitParams;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.utils.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkTaldaTecG51 extends SdkBase {
	private static final String TAG = "SdkLinekongG51";
	private String mGameID;      //游戏在linekong申请的APPID
	/**
	 * Singleton obtained in init and null until then, which is why most lifecycle hooks below
	 * return early when it is null.
	 */
	private PluginInterface mPluginInterface;
	private AuthInfo mAuthInfo;  //用户账号信息
	/**
	 * Key used to look up a packaged Twitter login SDK instance in loginSdkInstMap when sharing to
	 * channel 111.
	 */
	private static final String TWITTER = "twitter";
	
    public SdkTaldaTecG51(Context ctx) {
    	super(ctx);
    }
   
	/**
	 * Sets feature flags, attaches the plugin and calls TALTEVELInit. finishInit(0) is reported as
	 * soon as TALTEVELInit returns without throwing, either after the startup splash closes or at
	 * once. It does not wait for onInitSuccess. If TALTEVELInit throws, finishInit(1) is reported,
	 * hasInit is cleared, and the method returns before any splash is shown.
	 */
	@Override
	public void init(final OnFinishInitListener initListener) {
        UniSdkUtils.i(TAG, "init");
        Logger.init(myCtx);
		// Feature flags are set before any plugin call, so they are in place even when
		// TALTEVELInit throws.
		setFeature("FEATURE_NEED_UNITED_LOGIN", false);
        setFeature("FEATURE_HAS_ACHIEVEMENT", false);
        setFeature("FEATURE_EXIT_VIEW", true);
        setFeature("FEATURE_HAS_MANAGER", true);
        setFeature("FEATURE_HAS_LOGOUT", true);
		// APPID is the only value that InitParams receives.
		mGameID = getPropStr("APPID");
		mPluginInterface = PluginInterface.getInstance();
		// The plugin's onCreate runs before TALTEVELInit, so the plugin is attached to this Activity
		// before it starts initialising.
		mPluginInterface.onCreate((Activity)myCtx);

    	try{
			mPluginInterface.TALTEVELInit((Activity)myCtx, new InitParams(mGameID), new Listener.InitListener() {			
				@Override
				public void onSwitchAccountSuccess(AuthInfo authInfo) {
					UniSdkUtils.i("LK_Platform", "onSwitchAccountSuccess:" + authInfo.toString());
				}
				
				@Override
				public void onSwitchAccountFailed(String reason) {
					UniSdkUtils.i("LK_Platform", "onSwitchAccountFailed:" + reason);
				}
				
				@Override
				public void onLogoutSuccess() {
                    UniSdkUtils.i("LK_Platform", "onLogoutSuccess");
                    // A logout started by the plugin itself goes through the same handleLogout
                    // path as an explicit logout().
                    handleLogout();
				}
				
				@Override
				public void onInitSuccess(InitInfo initInfo) {
					UniSdkUtils.i("LK_Platform", "onInitSuccess:" + initInfo);
				}
				
				@Override
				public void onInitFailed(String reason) {
					UniSdkUtils.i("LK_Platform", "onInitFailed:");
                    // This failure arrives through the listener after TALTEVELInit has returned.
                    // It reports code 1 and clears hasInit.
                    initListener.finishInit(1);
					hasInit = false;
				}
			});
		}catch(Exception e){
			UniSdkUtils.e(TAG, "TALTEVELInit failed:" + e.toString());
			e.printStackTrace();
			initListener.finishInit(1);
    		hasInit = false;
    		return;
		}
         
        // SPLASH defaults to 1, so the startup dialog is shown unless the property holds another
        // value. SPLASH_COLOR defaults to white.
        int splash = getPropInt("SPLASH", 1);
        if (1 == splash) {
            StartupDialog.popStartup(myCtx, new StartupDialog.StartupFinishListener() {
                @Override
                public void finishListener() {
                    if (initListener != null) {
                        initListener.finishInit(0);
                    }
                }
            }, getPropInt("SPLASH_COLOR", Color.WHITE));
        } else {
            if (initListener != null) {
                initListener.finishInit(0);
            }
        }
	}
 
    /**
     * Requests a COMMON login. The outcome maps to loginDone codes: 0 through handleLogin on
     * success, 1 on cancel and 10 on failure. Nothing happens when myCtx is null.
     */
    @Override
    public void login() {
        UniSdkUtils.i(TAG, "login, myCtx:" + myCtx);
        if (null == myCtx) {
            return;
        }
        mPluginInterface.TALTEVELLogin((Activity)myCtx, new LoginParams(LoginParams.LoginType.COMMON), new Listener.LoginListener() {
        	@Override
        	public void onloginFailed(String reason) {
        		UniSdkUtils.i("LK_Platform", "onloginFailed:" + reason);
        		loginDone(10);
        	}
        	
        	@Override
        	public void onLoginSuccess(AuthInfo authInfo) {
        		UniSdkUtils.i("LK_Platform", "onLoginSuccess:" + authInfo.toString());
        		// Kept as the last authenticated account before its fields are copied into
        		// properties.
        		mAuthInfo = authInfo;
        		handleLogin(mAuthInfo);
        	}
        	
        	@Override
        	public void onLoginCancel() {
        		UniSdkUtils.i("LK_Platform", "onLoginCancel:");
        		loginDone(1);
        	}
        });
    }
    
    /**
     * Copies the channel user id, token and user type from the AuthInfo into SdkBase properties,
     * then records the login.
     */
    private void handleLogin(AuthInfo info) {
        UniSdkUtils.i(TAG, "handleLogin:" + info.toString());
        try {
        	String userId = info.getChannelUserId();
        	String token = info.getToken();
	
	        UniSdkUtils.d(TAG, "userId=" + userId);
	        
	        // The channel user id is stored under several keys because different readers use
	        // different ones: getLoginUid reads UIN, while upLoadUserInfo reads USER_ID,
	        // CHANNEL_UID and USR_NAME.
	        setPropStr("UIN", userId);
            setPropStr("USR_NAME", userId);
	        setPropStr("SESSION", token);
	        setPropStr("USER_ID", userId);
	        setPropStr("CHANNEL_UID", userId);
	        
	        String userType = info.getUserType();
	        UniSdkUtils.d(TAG, "userType=" + userType);
	        setPropStr("LOGIN_TYPE", userType);
	        
	        // Login state is recorded before loginDone(0) is reported.
	        setLoginStat(1);
	        loginDone(0);    	
        } catch (Exception e) {
			UniSdkUtils.e(TAG, "onLoginSuccess exception:" + e.toString());
            e.printStackTrace();
            // Any exception while reading the AuthInfo clears the partly written properties and
            // reports code 10, the same code as a failure on the plugin side.
            resetCommonProp();
            loginDone(10);
		}
    }
    
    /**
     * Guarded by hasLogin, so the properties are reset and logoutDone(0) is reported only while a
     * login is recorded. Both the init listener and the logout listener call this method.
     */
    private void handleLogout() {
       	if (this.hasLogin()){
       		resetCommonProp();
            logoutDone(0);
       	}
    }

    @Override
    public void logout() {
        UniSdkUtils.i(TAG, "logout, myCtx:" + myCtx);
        if (null == myCtx) {
            return;
        }
        // The result comes back only through onLogoutSuccess; this listener has no failure
        // callback.
        mPluginInterface.TALTEVELLogout((Activity)myCtx, "", new Listener.LogoutListener() {
			@Override
			public void onLogoutSuccess() {
				UniSdkUtils.i(TAG, "onLogoutSuccess");
                handleLogout();
			}
		});

    }

    @Override
    public void switchAccount() {
        UniSdkUtils.i(TAG, "switchAccount, myCtx:" + myCtx);
        if (null == myCtx) {
            return;
        }
    }
    
    /**
     * Builds PayParams from the order and the stored user info, then starts the plugin payment.
     * The listener writes the outcome into the same OrderInfo and hands it to checkOrderDone.
     */
    @Override
    public void checkOrder(OrderInfo order) {
        UniSdkUtils.i(TAG, "checkOrder, myCtx:" + myCtx);
        if (myCtx == null) {
            return ;
        }
        
    	String orderID = order.getOrderId();
    	String serverID = getUserInfo("USERINFO_HOSTID");
    	int roleLevel = getPropInt("USERINFO_GRADE", 1);
        // Prefers the product id mapped under this channel name (taldatec) in the order's SDK
        // product map. It falls back to the generic product id when that entry is missing or
        // empty.
        String productID = order.getSdkPids().get(getChannel());
        if(TextUtils.isEmpty(productID)){
        	productID = order.getProductId();
        }
    	int count = order.getCount();
    	float price = order.getProductCurrentPrice();
    	// Example: price 6.0 and count 3 give amount 18.0, which is sent to the plugin as the
    	// string "18.0".
    	float amount = price * count;
    	int num = count;
        String productName = order.getProductName();
        String unit = productName;
        String prefix = getPropStr("PRODUCT_NAME_PREFIX");
        if (TextUtils.isEmpty(prefix)) {
            prefix = "";
        }
        // With PRODUCT_NAME_PREFIX "Gem " and product name "Pack", unit becomes "Gem Pack"; unit
        // is only logged.
        unit = prefix + unit;
        String productDesc = order.getOrderDesc();
        
    	UniSdkUtils.d(TAG, "orderID=" + orderID);
    	UniSdkUtils.d(TAG, "productID=" + productID);
    	UniSdkUtils.d(TAG, "serverID=" + serverID);
    	UniSdkUtils.d(TAG, "productName=" + productName);
        UniSdkUtils.d(TAG, "productDesc=" + productDesc);
    	UniSdkUtils.d(TAG, "count=" + count);
        UniSdkUtils.d(TAG, "price=" + price);
    	UniSdkUtils.d(TAG, "amount=" + amount);
    	UniSdkUtils.d(TAG, "num=" + num);
    	UniSdkUtils.d(TAG, "unit=" + unit);
    	
    	String pname = productName; //商品名称
        String pamount = String.valueOf(amount); //支付金额
        try{
        	// This JSON object is filled but never passed to the plugin. Only PayParams reaches
        	// TALTEVELPay.
        	JSONObject jsonObject = new JSONObject();
            jsonObject.put("productDesc", productDesc); //商品描述
            jsonObject.put("goodsNum", num + ""); //购买商品数量，数字型字符串
            jsonObject.put("roleLevel", roleLevel+""); //支付角色等级，数字型字符串
            String goodsNum = String.valueOf(num);
        	// Argument order: amount string, order id, product name, chosen product id,
        	// description, quantity as a string.
        	PayParams payParams = new PayParams(pamount, orderID, pname, productID, productDesc, goodsNum);

        	mPluginInterface.TALTEVELPay((Activity)myCtx, payParams, new Listener.PayListener() {

    			@Override
    			public void onPaySuccess(PayInfo payInfo) {
    				UniSdkUtils.i("LK_Platform", "onPaySuccess:");
    				// Success sets status 2. Failure and cancel both set status 6, each with its
    				// own reason text.
    				order.setOrderStatus(2);
    				checkOrderDone(order);
    			}

    			@Override
    			public void onPayFailed(String reason) {
    				UniSdkUtils.i("LK_Platform", "onPayFailed:");
    				order.setOrderStatus(6);
                    order.setOrderErrReason("购买失败");
    				checkOrderDone(order);
    			}

    			@Override
    			public void onPayCancel() {
    				UniSdkUtils.i("LK_Platform", "onPayCancel:");
    				order.setOrderStatus(6);
                    order.setOrderErrReason("用户已取消购买");
    				checkOrderDone(order);
    			}
        	});
        	
        } catch (Exception e) {
        	// Errors while building the parameters or calling TALTEVELPay are reported as status
        	// 6, with the exception text as the reason, so the caller still receives a
        	// checkOrderDone.
        	UniSdkUtils.e(TAG, "TALTEVELPay exception:" + e.toString());
        	e.printStackTrace();
            order.setOrderStatus(6);
            order.setOrderErrReason(e.toString());
            checkOrderDone(order);
        }
    }

    @Override
	public void exit() {
		UniSdkUtils.i(TAG, "exit");
		mPluginInterface.onDestroy((Activity) myCtx);
		resetCommonProp();
		super.exit();
	}

	@Override
	public void sdkOnNewIntent(Intent intent) {
		UniSdkUtils.i(TAG, "sdkOnNewIntent");
		UniSdkUtils.d(TAG, "myCtx:" + myCtx);
		UniSdkUtils.d(TAG, "intent:" + intent);

		// Hands the new intent to the plugin, so it can react to intents that reach the running
		// Activity.
		mPluginInterface.onNewIntent(intent);
	}
	
	@Override
	public void sdkOnStart() {
		UniSdkUtils.i(TAG, "sdkOnStart, myCtx:" + myCtx);
		// Forwards the Activity start to the plugin with the current context.
		mPluginInterface.onStart((Activity)myCtx);
	}
	
    @Override
    public void sdkOnRestart() {
    	// Lifecycle events can arrive before init has created the plugin, so they are skipped
    	// until then.
    	if (mPluginInterface == null) {
    		return;
    	}
        mPluginInterface.onRestart((Activity)myCtx);
    }
    
	@Override
	public void sdkOnResume() {
    	if (mPluginInterface == null) {
    		return;
    	}
		mPluginInterface.onResume((Activity) myCtx);
	}

	@Override
	public void sdkOnPause() {
    	if (mPluginInterface == null) {
    		return;
    	}
		mPluginInterface.onPause((Activity) myCtx);
	}

	@Override
	public void sdkOnStop() {
    	if (mPluginInterface == null) {
    		return;
    	}
		mPluginInterface.onStop((Activity) myCtx);
	}
	
    @Override
    public void sdkOnActivityResult(int requestCode, int resultCode, Intent data) {
    	// Uses the same pre-init guard as the other lifecycle hooks; the result is forwarded
    	// unchanged so the plugin can pick out its own request codes.
    	if (mPluginInterface == null) {
    		return;
    	}
    	UniSdkUtils.i(TAG, "sdkOnActivityResult, myCtx:" + myCtx);
    	UniSdkUtils.d(TAG, "requestCode:" + requestCode);
    	UniSdkUtils.d(TAG, "resultCode:" + resultCode);
    	UniSdkUtils.d(TAG, "data:" + data);
        mPluginInterface.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true once the plugin's exit flow has started. exitDone is reported only on
     * onExitSuccess; onExitCancel only logs.
     */
    @Override
    public boolean openExitView() {
        UniSdkUtils.i(TAG, "openExitView, myCtx:" + myCtx);
        if (null == myCtx) {
            return false;
        }
        mPluginInterface.TALTEVELExit((Activity)myCtx, new Listener.ExitListener() {
			@Override
			public void onExitSuccess() {
				UniSdkUtils.i(TAG, "onExitSuccess");
            	exitDone();
			}
			
			@Override
			public void onExitCancel() {
				UniSdkUtils.i(TAG, "onExitCancel");
			}
		});
        return true;
    }

    @Override
    public void openManager() {
        UniSdkUtils.i(TAG, "openManager, myCtx:" + myCtx);
        if (null == myCtx) {
            return;
        }
        // Opens the plugin's user center, matching FEATURE_HAS_MANAGER being enabled in init.
        mPluginInterface.TALTEVELUserCenter((Activity)myCtx, "");
    }

    @Override
    public void updateAchievement(final String achievenmentId, final int step) {
        UniSdkUtils.i(TAG, "updateAchievement");
        UniSdkUtils.d(TAG, "achievenmentId=" + achievenmentId);
        UniSdkUtils.d(TAG, "step=" + step);
        
    	mPluginInterface.googleAchievement((Activity)myCtx, achievenmentId);

    }

    /**
     * Calls the plugin only for the ENTER_SERVER and CREATE_ROLE stages, compared
     * case-insensitively. For any other stage the values are read and logged, and no plugin call
     * is made.
     */
    @Override
    public void upLoadUserInfo() {
        UniSdkUtils.i(TAG, "upLoadUserInfo");
        
    	String stage = getPropStr("USERINFO_STAGE");
        String userID = getPropStr("USER_ID");
        String channelUserId=getPropStr("CHANNEL_UID");
    	String userName = getPropStr("USR_NAME");
    	String serverID = getUserInfo("USERINFO_HOSTID");
    	String serverName = getUserInfo("USERINFO_HOSTNAME");
    	String roleID = getUserInfo("USERINFO_UID");
    	String roleName = getUserInfo("USERINFO_NAME");
    	int roleLevel = getPropInt("USERINFO_GRADE", 1);
    	String createRoleTime = getPropStr("USERINFO_ROLE_CTIME");
    	int vipLvl = getPropInt("USERINFO_VIP", 0);
    	String roleCareer = getPropStr("USERINFO_MENPAI_NAME");
        
        UniSdkUtils.d(TAG, "userName=" + userName);
    	UniSdkUtils.d(TAG, "serverID=" + serverID);
    	UniSdkUtils.d(TAG, "serverName=" + serverName);
    	UniSdkUtils.d(TAG, "roleID=" + roleID);
    	UniSdkUtils.d(TAG, "roleName=" + roleName);
    	UniSdkUtils.d(TAG, "roleLevel=" + roleLevel);
    	
    	if ("USERINFO_STAGE_ENTER_SERVER".equalsIgnoreCase(stage)){
    		try {
    			//进入/刷新应用服务器
            	EnterGameParams enterGameParams = new EnterGameParams(userID, channelUserId, serverID, serverName, roleID, roleName, roleLevel, TextUtils.isEmpty(createRoleTime) ? 0 : Long.valueOf(createRoleTime), vipLvl);
            	mPluginInterface.TALTEVELEnterGame(enterGameParams);            		
            } catch (Exception e) {
            	UniSdkUtils.e(TAG, "TALTEVELEnterGame exception:" + e.toString());
            	e.printStackTrace();
            }
    	}else if ("USERINFO_STAGE_CREATE_ROLE".equalsIgnoreCase(stage)){
    		try {
    			//创建角色
                CreateRoleParams createRoleParams = new CreateRoleParams(userID, channelUserId, serverID, serverName, roleID, roleName, TextUtils.isEmpty(createRoleTime) ? 0 : Long.valueOf(createRoleTime), roleCareer);
    			mPluginInterface.TALTEVELCreateRole(createRoleParams);        		
            } catch (Exception e) {
            	UniSdkUtils.e(TAG, "TALTEVELCreateRole exception:" + e.toString());
            	e.printStackTrace();
            }
    	}
    }
    
    @Override
    public void share(ShareInfo shareInfo) {
        UniSdkUtils.i(TAG, "share: " + ShareInfo.obj2JsonStr(shareInfo));
        String type = shareInfo.getType();  //分享类型，TYPE_LINK, TYPE_IMAGE
        int channel = shareInfo.getShareChannel(); //分享渠道
        String title = shareInfo.getTitle(); //分享标题
        String content = shareInfo.getText(); //分享内容
        String link = shareInfo.getLink(); //分享链接
        String image = shareInfo.getImage(); //分享图片
        String id = shareInfo.getToUser();
        UniSdkUtils.d(TAG, "type:" + type);
        UniSdkUtils.d(TAG, "channel:" + channel);
        UniSdkUtils.d(TAG, "title:" + title);
        UniSdkUtils.d(TAG, "content:" + content);
        UniSdkUtils.d(TAG, "link:" + link);
        UniSdkUtils.d(TAG, "image:" + image);
        UniSdkUtils.d(TAG, "id:" + id);
        
        switch (shareInfo.getShareChannel()) {
            case 111:{
            	if (loginSdkInstMap.containsKey(TWITTER)){
            		loginSdkInstMap.get(TWITTER).share(shareInfo);
            	}else{
            		UniSdkUtils.w(TAG, "没有打包twitter sdk");
            	}
            	break;
            }
            case 108:
            case 115:
            case 116: {
                // If the type is neither TYPE_LINK nor TYPE_IMAGE, or building the JSON throws,
                // the empty string is still passed to the plugin.
                String strShareInfo = "";
                if ("TYPE_LINK".equals(type)) {
                    try {
                        JSONObject mapJson = new JSONObject();
                        // For a link share titled "Hi", the payload looks like
                        // {"shareType":"1","linkUrl":...,"shareTitle":"Hi",...}. A null field is
                        // left out, because JSONObject.put with a null value removes the key.
                        mapJson.put("shareType", "1"); //0图片，1链接
                        mapJson.put("linkUrl", link); //链接内容
                        mapJson.put("imageUrl", image); //缩略图
                        mapJson.put("shareTitle", title); //标题
                        mapJson.put("shareContent", content); //内容
                        strShareInfo = mapJson.toString();
                    } catch (Exception e) {
                        UniSdkUtils.e(TAG, "share exception:" + e.toString());
                    }
                } else if ("TYPE_IMAGE".equals(type)) {
                    try {
                        JSONObject mapJson = new JSONObject();
                        mapJson.put("shareType", "0"); //0图片，1链接
                        // The image string is sent as a local file path; no link or text is
                        // included for image shares.
                        mapJson.put("imagePath", image); //本地图片的路径
                        strShareInfo = mapJson.toString();
                    } catch (Exception e) {
                        UniSdkUtils.e(TAG, "share exception:" + e.toString());
                    }
                }
		        mPluginInterface.TALTEVELFacebookShare((Activity)myCtx, strShareInfo, new ShareListener() {
					
					@Override
					public void onShareFailed() {
						UniSdkUtils.i(TAG, "onShareFailed");
			            shareFinished(false);
					}
					
					@Override
					public void onShareSuccess() {
						UniSdkUtils.i(TAG, "onShareSuccess");
			            shareFinished(true);
					}
				});
				break;
            }
            default: {
                UniSdkUtils.w(TAG, "没有设置分享渠道：shareInfo.setShareChannel");
                break;
            }
        }
    }

    @Override
    public void extendFunc(String strParams) {
        UniSdkUtils.i(TAG, "extendFunc: " + strParams);
        
    	try {
            JSONObject jsonObj = new JSONObject(strParams);
            String funcName = jsonObj.optString("funcName");
            if ("setNormalClientPushEvent".equalsIgnoreCase(funcName)) {
                int seconds = jsonObj.optInt("seconds");
                String contents = jsonObj.optString("contents");
                int eventId = jsonObj.optInt("eventId");
                boolean display = jsonObj.optBoolean("display");
                
                UniSdkUtils.d(TAG, "seconds:" + seconds);
                UniSdkUtils.d(TAG, "contents:" + contents);
                UniSdkUtils.d(TAG, "eventId:" + eventId);
                UniSdkUtils.d(TAG, "display:" + display);
                
            	//客户端本地推送
            	mPluginInterface.setNormalClientPushEvent((Activity)myCtx, seconds, contents, eventId, display);

            } else if ("googleAchievement".equalsIgnoreCase(funcName)) {
                String achievementId = jsonObj.optString("achievementId");
                
                UniSdkUtils.d(TAG, "achievementId:" + achievementId);
                
            	//国外版成就
            	mPluginInterface.googleAchievement((Activity)myCtx, achievementId);

            } else if ("showPopUpWindow".equalsIgnoreCase(funcName)) {
                String key = jsonObj.optString("key"); 
                
                UniSdkUtils.d(TAG, "key:" + key);
                
            	//展示弹窗
            	mPluginInterface.showPopUp((Activity)myCtx, key);

            } else if ("enableService".equalsIgnoreCase(funcName)) {
            	boolean enable = jsonObj.optBoolean("enable"); 
            	
            	UniSdkUtils.d(TAG, "enable:" + enable);
            	
            	//显示/关闭客服按钮
            	mPluginInterface.enableService((Activity)myCtx, enable);

            } else if ("googleAchievementsShow".equalsIgnoreCase(funcName)) {

            	mPluginInterface.showAchievements((Activity) myCtx);

            } else if ("appsFlyerTrackEventCustom".equalsIgnoreCase(funcName)) {
            	String eventName = jsonObj.optString("eventName"); 
            	// The event values are first converted to strings by jsonToStrMap, so the plugin
            	// receives a sorted map of String values.
            	JSONObject map = jsonObj.getJSONObject("map");
            	Map<String, Object> param = jsonToStrMap(map);

                UniSdkUtils.d(TAG, "eventName:" + eventName);
                UniSdkUtils.d(TAG, "param:" + param);

                //统计appsflyer
                mPluginInterface.appsflyerTrackEventCustom(eventName, param);
            
            } else if ("facebookTrackCustom".equalsIgnoreCase(funcName)) {
            	String eventName = jsonObj.optString("eventName");
            	JSONObject map = jsonObj.getJSONObject("map");
            	Map<String, Object> param = jsonToStrMap(map);
            	Bundle eventValue = new Bundle();
            	// The cast holds because jsonToStrMap stores every value as a String. For example,
            	// map {"level":5} becomes the Bundle entry level="5".
            	for(String key : param.keySet()){
            		eventValue.putString(key, (String) param.get(key));
            	}
            	
            	UniSdkUtils.d(TAG, "eventName:" + eventName);
            	UniSdkUtils.d(TAG, "eventValue:" + eventValue);

                //统计facebook, param必须是<string, string>， facebook用
            	mPluginInterface.facebookTrackCustom(eventName, eventValue);

            } else if ("firebaseTrackEventCustom".equalsIgnoreCase(funcName)) {
            	String eventName = jsonObj.optString("eventName"); 
            	JSONObject map = jsonObj.getJSONObject("map");
            	Map<String, Object> param = jsonToStrMap(map);
            	Bundle eventValue = new Bundle();
            	// Same conversion as the Facebook branch: each value is already a String, so
            	// putString receives text such as "5" for a numeric input.
            	for(String key : param.keySet()){
            		eventValue.putString(key, (String) param.get(key));
            	}

            	UniSdkUtils.d(TAG, "eventName:" + eventName);
                UniSdkUtils.d(TAG, "eventValue:" + eventValue);
                
            	//统计firebase, param必须是<string, string>， firebase用
            	mPluginInterface.firebaseTrackEventCustom(eventName, eventValue);
                
            } else if ("enterGameSpirit".equalsIgnoreCase(funcName)) {
            	
            	// All five fields come from the nested "params" object, and missing ones become
            	// empty strings in the SpiritBean.
            	JSONObject params = jsonObj.getJSONObject("params");
            	String gameId = params.optString("gameId");
            	String passportId = params.optString("passportId");
            	String roleName = params.optString("roleName");
            	String gatewayName = params.optString("gatewayName");
            	String avatarName = params.optString("avatarName");
            	
            	SpiritBean sb = new SpiritBean();
            	sb.setGameId(gameId);
            	sb.setPassportId(passportId);
            	sb.setRoleName(roleName);
            	sb.setGatewayName(gatewayName);
            	sb.setAvatarName(avatarName);
            	
                UniSdkUtils.d(TAG, "SpiritBean:" + sb.toString());
            	
                //精灵功能
                mPluginInterface.TALTEVELEnterGameSpirit((Activity)myCtx, sb);
            } else {
                // An unrecognised or missing funcName (optString gives "") only logs a warning.
                UniSdkUtils.w(TAG, "unknown function:" + funcName);
            }
        } catch (Exception e) {
        	UniSdkUtils.e(TAG, "extendFunc exception:" + e.toString());
        	e.printStackTrace();
        }
    }
    
    @Override
    public String getLoginUid() {
        if (hasLogin()) {
            return getPropStr("UIN");
        }
        return "";
    }
	
	@Override
	public String getLoginSession() {
        if (hasLogin()) {
            return getPropStr("SESSION");
        }
        return "not_login";
	}
	
    @Override
    public String getChannel() {
        return "taldatec";
    }
	
	@Override
	public String getSDKVersion() {
		return "2.1.2";
	}

	@Override
	public String getUniSDKVersion() {
		return "2.1.2";
	}
	
	// 将JSONObject的每个值转为字符串放入有序Map
	public static Map<String,Object> jsonToStrMap(JSONObject object) throws JSONException {
		Map<String,Object> map = new TreeMap<>();
		Iterator<String> keysItr = object.keys();
		while(keysItr.hasNext()) {
		    String key = keysItr.next();
		    String value = object.getString(key);
		    map.put(key, value);
		}
		return map;
	}
}
