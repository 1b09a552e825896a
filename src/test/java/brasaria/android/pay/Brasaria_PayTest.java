/*
 * Pays through Brasaria_Pay and records each callback as one line, then acts as browser and player
 * on the payment page that the SDK shows in a dialog's WebView. It fetches that page, submits its
 * form to the backend, and hands the resulting link to the WebView client. The tests check order
 * and payment results, the receipt the billing side gets, and receipts kept in the SDK's SSID
 * database when syncing fails and resent with the next payment. They also check which fee table
 * supplies the charge unit, refused orders, a cancelled page, and gift codes. Billing routes are
 * installed before initSdk.
 */
package brasaria.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Billing;
import backend.StandInBackend;
import brasaria.android.callback.Brasaria_GiftExchangeCallBack;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.testsupport.SdkTestBase;

public class Brasaria_PayTest extends SdkTestBase {

	/** What the game was told, in order: "order|success|fail <code> <ssid> <channelOrderId> <propId>". */
	private final List<String> results = new ArrayList<String>();

	/**
	 * Each callback appends one space-separated line. An empty channelOrderId leaves two spaces in
	 * a row, as in "order 0 SS123  gem60", and the assertions match that literally.
	 */
	private final Brasaria_PaymentCallBack callBack = new Brasaria_PaymentCallBack() {
		public void Brasaria_PaymentSuccess(int code, String orderId, String channelOrderId, String data) {
			results.add("success " + code + " " + orderId + " " + channelOrderId + " " + data);
		}

		public void Brasaria_PaymentFail(int code, String orderId, String channelOrderId, String data) {
			results.add("fail " + code + " " + orderId + " " + channelOrderId + " " + data);
		}

		public void Brasaria_OrderSuccess(int code, String orderId, String channelOrderId, String data) {
			results.add("order " + code + " " + orderId + " " + channelOrderId + " " + data);
		}
	};

	/** The billing stand-in, its payment channel taking every payment: only tests pay. */
	private Billing payingBilling() {
		return new Billing(backend) {
			@Override
			protected boolean charge(JSONObject order) {
				return true;
			}
		};
	}

	/** Pays, then the player presses Pay on the payment page; both results have come. */
	private void payOnThePage() throws Exception {
		pay();
		// The order result comes first and the payment page follows it, so the test waits for it
		// before pressing Pay.
		waitFor(() -> results.size() == 1);
		pressPayOnPage();
		waitFor(() -> results.size() == 2);
	}

	/** Pays 0.99 USD for 60 gems, as Brasaria_GameEntry.Brasaria_Pay passes it on. */
	private void pay() {
		Brasaria_Entry.getInstance(activity).Brasaria_Pay("gem60", "0.99", "USD", "60 gems", "60", "gem",
				"http://game.example/deliver", "extra", callBack, "12", "3", "u1001", "s1", "r1", "");
	}

	/** The ssid of the order the game was told of first. */
	private String ssid() {
		// The ssid is the third field of the first line, for example "SS123" in "order 0 SS123
		// gem60".
		return results.get(0).split(" ")[2];
	}

