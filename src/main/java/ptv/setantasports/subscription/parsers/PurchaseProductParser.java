/*
 * Parses the purchase-history reply into a Response whose data is a list of
 * PurchasedProductDetails taken from the PurchasedSubscriptions array and sorted by start date;
 * failures go through getFailureResult. parse checks the Result first, and the list builder checks
 * it again on the same string before reading the array. SORT_ORDER is public and static, so the
 * same start-date ordering is available outside this parser.
 */
package ptv.setantasports.subscription.parsers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ptv.lib.interfaces.IBaseParser;
import ptv.lib.network.Response;
import ptv.setantasports.subscription.PurchasedProductDetails;
import ptv.setantasports.subscription.SubscriptionUtils;

public final class PurchaseProductParser implements IBaseParser {

	private String mDataToParse;
	public final String TAG_ORDER_ID = "OrderId";
	public final String TAG_PURCHASE_DATE = "PurchaseDate";
	public final String TAG_CANCEL_DATE = "CancelDate";
	public final String TAG_EXPIRY_DATE = "ExpiryDate";
	public final String TAG_START_DATE = "StartDate";
	public final String TAG_STATUS_DESC = "StatusDescription";
	public final String TAG_PRODUCT_NAME = "ProductName";
	public final String TAG_PAYMENT_PLAN_NAME = "PaymentPlanName";
	public final String TAG_PRICE = "Price";
	public final String TAG_CURRENCY_CODE = "CurrencyCode";

	public PurchaseProductParser(String jsonResponse) {
		mDataToParse = jsonResponse;
	}

	@Override
	public void init() {
	}

	@Override
	public Object parse() {
		Response retVal;
		if (SubscriptionUtils.isRequestSuccessful(mDataToParse)) {
			retVal = SubscriptionUtils.getDefaultSuccessResponse();
			retVal.setData(parsePurchasedProductList(mDataToParse));
		} else {
			retVal = SubscriptionUtils.getFailureResult(mDataToParse);
		}

		return retVal;
	}

	@Override
	public boolean isFeedParsable() {
		boolean retVal = false;
		if (null != mDataToParse && mDataToParse.length() > 0) {
			retVal = true;
		}
		return retVal;
	}

	private List<PurchasedProductDetails> parsePurchasedProductList(String strPurchasedProductList) {
		List<PurchasedProductDetails> productList = new ArrayList<PurchasedProductDetails>();

		try {
			JSONObject jObject = new JSONObject(strPurchasedProductList);

			// Always true when reached from parse, since parse calls this only after the same
			// check; the else branch would leave an empty list.
			if (SubscriptionUtils.isRequestSuccessful(strPurchasedProductList)) {
				JSONArray dataObj = jObject.getJSONArray("PurchasedSubscriptions");
				for (int i = 0; i < dataObj.length(); i++) {

					// Ten positional string arguments, in the order of the TAG_ fields; a single
					// missing key in any entry throws, and the catch below discards every entry
					// collected so far.
					PurchasedProductDetails app = new PurchasedProductDetails(
							dataObj.getJSONObject(i).getString(TAG_ORDER_ID).toString(),
							dataObj.getJSONObject(i).getString(TAG_PURCHASE_DATE)
							.toString(), dataObj.getJSONObject(i).getString(TAG_CANCEL_DATE)
							.toString(), dataObj.getJSONObject(i).getString(TAG_EXPIRY_DATE)
							.toString(), dataObj.getJSONObject(i).getString(TAG_START_DATE)
							.toString(), dataObj.getJSONObject(i).getString(TAG_STATUS_DESC)
							.toString(), dataObj.getJSONObject(i).getString(TAG_PRODUCT_NAME)
							.toString(), dataObj.getJSONObject(i).getString(TAG_PAYMENT_PLAN_NAME)
							.toString(), dataObj.getJSONObject(i).getString(TAG_PRICE)
							.toString(), dataObj.getJSONObject(i).getString(TAG_CURRENCY_CODE)
							.toString());

					productList.add(app);
				}
			} else {
				productList.clear();
			}
		} catch (JSONException e) {
			productList.clear();
		}
		if (productList.size() > 0)
			Collections.sort(productList, SORT_ORDER);

		return productList;
	}

	/**
	 * Sorts ascending by StartDate read as dd/MM/yyyy. For 05/03/2021 against 28/02/2021, compare
	 * returns a positive value, so the February purchase comes first. A fresh SimpleDateFormat is
	 * built on each call, so this shared static comparator never shares a formatter's
	 * unsynchronised state.
	 */
	public static final Comparator<PurchasedProductDetails> SORT_ORDER = new Comparator<PurchasedProductDetails>() {

		public int compare(PurchasedProductDetails prodOne,
				PurchasedProductDetails prodTwo) {

			int dateCmp = -99;
			DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			try {
				Date d1 = formatter.parse(prodOne.getStartDate());
				Date d2 = formatter.parse(prodTwo.getStartDate());
				// If either date fails to parse, the stack trace is printed and -99 is returned,
				// which orders prodOne before prodTwo for that pair.
				dateCmp = d1.compareTo(d2);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return dateCmp;

		}
	};

	@Override
	public void init(Object obj) {
	}
}
