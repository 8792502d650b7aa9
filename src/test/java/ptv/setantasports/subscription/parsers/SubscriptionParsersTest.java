/*
 * Checks how three subscription parsers turn raw JSON replies into Response objects. A purchase
 * list parses to a list of PurchasedProductDetails. An error reply keeps its numeric code and
 * message, and the code also looks up a localised text. A "refused" subscription check is still a
 * success response, and its data is a constant. Each parser is built from the reply string, and
 * parse() is called once; its result is cast to Response.
 */
package ptv.setantasports.subscription.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ptv.lib.network.Response;
import ptv.setantasports.as.R;
import ptv.setantasports.subscription.PurchasedProductDetails;
import ptv.setantasports.subscription.SubscriptionConstants;
import ptv.setantasports.subscription.SubscriptionUtils;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionParsersTest {

	@Test
	public void parsersTurnSuccessErrorAndRefusedIntoTheirResults() {
		String purchase = "{\"OrderId\":\"%s\",\"PurchaseDate\":\"\",\"CancelDate\":\"\",\"ExpiryDate\":\"%s\","
				+ "\"StartDate\":\"%s\",\"StatusDescription\":\"Active\",\"ProductName\":\"Pass\","
				+ "\"PaymentPlanName\":\"Monthly\",\"Price\":\"4.99\",\"CurrencyCode\":\"EUR\"}";
		// The two purchases are given with order 2 first and order 1 second, and their dates
		// differ, so the assertions below show how the list ends up ordered.
		Response success = (Response) new PurchaseProductParser("{\"Result\":\"Success\",\"PurchasedSubscriptions\":["
				+ String.format(purchase, "2", "20/04/2024", "20/03/2024") + ","
				+ String.format(purchase, "1", "05/02/2024", "05/01/2024") + "]}").parse();
		assertTrue(SubscriptionUtils.isSuccessResponse(success));
		List<PurchasedProductDetails> bought = (List<PurchasedProductDetails>) success.getData();
		assertEquals(2, bought.size());
		// The first element has the 05/02 expiry of order 1, so the parsed list does not keep the
		// document's order.
		assertEquals("05/02/2024", bought.get(0).getExpiryDate());

		Response error = (Response) new LoginUserParser(
				"{\"Result\":\"error\",\"ErrorCode\":\"13\",\"ErrorDetails\":\"Wrong password\"}").parse();
		// The "ErrorCode" string "13" arrives as the integer status code and "ErrorDetails" as the
		// status message.
		assertEquals(13, error.getStatusCode());
		assertEquals("Wrong password", error.getStatusMsg());
		Context ctx = RuntimeEnvironment.getApplication();
		// The error text comes from getErrorMessage, which maps the code, turned back into a
		// string, to the resource subs_error_msg_13 under the app's Robolectric context.
		assertEquals(ctx.getString(R.string.subs_error_msg_13),
				SubscriptionUtils.getErrorMessage(ctx, String.valueOf(error.getStatusCode())));

		Response refused = (Response) new CheckSubscriptionParser("{\"Result\":\"refused\"}").parse();
		// Refused is reported as success, with the outcome carried in the data, so callers must
		// check the data and not only the success flag.
		assertTrue(SubscriptionUtils.isSuccessResponse(refused));
		assertEquals(SubscriptionConstants.CHECK_SUBS_REFUSED, refused.getData());
	}
}
