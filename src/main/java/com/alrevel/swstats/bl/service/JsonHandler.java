/*
 * Converts between JSON text exchanged with a server and the app's business objects: login status,
 * stat days with their expenses, dealer configuration with state/province and expense-category
 * lists, and version codes. Each parse method builds a JSONObject from the raw string, steps into
 * the wrapper object named by a KeyNameInterface constant, and copies fields into a new object
 * through JsonUtil readers. The nested helper getStatObjectFromJson is shared by the list path and
 * the submit-reply path. In the parse methods and getSubmitJson, any exception is logged under TAG
 * and replaced by a ParsingException that does not carry the original cause. The two builders go
 * the other way, wrapping a Stat or a list of Expense objects in request envelopes and returning
 * the serialized string.
 */
package com.alrevel.swstats.bl.service;

import com.alrevel.swstats.bl.bo.DealerInfo;
import com.alrevel.swstats.bl.bo.Expense;
import com.alrevel.swstats.bl.bo.ExpenseCategory;
import com.alrevel.swstats.bl.bo.LoginResponse;
import com.alrevel.swstats.bl.bo.Stat;
import com.alrevel.swstats.bl.bo.StatInfo;
import com.alrevel.swstats.bl.bo.StateProvince;
import com.alrevel.swstats.common.exception.NetworkException;
import com.alrevel.swstats.common.exception.ParsingException;
import com.alrevel.swstats.common.util.JsonUtil;
import com.alrevel.swstats.common.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and keeps no state between calls; callers pass raw text in and get
 * business objects or request JSON out.
 */
public class JsonHandler {

	/**
	 * Log tag passed to Log.d in each catch block just before the exception is replaced by
	 * ParsingException.
	 */
	static String TAG = "JsonParser";

	/**
	 * Key names for every JSON field read or written here, kept in one place so the parse and
	 * build methods use the same spelling and a renamed server field needs only one edit.
	 */
	private interface KeyNameInterface {
		public static final String KEY_STATUS_CODE = "statusCode";
		public static final String STATUS_MESSAGE = "statusMessage";
		public static final String STATUS_REASON = "statusReason";
		public static final String ACCOUNT_NUMBER = "accountNumber";
		public static final String COUNTRY_CODE = "countryCode";
		public static final String VERSION_CODE = "versionCode";
		public static final String CUSTOMER_NAME = "customerName";
		public static final String ORDER_DATE = "orderDate";
		public static final String ORDER_ID_TOKEN = "orderIdToken";
		public static final String ORDER_VERIFICATION = "orderVerification";
		public static final String STANDARD_CODE = "standardCode";

		public static final String ACCESSTOKENINFO = "accessTokenInfo";
		public static final String ISVALID = "isValid";
		public static final String RETRIEVESTATSDETAILLISTRESPONSE = "retrieveStatsDetailListResponse";
		public static final String SUBMITSTATSDETAILREQUEST = "submitStatsDetailRequest";
		public static final String STATSDETAIL = "statsDetail";
		public static final String SUBMITSTATSDETAILRESPONSE = "submitStatsDetailResponse";
		public static final String STATSDETAILS = "statsDetails";
		public static final String POINT_OF_SALE_CONFIGURATION = "pointOfSaleConfiguration";
		public static final String DEALER_CONFIG = "dealerConfig";
		public static final String STATE_PROVINCE_INFO_LIST = "stateProvinceInfoList";
		public static final String NAME = "name";
		public static final String CODE = "code";
		public static final String DEALER_FIRST_NAME = "contactFirstName";
		public static final String DEALER_LAST_NAME = "contactLastName";
		public static final String DIVISIONCODE = "divisionCode";
		public static final String FIELD_LANDLORD_ADDRESS_UPDATE_REQUIRED = "fieldLandlordAddressUpdateRequired";
		public static final String FIELD_LANDLORD_STREET_ADDRESS = "fieldLandlordStreetAddress";
		public static final String FIELD_LANDLORD_CITY = "fieldLandlordCity";
		public static final String FIELD_LANDLORD_POSTALCODE = "fieldLandlordPostalCode";
		public static final String FIELD_LANDLORD_STATE_PROVINCECODE = "fieldLandlordStateProvinceCode";

