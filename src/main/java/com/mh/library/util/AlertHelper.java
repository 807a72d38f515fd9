/*
 * Turns a stored vehicle alert into a readable Chinese description chosen from its numeric type
 * code and its content. For fixed types such as doors, windows, lights, locks, ignition, traffic,
 * lane changes and collisions, each content value maps to a set text. A few types append the
 * content as a measured value, and any other type is named by looking it up in the supplied
 * AlertType list. toHistoryList hands its argument back unchanged.
 */
package com.mh.library.util;

import com.mh.library.bean.AlertType;
import com.mh.library.bean.AlertsHistory;

import java.util.List;

public class AlertHelper {

	/**
	 * Returns the same list object it receives, with no copying or filtering.
	 */
	public static List<AlertsHistory> toHistoryList(
			List<AlertsHistory> alertsHistories) {
		return alertsHistories;
	}

	/**
	 * Type and content are read as decimal strings through Integer.valueOf, so a non-numeric type
	 * throws NumberFormatException before any branch is chosen; content is parsed only in branches
	 * that compare it.
	 */
	public static String getAlertDescription(List<AlertType> typeList,
			AlertsHistory alert) {
		if (Integer.valueOf(alert.getType()) == 0) {
			// Example: type "0" with content "1" passes the second test and yields the trunk-open
			// text; content "2" matches neither and ends at return null.
			if (Integer.valueOf(alert.getContent()) == 0) {
				return "尾箱关闭";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "尾箱开启";
			}
		} else if (Integer.valueOf(alert.getType()) == 15) {
			if (Integer.valueOf(alert.getContent()) == 0) {
				return "左前轮胎压正常";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "右前轮胎压正常";
			} else if (Integer.valueOf(alert.getContent()) == 2) {
				return "左后轮胎压正常";
			} else if (Integer.valueOf(alert.getContent()) == 3) {
				return "右后轮轮胎压正常";
			} else if (Integer.valueOf(alert.getContent()) == 4) {
				return "左前轮胎压不正常";
			} else if (Integer.valueOf(alert.getContent()) == 5) {
				return "右前轮胎压不正常";
			} else if (Integer.valueOf(alert.getContent()) == 6) {
				return "左后轮胎压不正常";
			} else if (Integer.valueOf(alert.getContent()) == 7) {
				return "右后轮胎压不正常";
			}
		} else if (Integer.valueOf(alert.getType()) == 16) {
			// Contents 0 to 3 report a door opening and 4 to 7 the same four doors closing,
			// ordered left front, right front, left rear, right rear; type 25 windows follow the
			// same scheme.
			if (Integer.valueOf(alert.getContent()) == 0) {
				return "左前门开";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "右前门开";
			} else if (Integer.valueOf(alert.getContent()) == 2) {
				return "左后门开";
			} else if (Integer.valueOf(alert.getContent()) == 3) {
				return "右后门开";
			} else if (Integer.valueOf(alert.getContent()) == 4) {
				return "左前门关";
			} else if (Integer.valueOf(alert.getContent()) == 5) {
				return "右前门关";
			} else if (Integer.valueOf(alert.getContent()) == 6) {
				return "左后门关";
			} else if (Integer.valueOf(alert.getContent()) == 7) {
				return "右后门关";
			}
		} else if (Integer.valueOf(alert.getType()) == 21) {
			// Content is appended here, not parsed, so any text such as "120" yields the speed
			// reminder followed by that value.
			return "超速提醒，车速：" + alert.getContent();
		} else if (Integer.valueOf(alert.getType()) == 23) {
			return "低电压提醒，电压：" + alert.getContent();
		} else if (Integer.valueOf(alert.getType()) == 25) {
			if (Integer.valueOf(alert.getContent()) == 0) {
				return "左前窗开";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "右前窗开";
			} else if (Integer.valueOf(alert.getContent()) == 2) {
				return "左后窗开";
			} else if (Integer.valueOf(alert.getContent()) == 3) {
				return "右后窗开";
			} else if (Integer.valueOf(alert.getContent()) == 4) {
				return "左前窗关";
			} else if (Integer.valueOf(alert.getContent()) == 5) {
				return "右前窗关";
			} else if (Integer.valueOf(alert.getContent()) == 6) {
				return "左后窗关";
			} else if (Integer.valueOf(alert.getContent()) == 7) {
				return "右后窗关";
			}
		} else if (Integer.valueOf(alert.getType()) == 26) {
			return "疲劳驾驶通知，驾驶时长：" + alert.getContent();
		} else if (Integer.valueOf(alert.getType()) == 27) {
			return "怠速超时提醒，怠速时长：" + alert.getContent();
		} else if (Integer.valueOf(alert.getType()) == 28) {
			if (Integer.valueOf(alert.getContent()) == 0) {
				return "左转向灯开";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "右转向灯开";
			} else if (Integer.valueOf(alert.getContent()) == 2) {
				return "左转向灯关";
			} else if (Integer.valueOf(alert.getContent()) == 3) {
				return "右转向灯关";
			}
		} else if (Integer.valueOf(alert.getType()) == 29) {
			if (Integer.valueOf(alert.getContent()) == 0) {
				return "小灯关";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "小灯开";
			}
		} else if (Integer.valueOf(alert.getType()) == 30) {
			if (Integer.valueOf(alert.getContent()) == 0) {
				return "开锁";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "上锁";
			}
		} else if (Integer.valueOf(alert.getType()) == 32) {
			if (Integer.valueOf(alert.getContent()) == 0) {
				return "点火开关关闭";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "点火开关开启";
			}
		} else if (Integer.valueOf(alert.getType()) == 33) {
			if (Integer.valueOf(alert.getContent()) == 0) {
				return "车门已关好";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "门未关提醒，门未关";
			}
		} else if (Integer.valueOf(alert.getType()) == 34) {
			if (Integer.valueOf(alert.getContent()) == 0) {
				return "路况：严重拥堵(车速小于5)";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "路况：车辆缓行";
			} else if (Integer.valueOf(alert.getContent()) == 2) {
				return "路况：畅通";
			}
		} else if (Integer.valueOf(alert.getType()) == 46) {
			if (Integer.valueOf(alert.getContent()) == 0) {
				return "车辆变道：正常";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "车辆变道：连续变道";
			}
		} else if (Integer.valueOf(alert.getType()) == 47) {
			if (Integer.valueOf(alert.getContent()) == 0) {
				return "车辆碰撞：未产生碰撞";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "车辆碰撞：轻微碰撞";
			} else if (Integer.valueOf(alert.getContent()) == 2) {
				return "车辆碰撞：严重碰撞";
			}
		} else if (Integer.valueOf(alert.getType()) == 64) {
			// "ff01" is matched first because Integer.valueOf rejects a hex string and would
			// throw; a decimal content of 1 reaches the same text.
			if (StringUtils.isEqual("ff01", alert.getContent())) {
				return "ON未关提醒";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "ON未关提醒";
			}
		} else if (Integer.valueOf(alert.getType()) == 75) {
			// Hex forms are tested before the decimal 0 and 1 for the same reason; "ff01" and "1"
			// both give the hood-open text.
			if (StringUtils.isEqual("ff00", alert.getContent())) {
				return "引擎盖关";
			} else if (StringUtils.isEqual("ff01", alert.getContent())) {
				return "引擎盖开";
			} else if (Integer.valueOf(alert.getContent()) == 0) {
				return "引擎盖关";
			} else if (Integer.valueOf(alert.getContent()) == 1) {
				return "引擎盖开";
			}
		} else {
			// 其它类型从告警类型列表中查找名称
			String typeName = alert.getType();
			// If the list is empty or no entry matches, the raw type string is the name; type "40"
			// with no matching entry yields "40".
			if (!ListUtils.isEmpty(typeList)) {
				// The loop does not stop at the first match, so when several entries share an id
				// the last one's name wins.
				for (AlertType type : typeList) {
					if (StringUtils.isEqual(type.getAlertTypeId(), alert.getType())) {
						typeName = type.getAlertTypeName();
					}
				}
			}
			return typeName;
		}
		// Reached only for a recognised fixed type whose content matched none of its listed
		// values.
		return null;
	}

}
