/*
 * Holds the result of a lookup: status values (Success, HasData, ErrorCode, ErrMessage), the last
 * search time and result type, and a list of Records entries. Each Records entry is a flat set of
 * mostly string fields with getter/setter pairs. At both levels the fields are public, so values
 * can be set through setters or by direct assignment, and nothing validates them or keeps them
 * consistent. Each Records instance is an inner object tied to an enclosing PeccancyInfoBean.
 * Calling toString on the bean also prints every record in the list.
 */
package com.mh.library.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 违章信息
 * 
 */
public class PeccancyInfoBean implements Serializable {

	/**
	 * Fields are public and capitalised as written; the matching accessors add no logic, so direct
	 * field access and accessor calls behave the same, and renaming a field changes both the
	 * public API and the toString output.
	 */
	public String ErrMessage;
	/**
	 * Booleans default to false and ErrorCode to 0 until set, so a freshly built bean reads as
	 * unsuccessful, with no data and error code 0.
	 */
	public boolean HasData;
	public String Other;
	public boolean Success;
	public int ErrorCode;
	public String LastSearchTime;
	public String ResultType;
	/**
	 * The field and its element type share the name Records, and Java resolves the name by
	 * context: in List<Records> it is the inner class, in this.Records it is the field. It stays
	 * null until setRecords is called or the field is assigned.
	 */
	public List<Records> Records;

	public List<Records> getRecords() {
		return Records;
	}

	public void setRecords(List<Records> Records) {
		this.Records = Records;
	}

	public void setErrMessage(String ErrMessage) {
		this.ErrMessage = ErrMessage;
	}

	public String getErrMessage() {
		return ErrMessage;
	}

	public void setHasData(boolean HasData) {
		this.HasData = HasData;
	}

	public boolean getHasData() {
		return HasData;
	}

	public void setOther(String Other) {
		this.Other = Other;
	}

	public String getOther() {
		return Other;
	}

	public void setErrorCode(int ErrorCode) {
		this.ErrorCode = ErrorCode;
	}

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setSuccess(boolean Success) {
		this.Success = Success;
	}

	public boolean getSuccess() {
		return Success;
	}

	public void setLastSearchTime(String LastSearchTime) {
		this.LastSearchTime = LastSearchTime;
	}

	public String getLastSearchTime() {
		return LastSearchTime;
	}

	public void setResultType(String ResultType) {
		this.ResultType = ResultType;
	}

	public String getResultType() {
		return ResultType;
	}

	@Override
	public String toString() {
		// Concatenating Records calls the list's own toString, which for the standard List
		// implementations prints each element's Records.toString inside brackets; if no list was
		// set it prints "null".
		return "PeccancyInfoBean [ErrMessage=" + ErrMessage + ", HasData=" + HasData
				+ ", Other=" + Other + ", Success=" + Success + ", ErrorCode=" + ErrorCode
				+ ", LastSearchTime=" + LastSearchTime + ", ResultType=" + ResultType + ", Records=" + Records + "]";
	}

	/**
	 * Declared without static, so this is an inner class: creating one needs an enclosing bean, as
	 * in bean.new Records(), and each instance holds a hidden reference to that bean. Java
	 * serialization writes that reference out along with the record.
	 */
	public class Records implements Serializable{
		public String UniqueCode;
		public String CanprocessMsg;
		public String Telephone;
		/**
		 * Count- and amount-like values such as count, DegreePoundage, Poundage, Latefine and
		 * CooperPoundge are kept as strings, so any arithmetic needs the caller to parse them
		 * first.
		 */
		public String count;
		public String DegreePoundage;
		public String department;
		public String Code;
		public String Time;
		public String LocationName;
		public String Excutelocation;
		public String Illegalentry;
		/**
		 * DataSourceID and Locationid are the only int fields in a record. When never set they
		 * read as 0, which cannot be told apart from an explicit 0.
		 */
		public int DataSourceID;
		public int Locationid;
		public String Reason;
		public String Excutedepartment;
		public String Archive;
		public String RecordType;
		public String Latefine;
		public String Poundage;
		public String status;
		/**
		 * Hides the outer bean's Other field, so inside Records the plain name Other means the
		 * record's own value.
		 */
		public String Other;
		public String Location;
		public String Punishmentaccording;
		public String SecondaryUniqueCode;
		public String Category;
		public String Degree;
		public String CanProcess;
		public String CooperPoundge;

		public String getCooperPoundge() {
			return CooperPoundge;
		}

		public void setCooperPoundge(String CooperPoundge) {
			this.CooperPoundge = CooperPoundge;
		}

		public void setUniqueCode(String UniqueCode) {
			this.UniqueCode = UniqueCode;
		}

		public String getUniqueCode() {
			return UniqueCode;
		}

		public void setRecordType(String RecordType) {
			this.RecordType = RecordType;
		}

