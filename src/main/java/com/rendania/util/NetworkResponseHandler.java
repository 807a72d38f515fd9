/*
 * Turns a failed network request into user feedback, chosen first by networkNo (which request
 * failed) and then by statusCode or, for request 3, by the data string. Timeouts are handled once,
 * before any per-request handling. Each branch either shows a toast, shows a dialog, starts
 * another screen or only logs. The handler reads CarManageUI.isEditingCar and writes
 * AppContext.loginType, so it shares state with those classes. It also reuses a static log tag
 * that is reset on every call, so callers should pass an Activity that can host dialogs and start
 * screens.
 */
package com.rendania.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.rendania.app.AppContext;
import com.rendania.ui.CarManageUI;
import com.rendania.ui.ClearLoginStatus;
import com.rendania.ui.PayActivity;
import com.rendania.ui.SmsBindUserCar;
import com.mh.library.R;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.LogUtils;
import com.mh.library.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and is never instantiated here; handleResponse is its single entry
 * point.
 */
public class NetworkResponseHandler {

	/**
	 * Reassigned at the start of every handleResponse call, so later log lines in that same call
	 * are tagged with the caller's class.
	 */
	private static String logTag;

	/**
	 * 说明：处理网络返回错误消息<br/>
	 * 
	 * @param networkNo
	 * @param context
	 * @param statusCode
	 * @param data
	 */
	public static void handleResponse(int networkNo, Context context, int statusCode,
			String data) {
		// Concatenating a Class gives its toString form, e.g. "class com.rendania.ui.CarManageUI",
		// which becomes the debug tag.
		logTag = "" + context.getClass();
		LogUtils.debug(logTag, "networkNo=" + networkNo + ",statusCode=" + statusCode + ",data="
				+ data);
		// Runs before the networkNo switch, so a timeout code of -2 or 408 for any request ends
		// here with one generic message; e.g. networkNo 8 with 408 never reaches the car list
		// branch.
		if (statusCode == -2 || statusCode == 408) {
			AppInitHelper.showToast(context, "网络请求响应超时,请稍后重试");
			return;
		}
		// Each outer case number stands for one request type, and a number with no case falls to
		// the silent default.
		switch (networkNo) {
		// 登陆接口
		case 0:
			switch (statusCode) {
			case -2:
				AppInitHelper.showToast(context, "请求响应超时,请检查你的数据连接或者WIFI连接");
				break;
			case -1: // 用户名或密码错误
				// Non-cancelable, so the user must press the button to dismiss it.
				new AlertDialog.Builder(context).setMessage("登陆账号或密码错误")
						.setCancelable(false).setPositiveButton("我知道了", null)
						.show();
				break;
			case 1:
				// Shows the server's data string itself as the dialog message.
				new AlertDialog.Builder(context).setMessage(data).setCancelable(false)
						.setPositiveButton("我知道了", null).show();
				break;
			// With no break, code 2 shows its toast and then also runs all of case 3: the password
			// overwrite and the prompt.
			case 2:
				AppInitHelper.showToast(context, "请重新登录");
				// 继续执行下一分支
			case 3:
				// Overwrites the saved password in the UserAccount store before the prompt opens,
				// so it changes even if the user only dismisses the prompt.
				new PreferenceStore("UserAccount").savePassword("");
				CarPromptDialog.showPrompt(context, "提示", "账号被手机绑定", "清除绑定",
						"我知道了", null, ClearLoginStatus.class);
				break;
			case 5:
				new PreferenceStore("UserAccount").savePassword("");
				CarPromptDialog
						.showPrompt(
								context,
								"提示",
								"该用户被其他手机登录（此账户需在之前登录的手机上做“注销-<登出>”操作方可在其他手机设备上登录）",
								"清除登录", "我知道了", null, ClearLoginStatus.class);
				break;
			case 7: // APP版本号为空
				AppInitHelper.showToast(context, "APP版本号为空");
				break;
			case 8:
				// A too-old app version leads to the update check with this message instead of a
				// plain toast.
				new AppUpdater().checkUpdate(context, "您目前使用的版本过低，请更新到最新版本");
				break;
			case 401:
				AppInitHelper.showToast(context, "登录失败 请重试");
				break;
			default:
				AppInitHelper.showToast(context, "登陆失败，请稍后重试");
				break;
			}
			break;
		case 1:
			switch (statusCode) {
			case -1:
				AppInitHelper.showToast(context, "登陆账号或密码错误");
				break;
			case 1:
				AppInitHelper.showToast(context, "用户名不存在，请确认后重新输入");
				break;
			// With no break, code 2 shows two toasts in a row: this one and the case 3 message.
			case 2:
				AppInitHelper.showToast(context, "获取登录信息失败，请关闭应用重新打开");
				// 继续执行下一分支
			case 3:
				AppInitHelper.showToast(context, "该账户已被其它手机绑定");
				break;
			case 5:
				AppInitHelper.showToast(context, "当前用户名已在其他手机上登录");
				break;
			case 6:
				AppInitHelper.showToast(context, "获取登录信息失败，请关闭应用重新打开");
				break;
			case 7:
				AppInitHelper.showToast(context, "无法获取应用版本号，请关闭应用重新打开");
				break;
			case 8:
				new AppUpdater().checkUpdate(context,"您目前使用的版本过低，请更新到最新版本");
				break;
			default:
				AppInitHelper.showToast(context, "登录失败，请稍后重新尝试");
				break;
			}
			break;
		case 2:
			switch (statusCode) {
			case 1:
				// CarManageUI.isEditingCar picks edit versus add wording, so it must already
				// reflect the current operation when this runs.
				AppInitHelper.showToast(context, CarManageUI.isEditingCar ? "车辆信息修改失败"
						: "添加失败,此车辆已存在");
				break;
			case 2:
				// When adding rather than editing, code 2 opens SmsBindUserCar and passes the
				// server's data string as the vehicleId extra.
				if (CarManageUI.isEditingCar) {
					AppInitHelper.showToast(context, "您无法修改不是车主的车辆信息");
				} else {
					Intent intent = new Intent(context, SmsBindUserCar.class);
					intent.putExtra("vehicleId", data);
					context.startActivity(intent);
				}
				break;
			case 7:
				AppInitHelper.showToast(context, "车牌已被使用");
				break;
			default:
				AppInitHelper.showToast(context, CarManageUI.isEditingCar ? "车辆信息修改失败"
						: "车辆信息添加失败");
				break;
			}
			break;
		// 添加车辆，data 区分出错环节
		case 3:
			// In this request, data marks the step that failed ("1" car record, "2" device
			// binding, "3" SIM lookup), and the same statusCode means different things per step;
			// any other data value gets one generic message.
			if (StringUtils.isEqual("1", data)) {
				switch (statusCode) {
				case 1:
					AppInitHelper.showToast(context, R.string.add_fail_car_card_use);
					break;
				case 2:
				// Codes 2 and 7 share one message because case 2 has no statements of its own.
				case 7: // 车牌已被使用
					AppInitHelper.showToast(context, R.string.car_card_use);
					break;
				default:
					AppInitHelper.showToast(context, R.string.car_message_add_fail);
					break;
				}
			} else if (StringUtils.isEqual("2", data)) {
				switch (statusCode) {
				case 1: // 设备绑定失败
					AppInitHelper.showToast(context, R.string.equipment_bind_fail);
					break;
				case 2: // 设备号不存在
					AppInitHelper.showToast(context, R.string.equipment_no_exist);
					break;
				case 3: // 设备被绑定
					AppInitHelper.showToast(context, R.string.equipment_has_bind);
					break;
				// E.g. data "2" with statusCode 4 shows a prompt that has only a confirm label and
				// carries CarManageUI.class, rather than a toast.
				case 4: // 设备绑定出错,提醒用户重新添加车辆
					CarPromptDialog.showPrompt(context, context
							.getString(R.string.alert), context
							.getString(R.string.equipment_bind_error_add_car_again),
							context.getString(R.string.sure),
							null, null, CarManageUI.class);
					break;
				default:
					AppInitHelper.showToast(context, R.string.equipment_bind_fail);
					break;
				}
			} else if (StringUtils.isEqual("3", data)) {
				switch (statusCode) {
				case 1: // SIM卡号不存在
					AppInitHelper.showToast(context, R.string.sim_not_exist);
					break;
				case 2: // 设备号错误
					AppInitHelper.showToast(context, R.string.equipment_no_error);
					break;
				case 3:
					AppInitHelper.showToast(context, R.string.gps_bind_area_limit);
					break;
				default:
					AppInitHelper.showToast(context, R.string.get_equipment_sim_error);
					break;
				}
			} else {
				AppInitHelper.showToast(context, R.string.add_car_fail);
			}
			break;
		case 4:
			AppInitHelper.showToast(context, "选中车辆失败，请稍后重新尝试");
			break;
		// 根据设备号获取SIM卡号
		case 5:
			switch (statusCode) {
			case 1: // 没有对应SIM卡号
				AppInitHelper.showToast(context, "没有找到对应的SIM卡号");
				break;
			case 2: // 设备号错误
				AppInitHelper.showToast(context, "设备号错误，请确认后重新输入");
				break;
			default:
				AppInitHelper.showToast(context, "获取设备号对应SIM卡号失败");
				break;
			}
			break;
		// 查询行车轨迹
		case 6:
			AppInitHelper.showToast(context, "查询行车轨迹失败，请稍后重新尝试");
			break;
		// 删除车辆
		case 7:
			AppInitHelper.showToast(context, "删除车辆失败");
			break;
		// 获取用户车辆列表
		case 8:
			// The car list branch also logs the code and data before the toast.
			LogUtils.debug(logTag, "车辆状态信息---" + "错误代码 ："
					+ statusCode + "     " + data);
			AppInitHelper.showToast(context, "获取用户车辆列表失败");
			break;
		case 9:
			AppInitHelper.showToast(context, "查询行程失败，请稍后重试");
			break;
		// 修改密码
		case 10:
			// Only code 1 means the old password was wrong; every other code gets the generic
			// failure text.
			if (statusCode != 1) {
				AppInitHelper.showToast(context, "密码修改失败，请稍后重试");
			} else {
				AppInitHelper.showToast(context, "原密码输入错误");
			}
			break;
		case 11:
			AppInitHelper.showToast(context, "请求服务器错误，请重试");
			break;
		// 清除登录状态
		case 12:
			switch (statusCode) {
			case 1:
				AppInitHelper.showToast(context, "短信验证码发送失败");
				break;
			case 2:// 短信验证码已超时，请重新获取
				AppInitHelper.showToast(context, "短信验证码已超时，请重新获取");
				break;
			case 3:// 验证码错误，请确认后重新输入
				AppInitHelper.showToast(context, "验证码错误，请确认后重新输入");
				break;
			default:
				AppInitHelper.showToast(context, "清除登录状态失败");
				break;
			}
			break;
		case 13:
			AppInitHelper.showToast(context, "获取App最新版本失败");
			break;
		case 14:
			AppInitHelper.showToast(context, "获取工厂设置车型拨码开关失败");
			break;
		case 15:
			AppInitHelper.showToast(context, "修改设置车型拨码开关败");
			break;
		case 16:
			AppInitHelper.showToast(context, "车型设置下发失败");
			break;
		case 17:
			AppInitHelper.showToast(context, "获取ACC码失败");
			break;
		case 18:
			AppInitHelper.showToast(context, "获取设置车型 失败");
			break;
		// 获取硬件版本
		case 19:
			// The two texts differ only in wording: code 1 versus any other code.
			if (statusCode == 1) {
				AppInitHelper.showToast(context, "硬件版本号获取失败");
			} else {
				AppInitHelper.showToast(context, "获取硬件版本失败");
			}
			break;
		// 提交反馈信息
		case 20:
			AppInitHelper.showToast(context, "反馈信息提交失败");
			break;
		// 获取验证码
		case 21:
			switch (statusCode) {
			case 1:
				AppInitHelper.showToast(context, "获取验证码失败, 请稍后重试");
				break;
			case 2:// 超过10次，当天不能在发了
				AppInitHelper.showToast(context, "当前用户发送短信验证码次数已达10次，当天不能在发送了");
				break;
			case 3: // 手机号不存在
				AppInitHelper.showToast(context, "手机号不存在，请使用注册时填写的手机号");
				break;
			case 4:// 邮箱不存在
				AppInitHelper.showToast(context, "邮箱不存在，请使用注册时填写的邮箱地址");
				break;
			default:
				AppInitHelper.showToast(context, "获取验证码失败");
				break;
			}
			break;
		// 找回用户名或密码
		case 22:
			switch (statusCode) {
			case 1: // 发送失败
				AppInitHelper.showToast(context, "短信验证码发送失败");
				break;
			case 2:
				AppInitHelper.showToast(context, "验证码已超时，请重新获取");
				break;
			case 3:// 验证码错误，请确认后重新输入
				AppInitHelper.showToast(context, "验证码错误，请确认后重新输入");
				break;
			default:
				AppInitHelper.showToast(context, "找回用户名或密码失败");
				break;
			}
			break;
		case 23:
			AppInitHelper.showToast(context, "数据获取失败,请稍后重试");
			break;
		case 24:
			AppInitHelper.showToast(context, "评分失败");
			break;
		case 25:
			AppInitHelper.showToast(context, "查询失败");
			break;
		case 26:
			AppInitHelper.showToast(context, "暂无历史数据");
			break;
		// 获取车辆信息
		case 27:
			AppInitHelper.showToast(context, "获取车辆信息数据失败");
			LogUtils.debug(logTag, "车身定位（仪表盘）---" + "错误代码 ：" + statusCode
					+ "     " + data);
			break;
		// 获取车辆状态信息
		case 28:
			AppInitHelper.showToast(context, "获取车辆状态失败");
			LogUtils.debug(logTag, "车身状态信息---" + "错误代码 ："
					+ statusCode + "     " + data);
			break;
		// 请求车辆控制
		case 29:
			// No user-facing message for a car control failure; it is only logged, under a fixed
			// tag rather than logTag.
			LogUtils.debug("requestCarControl", "请求车辆控制  失败" + data + statusCode);
			break;
		// 获取推送语音开关状态
		case 30:
			AppInitHelper.showToast(context, "获取推送语音开关状态失败");
			LogUtils.debug(logTag, "语音状态    错误码：" + statusCode
					+ "错误提示：" + data);
			break;
		// 获取GPS设备开关状态
		case 31:
			AppInitHelper.showToast(context, "获取GPS设备开关状态失败，请稍后重试");
			break;
		// 服务到期查询
		case 32:
			LogUtils.debug("服务到期查询成功结果：", "错误代码：" + statusCode + "   " + data);
			// The service expiry result is logged first, whatever the code.
			switch (statusCode) {
			case 1:
				try {
					// Code 1 expects data to be a JSON object with a remainTime field; e.g.
					// {"remainTime":"5"} gives "服务还有5天到期". If parsing fails or the field is
					// missing, the exception is printed and no prompt appears.
					JSONObject j = new JSONObject(data);
					CarPromptDialog.showPrompt(context, "提示", "服务还有"
							+ j.getString("remainTime")+"天到期", "前往充值", null,
							"容我等等", PayActivity.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// loginType is set to 3 before the status prompt opens, so code that runs later
				// sees the new value.
				AppContext.loginType = 3;
				CarPromptDialog.showStatusPrompt(context);
				break;
			// Other expiry codes are only logged.
			default:
				break;
			}
			break;
		case 33:
			// Request 33 is only logged; the user sees nothing.
			LogUtils.debug("getAppConfigure", "statusCode=" + statusCode + "data=" + data);
			break;
		// 获取该车辆下绑定的用户
		case 34:
			// Code 1 means the user is not the car owner; any other code gets the generic failure
			// text.
			if (statusCode == 1) {
				AppInitHelper.showToast(context, "您不是车主，无权查看该车下绑定的用户");
			} else {
				AppInitHelper.showToast(context, "获取该车辆下绑定的用户失败");
			}
			break;
		case 35:
			AppInitHelper.showToast(context, "删除失败");
			break;
		case 36:
			AppInitHelper.showToast(context, "授权失败");
			break;
		case 37:
			AppInitHelper.showToast(context, "最新资讯获取失败");
			break;
		case 38:
			AppInitHelper.showToast(context, "最新优惠获取失败");
			break;
		case 39:
			AppInitHelper.showToast(context, "最新咨询内容获取失败");
			LogUtils.debug("最新咨询内容", "错误代码:" + statusCode);
			break;
		case 40:
			AppInitHelper.showToast(context, "头像上传失败，请稍后重试");
			LogUtils.debug("保存图片失败", "statusCode=" + statusCode + "data=" + data);
			break;
		case 41:
			AppInitHelper.showToast(context, "头像上传失败，请稍后重试");
			LogUtils.debug("获取上传Token失败", "statusCode=" + statusCode + "data=" + data);
			break;
		// 用户注册填出错误提示信息
		case 42:
			// Logged at info level for every code, even though only code 1 shows the "already
			// used" toast.
			LogUtils.info(logTag, statusCode + "此账号已被注册");
			// In requests 42 to 45, code 1 means the value is already taken or the daily limit is
			// reached, and any other code means the check itself failed.
			if (statusCode != 1) {
				AppInitHelper.showToast(context, "验证用户名失败");
			} else {
				AppInitHelper.showToast(context, "用户名已被使用");
			}
			break;
		case 43:
			if (statusCode != 1) {
				AppInitHelper.showToast(context, "邮箱地址验证失败");
			} else {
				AppInitHelper.showToast(context, "邮箱地址已被使用");
			}
			break;
		case 44:
			if (statusCode != 1) {
				AppInitHelper.showToast(context, "验证手机号码失败");
			} else {
				AppInitHelper.showToast(context, "手机号码已被使用");
			}
			break;
		case 45:
			if (statusCode != 1) {
				AppInitHelper.showToast(context, "获取验证码失败");
			} else {
				AppInitHelper.showToast(context, "当前用户发送短信验证次数已达10次，当天不能再发送了");
			}
			break;
		// 注册用户
		case 46:
			switch (statusCode) {
			case 1:// 短信验证码发送失败
				AppInitHelper.showToast(context, "短信验证码发送失败，请重新获取");
				break;
			case 2: // 短信验证码超时
				AppInitHelper.showToast(context, "短信验证码超时");
				break;
			case 3: // 短信验证码不匹配
				AppInitHelper.showToast(context, "短信验证码不匹配");
				break;
			case 4: // 用户名或手机号已被使用
				AppInitHelper.showToast(context, "用户名或手机号已被使用");
				break;
			default:
				AppInitHelper.showToast(context, "用户名注册失败");
				break;
			}
			break;
		// 绑定车辆
		case 47:
			switch (statusCode) {
			case 1:
				AppInitHelper.showToast(context, "短信验证码发送失败");
				break;
			case 2:
				AppInitHelper.showToast(context, "验证码已失效，请重新发送验证码！");
				break;
			case 3:
				AppInitHelper.showToast(context, "验证码错误，请确认后重新输入");
				break;
			case 5:
				AppInitHelper.showToast(context, "请输入车主的手机号码");
				break;
			default:
				AppInitHelper.showToast(context, "绑定车辆失败");
				break;
			}
			break;
		// 设置推送语音状态开关
		case 48:
			AppInitHelper.showToast(context, "设置推送语音状态开关失败");
			break;
		case 49:
			AppInitHelper.showToast(context, "终端设置开关更新失败");
			break;
		case 50:
			AppInitHelper.showToast(context, "修改指令下发失败");
			break;
		case 51:
			// Both texts report a wrong password; code 1 only adds the prompt to re-enter it.
			if (statusCode != 1) {
				AppInitHelper.showToast(context, "密码错误");
			} else {
				AppInitHelper.showToast(context, "密码错误，请确认后重新输入");
			}
			break;
		case 52:
			AppInitHelper.showToast(context, "获取违章代办城市信息失败，请返回重试！");
			break;
		// 上传违章代办订单
		case 53:
			switch (statusCode) {
			case 1:
				AppInitHelper.showToast(context, "需要完整的行驶证");
				break;
			case 2:
				AppInitHelper.showToast(context, "需要完整的驾驶证");
				break;
			// Codes 233, 500 and 10106 get fixed texts; any other code shows the server's data
			// string as the toast and logs it.
			case 233:
				AppInitHelper.showToast(context, "上传违章代办订单失败，请稍后重试!");
				break;
			case 500:
				AppInitHelper.showToast(context, "生成订单异常");
				break;
			case 10106:
				AppInitHelper.showToast(context, "生成订单失败");
				break;
			default:
				AppInitHelper.showToast(context, data);
				LogUtils.debug("上传违章代办订单失败", statusCode + "," + data);
				break;
			}
			break;
		// 获取微信支付订单
		case 54:
			// Only 233 gets a fixed "server busy" text; every other code shows data directly, and
			// the failure is logged in both cases.
			if (statusCode != 233) {
				AppInitHelper.showToast(context, data);
			} else {
				AppInitHelper.showToast(context, "服务器繁忙，请稍后重试");
			}
			LogUtils.debug("获取微信支付订单失败", "statusCode=" + statusCode + ",data=" + data);
			break;
		// 上传证件
		case 55:
			// Upload failures for documents are only logged, with no toast.
			LogUtils.debug("上传证件失败", "statusCode=" + statusCode + ",data=" + data);
			break;
		// 违章查询
		case 56:
			// Only -5, -3 and 233 get specific texts; every other code, including positive ones,
			// shows the maintenance message.
			switch (statusCode) {
			case -5:
				AppInitHelper.showToast(context, "该城市车管所暂不支持违章查询");
				break;
			case -3:
				AppInitHelper.showToast(context, "车管所服务器错误（超时，数据获取异常等），请重试");
				break;
			case 233:
				AppInitHelper.showToast(context, "获取违章查询信息失败，请稍后重试");
				break;
			default:
				AppInitHelper.showToast(context, "车管所服务器正在维护，请耐心等待");
				break;
			}
			break;
		// 获取套餐列表
		case 57:
			AppInitHelper.showToast(context, "获取套餐列表失败");
			LogUtils.debug("套餐访问失败：", statusCode + "  " + data);
			break;
		case 58:
			// Code 1 and the other codes get different texts, and each is followed by a log of the
			// code and data.
			if (statusCode != 1) {
				AppInitHelper.showToast(context, "订单生成失败");
			} else {
				AppInitHelper.showToast(context, "生成订单失败");
			}
			LogUtils.debug("微信支付测试失败", statusCode + "    " + data);
			break;
		case 59:
			AppInitHelper.showToast(context, "服务充值历史查询失败，请稍后重试");
			break;
		// 获取已保存车辆违章信息
		case 60:
			AppInitHelper.showToast(context, "获取已保存车辆违章信息失败");
			break;
		case 61:
			// Only code 3 gives feedback; any other code for request 61 does nothing.
			if (statusCode == 3) {
				AppInitHelper.showToast(context, "网络信号差、请等待一分钟");
			}
			break;
		// Unlisted request numbers do nothing, not even log a line past the entry debug line.
		default:
			break;
		}
	}
}
