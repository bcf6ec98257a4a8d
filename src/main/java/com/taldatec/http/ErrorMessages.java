/*
 * Maps numeric error codes, zero or negative, to fixed Chinese-language messages held in one
 * static SparseArray. initMessages fills the table and getMessage reads it, so initMessages must
 * run first: until then the field is null and getMessage throws NullPointerException.
 */
package com.taldatec.http;

import android.util.SparseArray;

public class ErrorMessages {

	/**
	 * Shared by both methods and package-private; each initMessages call assigns a new table here.
	 */
	static SparseArray<String> messages;

	/**
	 * SparseArray.get returns null for a code with no entry, so getMessage(-104) gives null and
	 * callers must handle a missing message.
	 */
	public static String getMessage(int errorCode) {
		return messages.get(errorCode);
	}

	public static void initMessages() {

		// A new array on every call means repeated initialisation rebuilds the table rather than
		// adding to the old one.
		messages = new SparseArray<String>();
		// append is fastest only for keys larger than every stored key; with mostly falling keys
		// like 0 then -1, SparseArray falls back to a sorted insert, so the result is the same as
		// put and a repeated code would overwrite its earlier message.
		messages.append(0, "注册出错");
		messages.append(-1, "注册失败");
		messages.append(-2, "记录绑定记录失败");

		messages.append(-100, "传入的参数不符合规则");
		messages.append(-101, "key值验证失败");
		messages.append(-102, "账号邮箱规则错误");

		messages.append(-103, "记录验证码失败");
		messages.append(-105, "密码解密失败");
		messages.append(-106, "邮件发送失败");
		messages.append(-107, "不存在该类型的验证码");
		messages.append(-108, "验证码失效");
		messages.append(-109, "验证码不正确");
		messages.append(-110, "频繁发送验证码（60秒）");
		messages.append(-111, "用户数据异常");
		messages.append(-113, "验证码查询异常");

		messages.append(-200, "未知错误");
		messages.append(-222, "系统错误");

		messages.append(-1100, "用户已经注销");
		messages.append(-1112, "第三方账号已经作为正式账号存在");
		messages.append(-1201, "用户不存在");
		messages.append(-1202, "该用户为不合法用户不可注册");
		messages.append(-1203, "用户IP转换异常");

		messages.append(-1402, "用户密码不正确");
		messages.append(-1406, "不允许绑定");
		messages.append(-1407, "该用户已经被注册");
		messages.append(-1408, "该试玩账号已经关联过一个facebook账号");
		// Insertion order does not matter here: -9527 comes before -2588 and -1472, yet lookups
		// still work because SparseArray keeps its keys sorted.
		messages.append(-9527, "第三方登录获取uid异常");
		messages.append(-2588, "关联的账号类型错误");

		messages.append(-1472, "订单号重复");
		messages.append(-1490, "订单号不存在");
		

		/**
		 * 预支付回调返回值
		 */
		messages.append(-21000, "签名验证异常");
		// This block covers codes from -21000 to -21060, but not every value in between has an
		// entry: -21019 and -21024 through -21028 are absent, so getMessage returns null for them.
		messages.append(-21001, "渠道游戏配置不存在");
		messages.append(-21002, "渠道不存在");
		messages.append(-21003, "合作伙伴没有开通充值");
		messages.append(-21004, "合作伙伴没有配置对应的充值比例");
		messages.append(-21005, "获取加密Key值异常");
		messages.append(-21006, "参数校验异常");
		messages.append(-21007, "需要推送的订单不存在");
		messages.append(-21008, "推送失败次数超过限制");
		messages.append(-21009, "未获取到加密sign值");
		messages.append(-21010, "预支付金额和回调金额不符");
		messages.append(-21011, "此订单不是成功订单");
		messages.append(-21012, "没有配置合作伙伴ServerIP白名单");
		messages.append(-21013, "与配置合作伙伴ServerIP白名单，不匹配");
		messages.append(-21014, "角色信息错误");
		messages.append(-21015, "参与签名的回调URL未配置");
		messages.append(-21016, "预支付中请求地址和请求参数不匹配(gameName和gameID不匹配)");
		messages.append(-21017, "配置测试状态下该游戏的最大充值金额有误");
		messages.append(-21018, "超过了配置测试状态下该游戏的最大充值金额");
		messages.append(-21020, "去渠道验证信息有误");
		messages.append(-21021, "产品信息不存在");
		messages.append(-21022, "渠道已经关闭");
		messages.append(-21023, "渠道游戏配置未生效");
		messages.append(-21029, "money与amount的比例与配置的不符");
		messages.append(-21030, "订单没有支付");
		messages.append(-21031, "没有配置默认币种或者非数字");
		messages.append(-21032, "与预支付信息不匹配");
		messages.append(-21033, "测试状态没有配置");
		messages.append(-21034, "没有配置AppID或者为空");
		messages.append(-21035, "与配置的appid不符");
		messages.append(-21036, "与请求的透传信息不符");
		messages.append(-21037, "没有配置appKey");
		messages.append(-21038, "与配置的appKey不符");
		messages.append(-21039, "erating数据源没有配置");
		messages.append(-21040, "请款地址未配置");
		messages.append(-21041, "测试的请款地址未配置");
		messages.append(-21042, "请款失败");
		messages.append(-21043, "请款返回信息有误");
		messages.append(-21044, "获取授权码失败");
		messages.append(-21045, "没有配置测试appid");
		messages.append(-21046, "没有配置测试appKey");
		messages.append(-21047, "没有匹配到对应的预支付信息");
		messages.append(-21048, "mycard活动调用erating存储过程失败");
		messages.append(-21049, "不在活动时间内");
		messages.append(-21050, "收到活动代码，但充值金额不满足活动要求");
		messages.append(-21051, "推送活动物品失败");
		messages.append(-21052, "mycard支付回调参数的amount为空");
		messages.append(-21053, "没有配置该活动代码");
		messages.append(-21054, "获取通行证ID有误");
		messages.append(-21055, "获取渠道初始化支付URL有误");
		messages.append(-21056, "获取渠道的参数shopId有误");
		messages.append(-21057, "渠道初始化充值失败");
		messages.append(-21058, "渠道初始化充值-返回参数失败");
		messages.append(-21059, "渠道初始化充值-返回状态有误");
		messages.append(-21060, "更新数据有误");
	}
}
