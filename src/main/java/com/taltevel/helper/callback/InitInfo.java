package com.taltevel.helper.callback;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import org.json.JSONObject;

/**
 * Init options passed as a Parcelable or sent as JSON; gameId starts as User.gameId at
 * construction time.
 */
public class InitInfo implements Parcelable {
	/**
	 * Sent as versionCode in toJSONString and handed to the crash handler as a string.
	 */
	public static final int versionCode = 302040;

	private boolean isMusic = true;
	private boolean hasLogoutUI = false;
	private boolean hasExitUI = false;
	private boolean hasUserCenter = false;
	private boolean hasBBS = false; // 是否需要 论坛
	private String gameId = "";

	public InitInfo(boolean isMusic) {
		this.isMusic = isMusic;
		gameId = User.gameId;
	}

	public InitInfo(boolean hasLogoutUI, boolean hasExitUI) {
		this.hasLogoutUI = hasLogoutUI;
		this.hasExitUI = hasExitUI;
		gameId = User.gameId;
	}

	/**
	 * Only the value 1 sets a flag; 0, 2 or any other int leaves it false.
	 */
	public InitInfo(int hasUserCenter, int hasBBS) {
		if (hasUserCenter == 1) {
			this.hasUserCenter = true;
		}
		if (hasBBS == 1) {
			this.hasBBS = true;
		}

		gameId = User.gameId;
	}

	/**
	 * Read order must match writeToParcel exactly; each boolean arrives as an int, 1 for true.
	 */
	private InitInfo(Parcel in) {
		isMusic = (in.readInt() == 1);
		hasLogoutUI = (in.readInt() == 1);
		hasExitUI = (in.readInt() == 1);
		hasUserCenter = (in.readInt() == 1);
		hasBBS = (in.readInt() == 1);
		gameId = in.readString();
	}

	public boolean isMusic() {
		return isMusic;
	}

	public boolean isHasLogoutUI() {
		return hasLogoutUI;
	}

	public void setHasLogoutUI(boolean hasLogoutUI) {
		this.hasLogoutUI = hasLogoutUI;
	}

	public boolean isHasExitUI() {
		return hasExitUI;
	}

	public void setHasExitUI(boolean hasExitUI) {
		this.hasExitUI = hasExitUI;
	}

	public boolean isHasUserCenter() {
		return hasUserCenter;
	}

	public void setHasUserCenter(boolean hasUserCenter) {
		this.hasUserCenter = hasUserCenter;
	}

	public boolean isHasBBS() {
		return hasBBS;
	}

	public void setHasBBS(boolean hasBBS) {
		this.hasBBS = hasBBS;
	}

	/**
	 * Null or empty input is ignored, so gameId keeps its previous value.
	 */
	public void setGameId(String gameId) {
		if (!TextUtils.isEmpty(gameId)) {
			this.gameId = gameId;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isMusic ? 1 : 0);
		dest.writeInt(hasLogoutUI ? 1 : 0);
		dest.writeInt(hasExitUI ? 1 : 0);
		dest.writeInt(hasUserCenter ? 1 : 0);
		dest.writeInt(hasBBS ? 1 : 0);
		dest.writeString(gameId);
	}

	public static final Parcelable.Creator<InitInfo> CREATOR = new Parcelable.Creator<InitInfo>() {
		@Override
		public InitInfo[] newArray(int size) {
			return new InitInfo[size];
		}

		@Override
		public InitInfo createFromParcel(Parcel source) {
			return new InitInfo(source);
		}
	};

    /**
     * If a put throws, the error is printed and the fields added so far are still returned.
     */
    public String toJSONString(){
        JSONObject jObject = new JSONObject();
        try {
			jObject.put("versionCode", versionCode);
			jObject.put("isMusic", isMusic);
			jObject.put("hasLogoutUI", hasLogoutUI);
			jObject.put("hasExitUI", hasExitUI);
			jObject.put("hasUserCenter", hasUserCenter);
			jObject.put("hasBBS", hasBBS);
			jObject.put("gameId", gameId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String str = jObject.toString();
		Logger.d("Init : " + str);
		return str;
    }

	@Override
	public String toString() {
		return "InitInfo [isMusic=" + isMusic + ", hasLogoutUI=" + hasLogoutUI
				+ ", hasExitUI=" + hasExitUI + ", hasUserCenter="
				+ hasUserCenter + ", hasBBS=" + hasBBS + ", gameId=" + gameId
				+ "]";
	}

}