		// Stat item keys
		public static final String ID = "id";
		public static final String DAY = "day";
		public static final String STARTED = "started";
		public static final String STOPPED = "stopped";
		public static final String HAS_STATS = "hasStats";
		public static final String CALLS = "calls";
		public static final String DEMOS = "demos";
		public static final String SITDOWNS = "sitdowns";
		public static final String DELIVERED = "delivered";
		public static final String SOLID = "solid";
		public static final String WEAK = "weak";
		public static final String CASH_COLLECTED = "cashCollected";
		public static final String UNITS = "units";
		public static final String MILEAGE = "mileage";
		public static final String EXPENSES = "expenses";
		public static final String DESCRIPTION = "description";
		public static final String SITDOWNSKIDS = "sitdownsKids";
		public static final String SITDOWNSNOKIDS = "sitdownsNoKids";
		public static final String CUSTOMERSKIDS = "customersKids";
		public static final String CUSTOMERSNOKIDS = "customersNoKids";
		public static final String ISSALESPERIODCLOSED = "isSalesPeriodClosed";

		// Expense
		public static final String AMOUNT = "amount";
		public static final String CATEGORY_CODE = "categoryCode";
		public static final String LITERAL = "literal";
		public static final String SHORT_DESCRIPTION = "shortDescription";
		public static final String LIST_PRIORITY = "listPriority";
		public static final String EXPENSE_CATEGORY_LIST = "expenseCategoryList";

		// request keys
		public static final String EXPENSE_REQUEST = "submitExpenseDayRequest";
		public static final String EXPENSE_DAY = "expenseDay";

	}

	/**
	 * Parses a login reply from its top-level status fields. Any failure, including text that is
	 * not a JSON object, surfaces as ParsingException; NetworkException is declared, but this body
	 * never throws it.
	 */
	public static LoginResponse getLoginResponse(String loginResponseString)
			throws ParsingException, NetworkException {
		LoginResponse loginResponse = null;
		try {
			JSONObject jsonObject = new JSONObject(loginResponseString);
			// The status code is read here and the value discarded; if this read throws, control
			// goes straight to the catch before any LoginResponse is built.
			JsonUtil.getInt(jsonObject,
					KeyNameInterface.KEY_STATUS_CODE);
			loginResponse = getLoginResponseFromJsonObject(jsonObject);
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			throw new ParsingException();
		}
		return loginResponse;
	}

	/**
	 * Copies statusCode, statusMessage and statusReason from the top level of the reply. A null
	 * object yields null, but getLoginResponse always passes the object it just constructed.
	 */
	private static LoginResponse getLoginResponseFromJsonObject(
			JSONObject jsonObject) throws Exception {
		LoginResponse loginResponse = null;
		if (jsonObject != null) {
			loginResponse = new LoginResponse();
			loginResponse.setStatusCode(JsonUtil.getInt(jsonObject,
					KeyNameInterface.KEY_STATUS_CODE));
			loginResponse.setStatusMessage(JsonUtil.getString(jsonObject,
					KeyNameInterface.STATUS_MESSAGE));
			loginResponse.setStatusReason(JsonUtil.getString(jsonObject,
					KeyNameInterface.STATUS_REASON));
		}
		return loginResponse;
	}

