/*
 * Models one traffic-violation record together with the result of an order lookup for it, as four
 * plain Serializable holders. ServiceTraffic carries the record's own text fields and one Result;
 * Result carries a code, an error message and one Data; Data carries the order's header fields and
 * a list of OrderDetails, and OrderDetails carries the per-violation order fields. No method
 * computes or validates anything: each setter stores its argument and each getter returns it as
 * is. The three nested holders are inner classes, so each needs an existing ServiceTraffic to be
 * created, and toString on the outer object walks down the whole tree.
 */
package com.mh.library.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level record in which amounts, points and flags are all kept as strings and only id is an
 * int, so callers that compute with them must parse them first; id starts at 0 until setId is
 * called.
 */
public class ServiceTraffic implements Serializable {
	
	/**可以是PK_名称，也可以是具体ID*/
	private int id;
	/**查询到违章数据所在城市*/
	private String location;
	/**违章原因*/
	private String reason;
	/**罚款金额*/
	private String count;
	/**扣分*/
	private String degree;
	/**服务费*/
	private String cooperPoundge;
	/**是否可以代缴*/
	private String canProcess;
	/**二次违章唯一标示*/
	private String secondaryUniqueCode;
	/**是否可以代缴的说明*/
	private String canprocessMsg;
	
	/**订单查询结果*/
	private Result result ;

	/**
	 * Stores the value without checks, and 0 is the default when it is never set, so a 0 here
	 * cannot be told apart from an unset id.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

	/**
	 * Holds the fine amount as text exactly as given, with no number format enforced, so "200" and
	 * "200.00" are both kept unchanged.
	 */
	public void setCount(String count) {
		this.count = count;
	}

