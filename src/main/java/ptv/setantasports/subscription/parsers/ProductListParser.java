/*
 * Parses the product-list reply. On success, the Response data is replaced by a list of
 * AppProductDetails built from the SiteBundles array; otherwise getFailureResult supplies the code
 * and message. Each bundle contributes seven string fields, read with the TAG_ keys.
 */
package ptv.setantasports.subscription.parsers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ptv.lib.interfaces.IBaseParser;
import ptv.lib.network.Response;
import ptv.setantasports.subscription.AppProductDetails;
import ptv.setantasports.subscription.SubscriptionUtils;

public final class ProductListParser implements IBaseParser {

	private String mDataToParse;
	private final String TAG_SITE_BUNDLE_UUID = "SiteBundleUUID";
	private final String TAG_SITE_BUNDLES = "SiteBundles";
	private final String TAG_PAYMENT_PLAN_NAME = "PaymentPlanName";
	private final String TAG_PURCHASE_DESCRIPTION = "PurchaseDescription";
	private final String TAG_PRODUCT_NAME = "ProductName";
	private final String TAG_PRODUCT_DESC = "ProductDescription";
	private final String TAG_CURRENCY_CODE = "CurrencyCode";
	private final String TAG_PRICE = "Price";

	public ProductListParser(String jsonResponse) {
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
			retVal.setData(parseAppProductList(mDataToParse));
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

	private List<AppProductDetails> parseAppProductList(String strAppProductList) {
		List<AppProductDetails> productList = new ArrayList<AppProductDetails>();

		try {
			JSONObject jObject = new JSONObject(strAppProductList);
			// A missing key, here or in any bundle, throws JSONException, and the catch empties
			// the whole list. For example, three bundles where the third lacks Price give an empty
			// list, yet parse still returns status 0 with that empty list as data.
			JSONArray dataObj = jObject.getJSONArray(TAG_SITE_BUNDLES);

			for (int i = 0; i < dataObj.length(); i++) {
				// The arguments are positional, so their order must match the AppProductDetails
				// constructor: UUID, plan name, purchase description, product name, product
				// description, currency code, price.
				AppProductDetails app = new AppProductDetails(
						dataObj.getJSONObject(i).getString(TAG_SITE_BUNDLE_UUID).toString(), 
						dataObj.getJSONObject(i).getString(TAG_PAYMENT_PLAN_NAME).toString(), 
						dataObj.getJSONObject(i).getString(TAG_PURCHASE_DESCRIPTION).toString(), 
						dataObj.getJSONObject(i).getString(TAG_PRODUCT_NAME).toString(), 
						dataObj.getJSONObject(i).getString(TAG_PRODUCT_DESC).toString(), 
						dataObj.getJSONObject(i).getString(TAG_CURRENCY_CODE).toString(), 
						dataObj.getJSONObject(i).getString(TAG_PRICE).toString());

				productList.add(app);
			}

		} catch (JSONException e) {
			productList.clear();
		}

		return productList;
	}

	@Override
	public void init(Object obj) {
	}
}