	/**
	 * Reads the stat list wrapped in retrieveStatsDetailListResponse. Returns null, not an empty
	 * StatInfo, when that wrapper is missing or null, so callers must check for null. A wrapper
	 * with no statsDetails, or an empty one, gives a StatInfo whose stat list is null while the
	 * sales-period flag is still set.
	 */
	public static StatInfo parseStatListResponse(String responseString)
			throws Exception {
		JSONObject retrieveStatsDetailListResponseJsonObject;
		StatInfo statInfo;
		LinkedList<Stat> statList = null;
		try {
			statInfo = new StatInfo();
			JSONObject jsonObject = new JSONObject(responseString);
			// A missing key and a null result from JsonUtil both lead to the null return; once the
			// test passes, the wrapper is fetched a second time.
			if (jsonObject
					.has(KeyNameInterface.RETRIEVESTATSDETAILLISTRESPONSE)
					&& null != JsonUtil
							.getJSONObject(
									jsonObject,
									KeyNameInterface.RETRIEVESTATSDETAILLISTRESPONSE)) {
				retrieveStatsDetailListResponseJsonObject = JsonUtil
						.getJSONObject(
								jsonObject,
								KeyNameInterface.RETRIEVESTATSDETAILLISTRESPONSE);
			} else {
				// This return is inside the try, so a missing wrapper produces null and never a
				// ParsingException.
				return null;
			}
			JSONArray statsDetailsJsonArray = JsonUtil.getJSONArray(
					retrieveStatsDetailListResponseJsonObject,
					KeyNameInterface.STATSDETAILS);
			boolean salesPeriodClosed = JsonUtil.getBoolean(
					retrieveStatsDetailListResponseJsonObject,
					KeyNameInterface.ISSALESPERIODCLOSED);
			statInfo.setSalesPeriodClosed(salesPeriodClosed);
			// A null or empty array leaves statList null, so setStats below receives null instead
			// of an empty list.
			if (null != statsDetailsJsonArray
					&& statsDetailsJsonArray.length() > 0) {
				statList = new LinkedList<Stat>();
				JSONObject statJsonObject;
				Stat stat;
				// Every element must be a JSON object, because getJSONObject throws JSONException
				// otherwise. The catch then turns that into ParsingException for the whole reply,
				// so one bad element loses all stats.
				for (int index = 0; index < statsDetailsJsonArray.length(); index++) {
					statJsonObject = statsDetailsJsonArray
							.getJSONObject(index);
					stat = getStatObjectFromJson(statJsonObject);
					if (null != stat) {
						statList.add(stat);
					}
				}
			}
			statInfo.setStats(statList);
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			throw new ParsingException();
		}
		return statInfo;
	}

	/**
	 * Parses the reply to a stat submission by stepping into submitStatsDetailResponse and then
	 * its statsDetail, producing one Stat.
	 */
	public static Stat parseSubmitResponse(String responseString)
			throws Exception {
		try {
			JSONObject jsonObject = new JSONObject(responseString);
			JSONObject submitStatsDetailResponseJsonObject = JsonUtil
					.getJSONObject(jsonObject,
							KeyNameInterface.SUBMITSTATSDETAILRESPONSE);
			JSONObject statsDetailsJsonObject = JsonUtil
					.getJSONObject(submitStatsDetailResponseJsonObject,
							KeyNameInterface.STATSDETAIL);
			Stat stat = null;
			// A null statsDetail gives a null result rather than a Stat filled with defaults.
			if (null != statsDetailsJsonObject)
				stat = getStatObjectFromJson(statsDetailsJsonObject);
			return stat;
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			throw new ParsingException();
		}
	}