	public String getCount() {
		return count;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getDegree() {
		return degree;
	}

	/**
	 * Service fee text, stored separately from count; nothing here adds the two together, so any
	 * total must be formed by the caller.
	 */
	public void setCooperPoundge(String cooperPoundge) {
		this.cooperPoundge = cooperPoundge;
	}

	public String getCooperPoundge() {
		return cooperPoundge;
	}

	/**
	 * canProcess and canprocessMsg are independent fields, so setting one does not update the
	 * other and the message can go stale if only the flag changes.
	 */
	public void setCanProcess(String canProcess) {
		this.canProcess = canProcess;
	}

	public String getCanProcess() {
		return canProcess;
	}

	/**
	 * Stored as given; nothing here checks that the code is unique across records.
	 */
	public void setSecondaryUniqueCode(String secondaryUniqueCode) {
		this.secondaryUniqueCode = secondaryUniqueCode;
	}

	public String getSecondaryUniqueCode() {
		return secondaryUniqueCode;
	}

	public void setCanprocessMsg(String canprocessMsg) {
		this.canprocessMsg = canprocessMsg;
	}

	public String getCanprocessMsg() {
		return canprocessMsg;
	}

	/**
	 * Replaces the whole lookup result by reference; the Result must have been created through an
	 * enclosing ServiceTraffic instance, though not necessarily this one.
	 */
	public void setResult(Result result) {
		this.result = result;
	}

	public Result getResult() {
		return result;
	}

	/**
	 * Builds a single line from every field, with null fields printed as "null". The result field
	 * is expanded through Result.toString, which in turn expands Data and each OrderDetails, so
	 * the output grows with the size of the order list.
	 */
	@Override
	public String toString() {
		return "ServiceTraffic [id=" + id + ", location=" + location + ", reason=" + reason + ", count=" + count
				+ ", degree=" + degree + ", cooperPoundge=" + cooperPoundge + ", canProcess=" + canProcess
				+ ", secondaryUniqueCode=" + secondaryUniqueCode + ", canprocessMsg=" + canprocessMsg + ", result="
				+ result + "]";
	}

	/**
	 * Inner (non-static) class, so an instance is created as outer.new Result() and keeps a hidden
	 * reference to that outer ServiceTraffic, which is written out too when a Result is
	 * serialized.
	 */
	public class Result implements Serializable {
		/**结果代码*/
		private int code;
		/**请求详细内容*/
		private Data data;
		/**错误信息*/
		private String errormsg;
		/**
		 * Holds the Data by reference; code and errormsg are not consulted, so nothing prevents
		 * data being set alongside an error code.
		 */
		public void setData(Data data) {
			this.data = data;
		}
		public Data getData() {
			return data;
		}
		public void setCode(int code) {
			this.code = code;
		}
		/**
		 * Returns 0 when the code was never set, since int fields default to 0.
		 */
		public int getCode() {
			return code;
		}
		public void setErrormsg(String errormsg) {
			this.errormsg = errormsg;
		}
		public String getErrormsg() {
			return errormsg;
		}
		/**
		 * Prints data before code and errormsg, not in declaration order, and expands data through
		 * Data.toString.
		 */
		@Override
		public String toString() {
			return "Result [data=" + data + ", code=" + code + ", errormsg=" + errormsg + "]";
		}
	}

	/**
	 * Order header plus its violation lines; like Result, it is an inner class that needs an
	 * enclosing ServiceTraffic. Field names start with capitals, and each accessor is get or set
	 * followed by the same capitalized name.
	 */
	public class Data implements Serializable {
		/**违章信息列表*/
	    private List<OrderDetails> OrderDetails ;
		/**用户名字*/
		private String UserName ;
		/**订单ID*/
		private String OrderId ;
		/**订单创建时间*/
		private String CreateTime ;
		/**车牌号*/
		private String CarNumber ;
		/**是否邮寄*/
		private String IsPost ;
		/**邮寄收货人名字*/
		private String PostReceiveName ;
		/**邮寄收货人电话*/
		private String PostReceivePhone ;
		/**邮寄收货地址*/
		private String PostReceiveAddress ;
		/**支付状态*/
		private String OrderStatus ;
		/**支付方式*/
		private String PayType ;
		/**订单金额*/
		private String Amount ;
		/**查询到的总条数*/
		private int RecordsCount ;
		/**
		 * The field OrderDetails shares its name with the class OrderDetails, and Java tells the
		 * type and the field apart by context. The list is kept by reference, not copied, so later
		 * changes by the caller show through getOrderDetails.
		 */
		public void setOrderDetails(List<OrderDetails> OrderDetails) {
			this.OrderDetails = OrderDetails;
		}
		public List<OrderDetails> getOrderDetails() {
			return OrderDetails;
		}
		public void setUserName(String UserName) {
			this.UserName = UserName;
		}
		public String getUserName() {
			return UserName;
		}
		public void setOrderId(String OrderId) {
			this.OrderId = OrderId;
		}
		public String getOrderId() {
			return OrderId;
		}
		public void setCreateTime(String CreateTime) {
			this.CreateTime = CreateTime;
		}
		public String getCreateTime() {
			return CreateTime;
		}
		/**
		 * Spelled CarNumber here but Carnumber in OrderDetails, so the accessors differ
		 * (getCarNumber versus getCarnumber).
		 */
		public void setCarNumber(String CarNumber) {
			this.CarNumber = CarNumber;
		}
		public String getCarNumber() {
			return CarNumber;
		}
		public void setIsPost(String IsPost) {
			this.IsPost = IsPost;
		}
		public String getIsPost() {
			return IsPost;
		}
		public void setPostReceiveName(String PostReceiveName) {
			this.PostReceiveName = PostReceiveName;
		}
		public String getPostReceiveName() {
			return PostReceiveName;
		}
		public void setPostReceivePhone(String PostReceivePhone) {
			this.PostReceivePhone = PostReceivePhone;
		}
		public String getPostReceivePhone() {
			return PostReceivePhone;
		}
		public void setPostReceiveAddress(String PostReceiveAddress) {
			this.PostReceiveAddress = PostReceiveAddress;
		}
		public String getPostReceiveAddress() {
			return PostReceiveAddress;
		}
		public void setOrderStatus(String OrderStatus) {
			this.OrderStatus = OrderStatus;
		}
		public String getOrderStatus() {
			return OrderStatus;
		}
		public void setPayType(String PayType) {
			this.PayType = PayType;
		}
		public String getPayType() {
			return PayType;
		}
		/**
		 * Order amount as text, kept apart from the per-line amounts in OrderDetails; nothing here
		 * checks that it matches their sum.
		 */
		public void setAmount(String Amount) {
			this.Amount = Amount;
		}
		public String getAmount() {
			return Amount;
		}
		/**
		 * Set independently of the list, so nothing ties it to getOrderDetails().size(), and it
		 * stays 0 until set.
		 */
		public void setRecordsCount(int RecordsCount) {
			this.RecordsCount = RecordsCount;
		}
		public int getRecordsCount() {
			return RecordsCount;
		}
		/**
		 * Prints the list through List.toString, so each element's OrderDetails.toString appears
		 * inside square brackets, separated by commas; a null list prints as "null".
		 */
		@Override
		public String toString() {
			return "Data [OrderDetails=" + OrderDetails + ", UserName=" + UserName + ", OrderId=" + OrderId
					+ ", CreateTime=" + CreateTime + ", CarNumber=" + CarNumber + ", IsPost=" + IsPost
					+ ", PostReceiveName=" + PostReceiveName + ", PostReceivePhone=" + PostReceivePhone
					+ ", PostReceiveAddress=" + PostReceiveAddress + ", OrderStatus=" + OrderStatus + ", PayType="
					+ PayType + ", Amount=" + Amount + ", RecordsCount=" + RecordsCount + "]";
		}
	}

	/**
	 * One violation line of an order, again an inner class of ServiceTraffic. Most amounts are
	 * strings, but invoidcePayment, DeductionPay and SumPay are ints, so a caller mixing them must
	 * convert the string ones first.
	 */
	public class OrderDetails implements Serializable {
		/**收银台唯一标示*/
		private String ID ;
		/**车牌号*/
		private String Carnumber ;
		/**车主*/
		private String CarDriver ;
		/**车型代码*/
		private String CarCode ;
		
	    /**违章时间*/
	    private String OccurTime;
		/**违章地点*/
		private String Location ;
		/**交管地点*/
		private String LocationName ;
		/**违章原因*/
		private String Reason ;
		/**罚款金额*/
		private String Fine ;
		/**扣分*/
		private String Degree ;
		/**违章编号*/
		private String Violationcode ;
		/**文书编号*/
		private String Documentcode ;
		/**用户ID*/
		private String UserID ;
		/**预订订单状态*/
		private String Preorderstatus ;
		/**手续费*/
		private String Poundage ;
		/**实际手续费*/
		private String DegreePoundage ;
		/**是否可以代缴*/
		private String CanProcess ;
		/**二次违章唯一标示*/
		private String UniqueCode ;
		
		/**实际支付金额*/
		private String Payment ;
		/**车主名字*/
		private String UserName ;
		/**第三方名字*/
		private String ThirdName ;
		/**审核未通过原因*/
		private String AuditCannelReason ;
		/**城市名称*/
		private String  CityName ;
		/**发票信息（订单的支付金额）*/
		private int  invoidcePayment ;
		/**发票信息（邮寄地址）*/
		private String  invoidceAddress ;
		/**抵扣金额*/
		private int  DeductionPay ;
		/**实际支付的金额*/
		private String PracticaPay ;
		/**卡类型*/
		private String CardType ;
		/**套餐剩余服务期*/
		private String PeriodService ;
		/**卡是否可用*/
		private boolean IsCardValid ;
		/**支付金额*/
		private int SumPay ;
		/**是否可以代缴的说明*/
		private String CanProcessMsg ;
		/**特权*/
		private String Privilege ;
		/**付给下游的费用（渠道）*/
		private String PayDownstream ;
		/**平台收益*/
		private String Profit ;
		/**退款金额*/
		private String RefundMoney ;
		/**退款时间*/
		private String RefundTime ;
		/**退款原因*/
		private String RefundReson ;
		
		/**
		 * Stored as given; nothing here compares it with the Data-level OrderId.
		 */
		public void setID(String ID) {
			this.ID = ID;
		}
		public String getID() {
			return ID;
		}
		public void setCarnumber(String Carnumber) {
			this.Carnumber = Carnumber;
		}
		public String getCarnumber() {
			return Carnumber;
		}
		public void setCarDriver(String CarDriver) {
			this.CarDriver = CarDriver;
		}
		public String getCarDriver() {
			return CarDriver;
		}
		public void setCarCode(String CarCode) {
			this.CarCode = CarCode;
		}
		public String getCarCode() {
			return CarCode;
		}
		public void setOccurTime(String OccurTime) {
			this.OccurTime = OccurTime;
		}
		public String getOccurTime() {
			return OccurTime;
		}
		public void setLocation(String Location) {
			this.Location = Location;
		}
		public String getLocation() {
			return Location;
		}
		public void setLocationName(String LocationName) {
			this.LocationName = LocationName;
		}
		public String getLocationName() {
			return LocationName;
		}
		public void setReason(String Reason) {
			this.Reason = Reason;
		}
		public String getReason() {
			return Reason;
		}
		public void setFine(String Fine) {
			this.Fine = Fine;
		}
		public String getFine() {
			return Fine;
		}
		public void setDegree(String Degree) {
			this.Degree = Degree;
		}
		public String getDegree() {
			return Degree;
		}
		public void setViolationcode(String Violationcode) {
			this.Violationcode = Violationcode;
		}
		public String getViolationcode() {
			return Violationcode;
		}
		public void setDocumentcode(String Documentcode) {
			this.Documentcode = Documentcode;
		}
		public String getDocumentcode() {
			return Documentcode;
		}
		public void setUserID(String UserID) {
			this.UserID = UserID;
		}
		public String getUserID() {
			return UserID;
		}
		public void setPreorderstatus(String Preorderstatus) {
			this.Preorderstatus = Preorderstatus;
		}
		public String getPreorderstatus() {
			return Preorderstatus;
		}
		/**
		 * Poundage and DegreePoundage are two separate fee fields, and setting one leaves the
		 * other unchanged.
		 */
		public void setPoundage(String Poundage) {
			this.Poundage = Poundage;
		}
		public String getPoundage() {
			return Poundage;
		}
		public void setDegreePoundage(String DegreePoundage) {
			this.DegreePoundage = DegreePoundage;
		}
		public String getDegreePoundage() {
			return DegreePoundage;
		}
		public void setCanProcess(String CanProcess) {
			this.CanProcess = CanProcess;
		}
		public String getCanProcess() {
			return CanProcess;
		}
		public void setUniqueCode(String UniqueCode) {
			this.UniqueCode = UniqueCode;
		}
		public String getUniqueCode() {
			return UniqueCode;
		}
		public void setPayment(String Payment) {
			this.Payment = Payment;
		}
		public String getPayment() {
			return Payment;
		}
		public void setUserName(String UserName) {
			this.UserName = UserName;
		}
		public String getUserName() {
			return UserName;
		}
		public void setThirdName(String ThirdName) {
			this.ThirdName = ThirdName;
		}
		public String getThirdName() {
			return ThirdName;
		}
		public void setAuditCannelReason(String AuditCannelReason) {
			this.AuditCannelReason = AuditCannelReason;
		}
		public String getAuditCannelReason() {
			return AuditCannelReason;
		}
		public void setCityName(String CityName) {
			this.CityName = CityName;
		}
		public String getCityName() {
			return CityName;
		}
		/**
		 * An int field, so an unset value reads as 0 rather than null.
		 */
		public void setInvoidcePayment(int invoidcePayment) {
			this.invoidcePayment = invoidcePayment;
		}
		public int getInvoidcePayment() {
			return invoidcePayment;
		}
		public void setInvoidceAddress(String invoidceAddress) {
			this.invoidceAddress = invoidceAddress;
		}
		public String getInvoidceAddress() {
			return invoidceAddress;
		}
		/**
		 * An int that defaults to 0; nothing here subtracts it from any payment field, so derived
		 * totals are the caller's work.
		 */
		public void setDeductionPay(int DeductionPay) {
			this.DeductionPay = DeductionPay;
		}
		public int getDeductionPay() {
			return DeductionPay;
		}
		public void setPracticaPay(String PracticaPay) {
			this.PracticaPay = PracticaPay;
		}
		public String getPracticaPay() {
			return PracticaPay;
		}
		public void setCardType(String CardType) {
			this.CardType = CardType;
		}
		public String getCardType() {
			return CardType;
		}
		public void setPeriodService(String PeriodService) {
			this.PeriodService = PeriodService;
		}
		public String getPeriodService() {
			return PeriodService;
		}
		/**
		 * A boolean field that defaults to false; its getter uses the get prefix rather than is.
		 */
		public void setIsCardValid(boolean IsCardValid) {
			this.IsCardValid = IsCardValid;
		}
		public boolean getIsCardValid() {
			return IsCardValid;
		}
		/**
		 * An int total held apart from the string Payment and PracticaPay fields; none of them is
		 * derived from the others here.
		 */
		public void setSumPay(int SumPay) {
			this.SumPay = SumPay;
		}
		public int getSumPay() {
			return SumPay;
		}
		public void setCanProcessMsg(String CanProcessMsg) {
			this.CanProcessMsg = CanProcessMsg;
		}
		public String getCanProcessMsg() {
			return CanProcessMsg;
		}
		public void setPrivilege(String Privilege) {
			this.Privilege = Privilege;
		}
		public String getPrivilege() {
			return Privilege;
		}
		public void setPayDownstream(String PayDownstream) {
			this.PayDownstream = PayDownstream;
		}
		public String getPayDownstream() {
			return PayDownstream;
		}
		public void setProfit(String Profit) {
			this.Profit = Profit;
		}
		public String getProfit() {
			return Profit;
		}
		public void setRefundMoney(String RefundMoney) {
			this.RefundMoney = RefundMoney;
		}
		public String getRefundMoney() {
			return RefundMoney;
		}
		public void setRefundTime(String RefundTime) {
			this.RefundTime = RefundTime;
		}
		public String getRefundTime() {
			return RefundTime;
		}
		public void setRefundReson(String RefundReson) {
			this.RefundReson = RefundReson;
		}
		public String getRefundReson() {
			return RefundReson;
		}
		/**
		 * Lists every field in declaration order, so unset strings print as "null", unset ints as
		 * 0 and IsCardValid as false.
		 */
		@Override
		public String toString() {
			return "OrderDetails [ID=" + ID + ", Carnumber=" + Carnumber + ", CarDriver=" + CarDriver + ", CarCode="
					+ CarCode + ", OccurTime=" + OccurTime + ", Location=" + Location + ", LocationName=" + LocationName
					+ ", Reason=" + Reason + ", Fine=" + Fine + ", Degree=" + Degree + ", Violationcode="
					+ Violationcode + ", Documentcode=" + Documentcode + ", UserID=" + UserID + ", Preorderstatus="
					+ Preorderstatus + ", Poundage=" + Poundage + ", DegreePoundage=" + DegreePoundage + ", CanProcess="
					+ CanProcess + ", UniqueCode=" + UniqueCode + ", Payment=" + Payment + ", UserName=" + UserName
					+ ", ThirdName=" + ThirdName + ", AuditCannelReason=" + AuditCannelReason + ", CityName=" + CityName
					+ ", invoidcePayment=" + invoidcePayment + ", invoidceAddress=" + invoidceAddress
					+ ", DeductionPay=" + DeductionPay + ", PracticaPay=" + PracticaPay + ", CardType=" + CardType
					+ ", PeriodService=" + PeriodService + ", IsCardValid=" + IsCardValid + ", SumPay=" + SumPay
					+ ", CanProcessMsg=" + CanProcessMsg + ", Privilege=" + Privilege + ", PayDownstream="
					+ PayDownstream + ", Profit=" + Profit + ", RefundMoney=" + RefundMoney + ", RefundTime="
					+ RefundTime + ", RefundReson=" + RefundReson + "]";
		}
	}
	
	
	
}