	private WebView payPage() {
		// The payment page is in the latest dialog shown. findWebView searches its view tree
		// depth-first and returns the first WebView it finds, or null.
		return findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Plays the browser and the player on the payment page: loads it, submits its form (the Pay
	 * button) and follows the page it gets to the address that page sends the player to.
	 */
	private void pressPayOnPage() throws Exception {
		WebView web = payPage();
		String page = get(shadowOf(web).getLastLoadedUrl());
		Matcher action = Pattern.compile("<form action=\"([^\"]+)\"").matcher(page);
		assertTrue(action.find());
		StringBuilder query = new StringBuilder();
		// The hidden inputs are rebuilt, in page order, into a query string such as "?a=1&b=2",
		// with values taken exactly as the page wrote them.
		Matcher input = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
		while (input.find()) {
			query.append(query.length() == 0 ? "?" : "&").append(input.group(1)).append('=').append(input.group(2));
		}
		// The form action is relative, so it is joined to the backend base URL. The first href in
		// the answer is the address the page would send the player to.
		Matcher result = Pattern.compile("href=\"([^\"]+)\"").matcher(get(backend.baseUrl() + action.group(1) + query));
		assertTrue(result.find());
		// Passing that address to the SDK's WebView client is what produces the second callback.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, result.group(1));
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The sdkOrderId of each receipt kept for a later try. */
	private List<String> storedReceipts() {
		List<String> ids = new ArrayList<String>();
		// Opening a missing file read-only would throw, so an absent database counts as no kept
		// receipts.
		if (!activity.getDatabasePath(Brasaria_SSID_Info.SSID_DB_Name).exists()) {
			return ids;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(Brasaria_SSID_Info.SSID_DB_Name).getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.query(Brasaria_SSID_Info.SSID_DB_Table_Name, new String[] { "sdkOrderId" }, null, null, null,
				null, null)) {
			while (c.moveToNext()) {
				ids.add(c.getString(0));
			}
		} finally {
			db.close();
		}
		return ids;
	}

	@Test
	public void anOrderIsPlacedAndThePaymentEndsUnpaid() throws Exception {
		initSdk();
		logIn();
		pay();
		waitFor(() -> results.size() == 1);
		// Code 0, an SS-prefixed SDK order id, an empty channel order id, then the product id.
		assertTrue(results.get(0), results.get(0).matches("order 0 SS\\d+  gem60"));

		pressPayOnPage();
		waitFor(() -> results.size() == 2);
		// With the default billing the page ends unpaid: fail with code 1 for the same ssid.
		assertEquals("fail 1 " + ssid() + "  gem60", results.get(1));
	}

	@Test
	public void aPaidPaymentSucceedsAndItsReceiptIsSynced() throws Exception {
		Billing billing = payingBilling();
		initSdk();
		logIn();
		payOnThePage();

		// The success line carries a GW-prefixed channel order id, which must equal the orderId in
		// the receipt billing got.
		assertTrue(results.get(1), results.get(1).matches("success 0 " + ssid() + " GW\\d+ gem60"));
		JSONObject receipt = billing.receipts.get(0);
		assertEquals(ssid(), receipt.getString("sdkOrderId"));
		assertEquals(results.get(1).split(" ")[3], receipt.getString("orderId"));
		// the billing point comes from the server's newer fee table, not the shipped one
		assertEquals("GW0099A", receipt.getString("chargeUnitId"));
		// A receipt that synced leaves no row in the SSID database.
		assertTrue(storedReceipts().isEmpty());
	}

	@Test
	public void aReceiptThatFailsToSyncIsKeptAndSentAgainOnTheNextPayment() throws Exception {
		final Billing billing = payingBilling();
		final boolean[] receiptsDown = { true };
		// While receiptsDown is set, requests with interfaceId 0007 get an error answer with code
		// 29999, and every other request goes to billing. The payment still succeeds, but the
		// receipt stays in the database instead of reaching billing.
		backend.route("/gameClient/main.do", request -> receiptsDown[0]
				&& "0007".equals(request.secretJson().getJSONObject("common").getString("interfaceId"))
						? StandInBackend.encrypt(new JSONObject().put("common", StandInBackend.common(1, 29999, "down"))
								.put("options", new JSONObject()))
						: billing.main(request));
		initSdk();
		logIn();
		payOnThePage();
		assertTrue(results.get(1), results.get(1).startsWith("success 0 " + ssid()));
		assertTrue(billing.receipts.isEmpty());
		assertEquals(List.of(ssid()), storedReceipts());

		receiptsDown[0] = false;
		// The next payment sends the kept receipt along. The wait needs both its arrival at
		// billing and the removal of its row.
		pay();
		waitFor(() -> billing.receipts.size() == 1 && storedReceipts().isEmpty());
		assertEquals(ssid(), billing.receipts.get(0).getString("sdkOrderId"));
	}

	@Test
	public void aFeeTableNoNewerAtTheServerComesFromTheShippedOne() throws Exception {
		final Billing billing = payingBilling();
		// Requests with interfaceId 0009 are answered with feeFileId "0". The charge unit then
		// comes out as AS0099A instead of the GW0099A seen in the paid test.
		backend.route("/gameClient/main.do", request -> "0009"
				.equals(request.secretJson().getJSONObject("common").getString("interfaceId"))
						? StandInBackend.encrypt(new JSONObject().put("common", StandInBackend.common(0, 21000, ""))
								.put("options", new JSONObject().put("feeFileId", "0")))
						: billing.main(request));
		initSdk();
		logIn();
		payOnThePage();

		assertEquals("AS0099A", billing.receipts.get(0).getString("chargeUnitId"));
	}

	@Test
	public void aRefusedOrderOrAClosedPageEndsThePaymentAsFailed() throws Exception {
		initSdk();
		Brasaria_Entry.getInstance(activity).Brasaria_Logout(); // no player logged in
		pay();
		waitFor(() -> results.size() == 1);
		// The order is refused at once, so the fail line has code 21001 with an empty ssid and
		// channel order id.
		assertEquals("fail 21001   gem60", results.get(0));

		logIn();
		// Clearing the list restarts the indices, so the second payment's order and fail lines are
		// 0 and 1.
		results.clear();
		pay();
		waitFor(() -> results.size() == 1);
		Dialog page = ShadowDialog.getLatestDialog();
		// Cancelling the page dialog ends the placed order as fail -3 and hides the dialog.
		page.cancel();
		waitFor(() -> results.size() == 2);
		assertEquals("fail -3 " + ssid() + "  gem60", results.get(1));
		assertFalse(page.isShowing());
	}

	@Test
	public void aGiftCodeGivesItsPackageAndAnUnknownOneFails() throws Exception {
		initSdk();
		logIn();
		final List<String> gifts = new ArrayList<String>();
		Brasaria_GiftExchangeCallBack giftCallBack = new Brasaria_GiftExchangeCallBack() {
			public void Brasaria_Success(String packageId, String extendParams) {
				gifts.add(packageId + " " + extendParams);
			}

			public void Brasaria_Fail(int code) {
				gifts.add("fail " + code);
			}
		};
		Brasaria_Entry.getInstance(activity).Brasaria_GiftExchange("WELCOME2024", "http://game.example/gift", "ext1",
				giftCallBack);
		waitFor(() -> gifts.size() == 1);
		Brasaria_Entry.getInstance(activity).Brasaria_GiftExchange("NOSUCHCODE", "http://game.example/gift", "ext1",
				giftCallBack);
		waitFor(() -> gifts.size() == 2);

		// A known code reports its package id and passes the extra params back; an unknown code
		// fails with 28001.
		assertEquals(List.of("pkg_welcome ext1", "fail 28001"), gifts);
	}
}