	/**
	 * Builds one Stat from a statsDetail object. Both the list reply and the submit reply use it,
	 * so a key change here affects both. Scalar fields go through JsonUtil readers, whose handling
	 * of missing keys decides their defaults; the expense array is read with org.json opt methods
	 * instead.
	 */
	private static Stat getStatObjectFromJson(JSONObject statJsonObject)
			throws Exception {
		Stat stat = new Stat();
		stat.setId(JsonUtil.getLong(statJsonObject, KeyNameInterface.ID));
		stat.setDay(JsonUtil.getString(statJsonObject, KeyNameInterface.DAY));
		stat.setStarted(JsonUtil.getString(statJsonObject,
				KeyNameInterface.STARTED));
		stat.setStopped(JsonUtil.getString(statJsonObject,
				KeyNameInterface.STOPPED));
		stat.setHasStats(JsonUtil.getBoolean(statJsonObject,
				KeyNameInterface.HAS_STATS));
		stat.setCalls(JsonUtil.getLong(statJsonObject, KeyNameInterface.CALLS));
		stat.setDemos(JsonUtil.getLong(statJsonObject, KeyNameInterface.DEMOS));
		stat.setSitdowns(JsonUtil.getLong(statJsonObject,
				KeyNameInterface.SITDOWNS));
		stat.setDelivered(JsonUtil.getLong(statJsonObject,
				KeyNameInterface.DELIVERED));
		stat.setSolid(JsonUtil.getLong(statJsonObject, KeyNameInterface.SOLID));
		stat.setWeak(JsonUtil.getLong(statJsonObject, KeyNameInterface.WEAK));
		stat.setCashCollected(JsonUtil.getDouble(statJsonObject,
				KeyNameInterface.CASH_COLLECTED));
		stat.setUnits(JsonUtil.getLong(statJsonObject, KeyNameInterface.UNITS));
		stat.setMileage(JsonUtil.getLong(statJsonObject,
				KeyNameInterface.MILEAGE));
		stat.setSitdownsKids(JsonUtil.getLong(statJsonObject,
				KeyNameInterface.SITDOWNSKIDS));
		stat.setSitdownsNoKids(JsonUtil.getLong(statJsonObject,
				KeyNameInterface.SITDOWNSNOKIDS));
		stat.setCustomersKids(JsonUtil.getLong(statJsonObject,
				KeyNameInterface.CUSTOMERSKIDS));
		stat.setCustomersNoKids(JsonUtil.getLong(statJsonObject,
				KeyNameInterface.CUSTOMERSNOKIDS));
		// optJSONArray returns null for a missing key or a non-array value, and either case leaves
		// expenses unset and expenseAvailable untouched.
		JSONArray expenseArr = statJsonObject
				.optJSONArray(KeyNameInterface.EXPENSES);
		JSONObject expenseObj = null;
		if (expenseArr != null && expenseArr.length() > 0) {
			List<Expense> expenses = new ArrayList<Expense>();
			// expenseAvailable is set only when at least one expense exists, so an empty array is
			// handled the same as no array.
			stat.setExpenseAvailable(true);
			for (int i = 0; i < expenseArr.length(); i++) {
				// optJSONObject returns null for an element that is not an object. The optLong
				// call below would then throw NullPointerException, which the calling method
				// reports as ParsingException.
				expenseObj = expenseArr.optJSONObject(i);
				Expense expense = new Expense();
				// optLong, optString and optInt return 0, an empty string and 0 for missing keys.
				// For example, an expense with only an amount gets id 0, description "" and
				// category code 0.
				expense.setId(expenseObj.optLong(KeyNameInterface.ID));
				// The day is not read from the expense object: each expense takes the enclosing
				// stat's day, which submitExpenseJson later sends from the first expense.
				expense.setDay(stat.getDay());
				expense.setDescripton(expenseObj
						.optString(KeyNameInterface.DESCRIPTION));
				expense.setCategoryCode(expenseObj
						.optInt(KeyNameInterface.CATEGORY_CODE));
				// A missing amount becomes 0.
				expense.setAmount(expenseObj.optDouble(KeyNameInterface.AMOUNT, 0));
				expenses.add(expense);
			}
			stat.setExpenses(expenses);
		}

		return stat;
	}