		public String getRecordType() {
			return RecordType;
		}

		public void setArchive(String Archive) {
			this.Archive = Archive;
		}

		public String getArchive() {
			return Archive;
		}

		public void setExcutedepartment(String Excutedepartment) {
			this.Excutedepartment = Excutedepartment;
		}

		public String getExcutedepartment() {
			return Excutedepartment;
		}

		public void setLatefine(String Latefine) {
			this.Latefine = Latefine;
		}

		public String getLatefine() {
			return Latefine;
		}

		public void setPoundage(String Poundage) {
			this.Poundage = Poundage;
		}

		public String getPoundage() {
			return Poundage;
		}

		public void setCanprocessMsg(String CanprocessMsg) {
			this.CanprocessMsg = CanprocessMsg;
		}

		public String getCanprocessMsg() {
			return CanprocessMsg;
		}

		public void setTelephone(String Telephone) {
			this.Telephone = Telephone;
		}

		public String getTelephone() {
			return Telephone;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getCount() {
			return count;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getStatus() {
			return status;
		}

		public void setDegreePoundage(String DegreePoundage) {
			this.DegreePoundage = DegreePoundage;
		}

		public String getDegreePoundage() {
			return DegreePoundage;
		}

		public void setDepartment(String department) {
			this.department = department;
		}

		public String getDepartment() {
			return department;
		}

		public void setOther(String Other) {
			this.Other = Other;
		}

		public String getOther() {
			return Other;
		}

		public void setLocation(String Location) {
			this.Location = Location;
		}

		public String getLocation() {
			return Location;
		}

		public void setPunishmentaccording(String Punishmentaccording) {
			this.Punishmentaccording = Punishmentaccording;
		}

		public String getPunishmentaccording() {
			return Punishmentaccording;
		}

		public void setCode(String Code) {
			this.Code = Code;
		}

		public String getCode() {
			return Code;
		}

		public void setSecondaryUniqueCode(String SecondaryUniqueCode) {
			this.SecondaryUniqueCode = SecondaryUniqueCode;
		}

		public String getSecondaryUniqueCode() {
			return SecondaryUniqueCode;
		}

		public void setCategory(String Category) {
			this.Category = Category;
		}

		public String getCategory() {
			return Category;
		}

		public void setTime(String Time) {
			this.Time = Time;
		}

		public String getTime() {
			return Time;
		}

		public void setLocationName(String LocationName) {
			this.LocationName = LocationName;
		}

		public String getLocationName() {
			return LocationName;
		}

		public void setExcutelocation(String Excutelocation) {
			this.Excutelocation = Excutelocation;
		}

		public String getExcutelocation() {
			return Excutelocation;
		}

		public void setIllegalentry(String Illegalentry) {
			this.Illegalentry = Illegalentry;
		}

		public String getIllegalentry() {
			return Illegalentry;
		}

		public void setDegree(String Degree) {
			this.Degree = Degree;
		}

		public String getDegree() {
			return Degree;
		}

		public void setDataSourceID(int DataSourceID) {
			this.DataSourceID = DataSourceID;
		}

		public int getDataSourceID() {
			return DataSourceID;
		}

		public void setCanProcess(String CanProcess) {
			this.CanProcess = CanProcess;
		}

		public String getCanProcess() {
			return CanProcess;
		}

		public void setLocationid(int Locationid) {
			this.Locationid = Locationid;
		}

		public int getLocationid() {
			return Locationid;
		}

		public void setReason(String Reason) {
			this.Reason = Reason;
		}

		public String getReason() {
			return Reason;
		}

		@Override
		public String toString() {
			// Prints every field's raw value in declaration order; unset strings appear as "null"
			// and unset ints as 0.
			return "Records [UniqueCode=" + UniqueCode + ", CanprocessMsg=" + CanprocessMsg
					+ ", Telephone=" + Telephone + ", count=" + count
					+ ", DegreePoundage=" + DegreePoundage + ", department="
					+ department + ", Code=" + Code + ", Time=" + Time
					+ ", LocationName=" + LocationName + ", Excutelocation="
					+ Excutelocation + ", Illegalentry=" + Illegalentry
					+ ", DataSourceID=" + DataSourceID + ", Locationid="
					+ Locationid + ", Reason=" + Reason
					+ ", Excutedepartment=" + Excutedepartment + ", Archive="
					+ Archive + ", RecordType=" + RecordType + ", Latefine="
					+ Latefine + ", Poundage=" + Poundage + ", status=" + status
					+ ", Other=" + Other + ", Location=" + Location
					+ ", Punishmentaccording=" + Punishmentaccording
					+ ", SecondaryUniqueCode=" + SecondaryUniqueCode
					+ ", Category=" + Category + ", Degree=" + Degree
					+ ", CanProcess=" + CanProcess + ", CooperPoundge="
					+ CooperPoundge + "]";
		}
		
		
	}

}
