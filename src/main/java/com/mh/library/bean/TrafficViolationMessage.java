/*
 * Holds one violation query response made of summary totals and a list of Historys entries, each
 * an inner class describing one violation. The fields are public and also have accessors, and both
 * toString methods read the public fields by reflection rather than naming them.
 */
package com.mh.library.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 违章查询返回数据的javabean
 */
public class TrafficViolationMessage implements Serializable {


	/**服务器处理结果*/
	public int status;
	/**本次查询违章总计扣分*/
	public int total_score;
	/**本次查询违章总计罚款*/
	public int total_money;
	/**服务返回的违章记录总条数*/
	public int count;
	/**服务返回违章历史数组*/
	public List<Historys> historys ;


	public List<Historys> getHistorys() {
		return historys;
	}

	public void setHistorys(List<Historys> value) {
		this.historys = value;
	}

	public void setCount(int value) {
		this.count = value;
	}

	public int getCount() {
		return count;
	}

	public void setStatus(int value) {
		this.status = value;
	}

	public int getStatus() {
		return status;
	}

	public void setTotal_score(int value) {
		this.total_score = value;
	}

	public int getTotal_score() {
		return total_score;
	}

	public void setTotal_money(int value) {
		this.total_money = value;
	}

	public int getTotal_money() {
		return total_money;
	}

	@Override
	public String toString() {
		// getFields returns only public fields, so a field made non-public would disappear from
		// this output; reflection does not guarantee the array's order.
		Field[] fields=getClass().getFields();
		String msg="";
		for(Field f:fields){
			// Each field adds name=value followed by a newline and a comma, and a field whose read
			// throws is skipped silently.
			try {msg+=f.getName()+"="+f.get(this)+"\n,";} catch (Exception e) {}
		}
		// The substring drops the final comma and is guarded for an empty field array, so the
		// fields status=0 and count=2 would end up as "status=0\n,count=2\n" inside the brackets.
		return getClass().getSimpleName()+"["+(fields.length==0?msg:msg.substring(0,msg.length()-1))+"]";
	}

	/**
	 * Inner class, so each instance needs an enclosing TrafficViolationMessage; its toString uses
	 * the same reflective scheme.
	 */
	public class Historys implements Serializable{
		/**违章时间*/
		public String occur_date;
		/**违章罚款*/
		public int money;
		/**违章扣分*/
		public int fen;
		/**违章代碼*/
		public String code;
		/**违章说明*/
		public String info;
		/**发生地区*/
		public String occur_area;

		public void setOccur_date(String value) {
			this.occur_date = value;
		}
		public String getOccur_date() {
			return occur_date;
		}

		public void setMoney(int value) {
			this.money = value;
		}
		public int getMoney() {
			return money;
		}

		public void setFen(int value) {

			this.fen = value;
		}
		public int getFen() {
			return fen;
		}

		public void setCode(String value) {
			this.code = value;
		}
		public String getCode() {
			return code;
		}

		public void setInfo(String value) {
			this.info = value;
		}
		public String getInfo() {
			return info;
		}

		public void setOccur_area(String value) {
			this.occur_area = value;
		}
		public String getOccur_area() {
			return occur_area;
		}

		@Override
		public String toString() {
			Field[] fields=getClass().getFields();
			String msg="";
			for(Field f:fields){
				try {msg+=f.getName()+"="+f.get(this)+"\n,";} catch (Exception e) {}
			}
			return getClass().getSimpleName()+"["+(fields.length==0?msg:msg.substring(0,msg.length()-1))+"]";
		}
	}


}