	/**
	 * Reads accessTokenInfo.isValid from a reply, so only an explicit false marks the token
	 * invalid. Text that does not parse raises ParsingException.
	 */
	public static boolean isValidAccessToken(String loginResponseString)
			throws ParsingException, NetworkException {
		JSONObject accessTokenJsonObject;
		try {
			JSONObject mainJsonObject = new JSONObject(loginResponseString);
			accessTokenJsonObject = JsonUtil.getJSONObject(mainJsonObject,
					KeyNameInterface.ACCESSTOKENINFO);
			if (null != accessTokenJsonObject) {
				return JsonUtil.getBoolean(accessTokenJsonObject,
						KeyNameInterface.ISVALID);
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			throw new ParsingException();
		}
		// Reached only when the accessTokenInfo lookup yields null; the token is then treated as
		// valid.
		return true;
	}

	/**
	 * Turns a millisecond count since the epoch into text using the given SimpleDateFormat
	 * pattern. A new formatter is created on each call, so no formatter instance is shared between
	 * calls.
	 */
	private static String getDate(long milliSeconds, String dateFormat) {
		// Create a DateFormatter object for displaying date in specified
		// format.
		DateFormat formatter = new SimpleDateFormat(dateFormat);
		// Create a calendar object that will convert the date and time value in
		// milliseconds to date.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Reads the top-level versionCode integer and returns it as it is, with no comparison against
	 * anything.
	 */
	public static int getVersionCodeResponse(String versionCodeResponseString)
			throws ParsingException, NetworkException {
		int versionCode;
		try {
			JSONObject jsonObject = new JSONObject(versionCodeResponseString);
			versionCode = JsonUtil.getInt(jsonObject,
					KeyNameInterface.VERSION_CODE);
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			throw new ParsingException();
		}
		return versionCode;
	}

	/**
	 * Parses pointOfSaleConfiguration into a DealerInfo: dealer fields come from its dealerConfig
	 * object, plus optional state/province and expense-category lists. An exception anywhere,
	 * including from a single list element, discards the whole DealerInfo and raises
	 * ParsingException.
	 */
	public static DealerInfo parseConfigResponse(String responseJsonString)
			throws ParsingException, NetworkException {
		JSONObject pointOfSaleJsonObject;
		JSONObject dealerConfigJsonObject;
		JSONArray provinceArray;
		JSONArray expenseCatArray;
		DealerInfo dealerInfo;
		try {
			dealerInfo = new DealerInfo();
			JSONObject mainJsonObject = new JSONObject(responseJsonString);
			pointOfSaleJsonObject = JsonUtil.getJSONObject(mainJsonObject,
					KeyNameInterface.POINT_OF_SALE_CONFIGURATION);
			dealerConfigJsonObject = JsonUtil.getJSONObject(
					pointOfSaleJsonObject, KeyNameInterface.DEALER_CONFIG);
			provinceArray = JsonUtil.getJSONArray(pointOfSaleJsonObject,
					KeyNameInterface.STATE_PROVINCE_INFO_LIST);
			expenseCatArray = JsonUtil.getJSONArray(pointOfSaleJsonObject,
					KeyNameInterface.EXPENSE_CATEGORY_LIST);

			// These dealer setters run before the lists, while the landlord state/province code is
			// set last. The result is only returned if the whole method completes, so this order
			// does not change what callers see.
			dealerInfo
					.setDealerAccountNumber(JsonUtil.getString(
							dealerConfigJsonObject,
							KeyNameInterface.ACCOUNT_NUMBER));
			dealerInfo.setDealerFirstName(JsonUtil.getString(
					dealerConfigJsonObject, KeyNameInterface.DEALER_FIRST_NAME));
			dealerInfo
					.setDealerLastName(JsonUtil.getString(dealerConfigJsonObject,
							KeyNameInterface.DEALER_LAST_NAME));
			dealerInfo.setDivisionCode(JsonUtil.getInt(dealerConfigJsonObject,
					KeyNameInterface.DIVISIONCODE));
			dealerInfo
					.setFieldLandlordAddressUpdateRequired(JsonUtil.getBoolean(
							dealerConfigJsonObject,
							KeyNameInterface.FIELD_LANDLORD_ADDRESS_UPDATE_REQUIRED));
			dealerInfo
					.setFieldLandlordStreetAddress(JsonUtil.getString(
							dealerConfigJsonObject,
							KeyNameInterface.FIELD_LANDLORD_STREET_ADDRESS));
			dealerInfo.setFieldLandlordCity(JsonUtil.getString(dealerConfigJsonObject,
					KeyNameInterface.FIELD_LANDLORD_CITY));
			dealerInfo
					.setFieldLandlordPostalCode(JsonUtil.getString(
							dealerConfigJsonObject,
							KeyNameInterface.FIELD_LANDLORD_POSTALCODE));

			// Each list is set only when non-empty; otherwise DealerInfo keeps whatever value its
			// constructor gives that field.
			if (null != provinceArray && provinceArray.length() > 0) {
				ArrayList<StateProvince> stateProvinces = new ArrayList<StateProvince>();
				JSONObject stateProvinceJsonObject;
				StateProvince stateProvince;
				for (int index = 0; index < provinceArray.length(); index++) {
					// The cast throws ClassCastException for an element that is not a JSON object,
					// and the catch reports that as ParsingException.
					stateProvinceJsonObject = (JSONObject) provinceArray
							.get(index);
					stateProvince = parseStateProviceObject(stateProvinceJsonObject);
					stateProvinces.add(stateProvince);
				}
				dealerInfo.setStateProvinces(stateProvinces);
			}
			if (null != expenseCatArray && expenseCatArray.length() > 0) {
				List<ExpenseCategory> expenseCategories = new ArrayList<ExpenseCategory>();
				JSONObject expenseCategoryJSObject = null;
				ExpenseCategory expenseCategory = null;
				for (int i = 0; i < expenseCatArray.length(); i++) {
					// optJSONObject returns null for a non-object element, and that null is passed
					// on to parseExpenseCategory as it is.
					expenseCategoryJSObject = expenseCatArray.optJSONObject(i);
					expenseCategory = parseExpenseCategory(expenseCategoryJSObject);
					expenseCategories.add(expenseCategory);
				}
				dealerInfo.setExpenseCategories(expenseCategories);
			}
			dealerInfo
					.setFieldLandlordStateProvinceCode(JsonUtil.getString(
							dealerConfigJsonObject,
							KeyNameInterface.FIELD_LANDLORD_STATE_PROVINCECODE));
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			throw new ParsingException();
		}
		return dealerInfo;
	}

	/**
	 * Maps one state/province entry to its integer code and display name.
	 */
	private static StateProvince parseStateProviceObject(
			JSONObject stateProvinceJsonObject) throws Exception {
		StateProvince stateProvince = new StateProvince();
		stateProvince.setCode(JsonUtil.getInt(stateProvinceJsonObject,
				KeyNameInterface.CODE));
		stateProvince.setName(JsonUtil.getString(stateProvinceJsonObject,
				KeyNameInterface.NAME));
		return stateProvince;
	}

	/**
	 * Maps one expense-category entry to its code, literal, description, short description and
	 * listPriority. listPriority is copied, but nothing here sorts by it.
	 */
	private static ExpenseCategory parseExpenseCategory(
			JSONObject expenseCategoryJsonObj) throws Exception {
		ExpenseCategory expenseCategory = new ExpenseCategory();
		expenseCategory.setCode(JsonUtil.getInt(expenseCategoryJsonObj,
				KeyNameInterface.CODE));
		expenseCategory.setLiteral(JsonUtil.getString(expenseCategoryJsonObj,
				KeyNameInterface.LITERAL));
		expenseCategory.setDescription(JsonUtil.getString(
				expenseCategoryJsonObj, KeyNameInterface.DESCRIPTION));
		expenseCategory.setShortDescription(JsonUtil.getString(
				expenseCategoryJsonObj, KeyNameInterface.SHORT_DESCRIPTION));
		expenseCategory.setListPriority(JsonUtil.getInt(expenseCategoryJsonObj,
				KeyNameInterface.LIST_PRIORITY));
		return expenseCategory;
	}

	/**
	 * Serializes a Stat into a submitStatsDetailRequest envelope holding one statsDetail object. A
	 * null Stat returns an empty string rather than JSON, so callers should check before sending.
	 * Expenses are not written here; submitExpenseJson sends them in a separate request.
	 */
	public static String getSubmitJson(Stat stat) throws Exception {

		String jsonString = "";
		JSONObject rootJsonObject = new JSONObject();
		JSONObject submitStatsDetailRequestJsonObject = new JSONObject();
		if (stat != null) {
			try {
				JSONObject statsDetailJsonObject = new JSONObject();
				// Ids 0 and -1 are both sent as JSON null. For example, id 42 becomes "id":42, but
				// id 0 becomes "id":null.
				if (stat.getId() != -1 && stat.getId() != 0) {
					statsDetailJsonObject.put(KeyNameInterface.ID,
							stat.getId());
				} else {
					statsDetailJsonObject.put(KeyNameInterface.ID,
							JSONObject.NULL);
				}
				// Missing day, started and stopped strings are written as explicit JSON null so
				// the key is always present. Passing a Java null to put would remove the key
				// instead.
				if (stat.getDay() != null) {
					statsDetailJsonObject.put(KeyNameInterface.DAY,
							stat.getDay());
				} else {
					statsDetailJsonObject.put(KeyNameInterface.DAY,
							JSONObject.NULL);
				}
				if (stat.getStarted() != null) {
					statsDetailJsonObject.put(KeyNameInterface.STARTED,
							stat.getStarted());
				} else {
					statsDetailJsonObject.put(KeyNameInterface.STARTED,
							JSONObject.NULL);
				}
				if (stat.getStopped() != null) {
					statsDetailJsonObject.put(KeyNameInterface.STOPPED,
							stat.getStopped());
				} else {
					statsDetailJsonObject.put(KeyNameInterface.STOPPED,
							JSONObject.NULL);
				}
				// The count fields are written unconditionally, with no sentinel check like the
				// one used for id and cash.
				statsDetailJsonObject.put(KeyNameInterface.HAS_STATS,
						stat.isHasStats());
				statsDetailJsonObject.put(KeyNameInterface.CALLS,
						stat.getCalls());
				statsDetailJsonObject.put(KeyNameInterface.DEMOS,
						stat.getDemos());
				statsDetailJsonObject.put(KeyNameInterface.SITDOWNS,
						stat.getSitdowns());
				statsDetailJsonObject.put(KeyNameInterface.DELIVERED,
						stat.getDelivered());
				statsDetailJsonObject.put(KeyNameInterface.SOLID,
						stat.getSolid());
				statsDetailJsonObject.put(KeyNameInterface.WEAK,
						stat.getWeak());
				// -1 in cashCollected becomes JSON null; any other value, including 0, is sent as
				// a number.
				if (stat.getCashCollected() != -1) {
					statsDetailJsonObject.put(KeyNameInterface.CASH_COLLECTED,
							stat.getCashCollected());
				} else {
					statsDetailJsonObject.put(KeyNameInterface.CASH_COLLECTED,
							JSONObject.NULL);
				}
				statsDetailJsonObject.put(KeyNameInterface.UNITS,
						stat.getUnits());
				statsDetailJsonObject.put(KeyNameInterface.SITDOWNSKIDS,
						stat.getSitdownsKids());
				statsDetailJsonObject.put(KeyNameInterface.SITDOWNSNOKIDS,
						stat.getSitdownsNoKids());
				statsDetailJsonObject.put(KeyNameInterface.CUSTOMERSKIDS,
						stat.getCustomersKids());
				statsDetailJsonObject.put(KeyNameInterface.CUSTOMERSNOKIDS,
						stat.getCustomersNoKids());
				statsDetailJsonObject.put(KeyNameInterface.MILEAGE,
						stat.getMileage());

				// The statsDetail object is nested inside the request object, which is then put
				// under the root, giving root → submitStatsDetailRequest → statsDetail.
				submitStatsDetailRequestJsonObject.put(
						KeyNameInterface.STATSDETAIL, statsDetailJsonObject);
				rootJsonObject.put(KeyNameInterface.SUBMITSTATSDETAILREQUEST,
						submitStatsDetailRequestJsonObject);
				jsonString = rootJsonObject.toString();
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
				throw new ParsingException();
			}
		}
		return jsonString;
	}

	/**
	 * Builds a submitExpenseDayRequest holding one expenseDay: the id and day come from the first
	 * expense, followed by an array of every expense. The list must hold at least one element.
	 * With an empty list, get(0) throws IndexOutOfBoundsException, which is not a JSONException
	 * and so reaches the caller.
	 */
	public static String submitExpenseJson(List<Expense> expenses) {
		JSONObject rootJson = new JSONObject();
		JSONObject expenseDayRequest = new JSONObject();
		JSONObject expenseDayObj = new JSONObject();
		try {
			// The day object's id is the first expense's own id, taken the same way as its day.
			expenseDayObj.putOpt(KeyNameInterface.ID, expenses.get(0).getId());
			// putOpt skips null values, so a null day leaves the key out entirely instead of
			// writing JSON null as getSubmitJson does.
			expenseDayObj.putOpt(KeyNameInterface.DAY, expenses.get(0).getDay());
			JSONArray expensesArray = new JSONArray();
			JSONObject expenseObj;
			Expense expense;
			for (int i = 0; i < expenses.size(); i++) {
				expenseObj = new JSONObject();
				expense = expenses.get(i);
				expenseObj.putOpt(KeyNameInterface.ID, expense.getId());
				expenseObj.putOpt(KeyNameInterface.AMOUNT, expense.getAmount());
				expenseObj.putOpt(KeyNameInterface.CATEGORY_CODE,
						expense.getCategoryCode());
				expenseObj.putOpt(KeyNameInterface.DESCRIPTION,
						expense.getDescripton());
				// Index i fills the array in list order, so array positions match positions in the
				// input list.
				expensesArray.put(i, expenseObj);
			}
			expenseDayObj.putOpt(KeyNameInterface.EXPENSES, expensesArray);
			// Mileage is always sent as 0 in this request.
			expenseDayObj.putOpt(KeyNameInterface.MILEAGE, 0);

			expenseDayRequest.putOpt(KeyNameInterface.EXPENSE_DAY,
					expenseDayObj);
			rootJson.putOpt(KeyNameInterface.EXPENSE_REQUEST, expenseDayRequest);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rootJson.toString();
	}

}
