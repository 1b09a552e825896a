/*
 * Drives the customer-service entry end to end under Robolectric against the test backend. The
 * helpers log in, call EnterServiceQuestion, build the activity it starts, and fetch the web view
 * from the entry's mWebView window. Page links are simulated by feeding onPageFinished a service
 * URL whose "#event=" fragment names an event; the code under test then opens the native submit,
 * reply and follow-up dialogs. The tests check what the backend's CustomerService records, the
 * value GetNewReplyInfo reports, picture upload and image loading, and the login prompt a
 * logged-out player gets. Login must come before EnterServiceQuestion, and the started intent must
 * be built before mWebView holds the page.
 */
package brasaria.android.opservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.CustomerService;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.testsupport.SdkTestBase;

public class Brasaria_OpService_EntryTest extends SdkTestBase {

	/**
	 * The id that logIn returned; the service page's oUser header is expected to carry its Base64
	 * form.
	 */
	private String user;

	/**
	 * The tests compare loaded URLs against this exact string, trailing slash included.
	 */
	private String serviceUrl() {
		return backend.baseUrl() + "/customerservice/sdk/";
	}

	private void login() throws Exception {
		initSdk();
		user = logIn();
	}

	/** Logs in, enters customer service as the game does, and builds the activity it starts. */
	private WebView openService() throws Exception {
		login();
		Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
		// The entry starts the activity through the test activity instead of creating it, so the
		// intent is taken from the shadow and built by hand. setup() then runs the lifecycle that
		// shows the page.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Brasaria_OpService_Activity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(Brasaria_OpService_Activity.class, started).setup();
		// mWebView is filled only once the activity has been set up, so this line must follow the
		// build.
		return Brasaria_OpService_Entry.getInstance().mWebView.findViewById(id("brasaria_service_webview"));
	}

	/**
	 * Ids are looked up by resource name at run time, which is how these tests reach the SDK's
	 * layout views.
	 */
	private int id(String name) {
		return Brasaria_GetResId.GetId(activity, name, "id");
	}

	/** The service page reaching a URL event, as its links do. */
	private void pageEvent(WebView web, String event) throws Exception {
		// The event rides in the URL fragment after the query, for example
		// "...sdk/?t=1#event=openquestionsdkpage". Extra values such as qid follow the event name
		// with "&".
		shadowOf(web).getWebViewClient().onPageFinished(web, serviceUrl() + "?t=1#event=" + event);
		waitFor(() -> true);
	}

	/** Asks a question through the submit dialog that the page opens. */
	private Dialog submitQuestion(WebView web, String detail) throws Exception {
		pageEvent(web, "openquestionsdkpage");
		Dialog submit = shown(Brasaria_OpService_Question_Submit.class);
		((Spinner) submit.findViewById(id("brasaria_service_submit_category"))).setSelection(1);
		((EditText) submit.findViewById(id("brasaria_service_submit_detail"))).setText(detail);
		((EditText) submit.findViewById(id("brasaria_service_submit_email"))).setText("p@example.com");
		submit.findViewById(id("brasaria_service_submit_btn")).performClick();
		// Submitting is asynchronous; the dialog closes once the submission is done, so the test
		// waits for that.
		waitFor(() -> !submit.isShowing());
		return submit;
	}

	/**
	 * Returns the first shown dialog of the class in the order Robolectric recorded them, and
	 * fails the test instead of returning null.
	 */
	private Dialog shown(Class<? extends Dialog> type) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d)) {
				return d;
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	private int newReplyInfo() throws Exception {
		// -1 means no answer yet. The callback overwrites it, and the test polls until it changes.
		// The tests see 1, 0 and, with the server stopped, 2.
		final int[] result = { -1 };
		Brasaria_OpService_Entry.getInstance().GetNewReplyInfo(r -> result[0] = r);
		waitFor(() -> result[0] != -1);
		return result[0];
	}

	@Test
	public void loggedOutPlayerGetsTheLoginPrompt() throws Exception {
		initSdk();
		Brasaria_Entry.getInstance(activity).Brasaria_Logout();
		Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();

		Dialog shown = ShadowDialog.getLatestDialog();
		// When no player is logged in, the login dialog is shown and no activity is started.
		assertTrue(shown instanceof Brasaria_OpService_Login_Dialog);
		assertTrue(shown.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void loggedInPlayerGetsTheServicePage() throws Exception {
		WebView web = openService();

		assertTrue(Brasaria_OpService_Entry.getInstance().mWebView.isShowing());
		// The page loads at the bare service URL, and the player's id travels Base64-encoded in
		// the oUser header rather than in the URL.
		assertEquals(serviceUrl(), shadowOf(web).getLastLoadedUrl());
		assertEquals(Base64.getEncoder().encodeToString(user.getBytes()),
				shadowOf(web).getLastAdditionalHttpHeaders().get("oUser"));
	}

	@Test
	public void questionFromTheSubmitDialogReachesTheServer() throws Exception {
		WebView web = openService();
		submitQuestion(web, "My sword is gone");

		CustomerService.Question q = backend.customerService.questions.get(0);
		assertEquals(user, q.player);
		assertEquals("2", q.submitted.getString("categoryId"));
		assertEquals("My sword is gone", q.submitted.getString("detail"));
		assertEquals("p@example.com", q.submitted.getString("email"));
		// Leaving the dialog shows the page again, without the event.
		assertEquals(serviceUrl() + "?t=1", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void newReplyIsReportedUntilItsThreadIsOpened() throws Exception {
		WebView web = openService();
		// The value reads 1 before any question, 0 once one has been submitted, and 1 again after
		// the reply thread has been opened.
		assertEquals(1, newReplyInfo());

		submitQuestion(web, "My sword is gone");
		assertEquals(0, newReplyInfo());

		// qStatus=2 opens the thread dialog for question 1, whose list holds the question and one
		// reply.
		pageEvent(web, "openmyquestionsdkpage&qid=1&qStatus=2");
		Dialog thread = shown(Brasaria_OpService_Question_Reply.class);
		// The list exists only after the thread has loaded, so the test waits for the view before
		// reading its adapter.
		waitFor(() -> thread.findViewById(id("brasaria_reply_spiner_listview")) != null);
		ListView list = thread.findViewById(id("brasaria_reply_spiner_listview"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("My sword is gone", ((JSONObject) list.getAdapter().getItem(0)).getString("detail"));
		// Item 0 is the player's own question; item 1 is the answer, carrying replayType 2.
		assertEquals(2, ((JSONObject) list.getAdapter().getItem(1)).getInt("replayType"));
		// Opening the thread hides the service page window.
		assertFalse(Brasaria_OpService_Entry.getInstance().mWebView.isShowing());
		assertEquals(1, newReplyInfo());
	}

	@Test
	public void pictureAttachedToAQuestionIsUploadedWithIt() throws Exception {
		WebView web = openService();
		// Read permission is granted before the add-image click, so the flow can read the file the
		// picker returns.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		File picture = new File(activity.getCacheDir(), "shot.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// This 8x8 JPEG in the cache directory is the file the picker hands back.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		pageEvent(web, "openquestionsdkpage");
		Dialog submit = shown(Brasaria_OpService_Question_Submit.class);
		submit.findViewById(id("brasaria_service_add_image")).performClick();
		Brasaria_OpService_Activity service = Brasaria_OpService_Activity.mOpService_Activity;
		// The picker is started for a result from the service activity. Its result, carrying the
		// file URI, is delivered back to that activity, after which the first image slot becomes
		// visible.
		Intent picker = shadowOf(service).getNextStartedActivityForResult().intent;
		shadowOf(service).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(View.VISIBLE, submit.findViewById(id("brasaria_service_image1")).getVisibility());

		((EditText) submit.findViewById(id("brasaria_service_submit_detail"))).setText("See the picture");
		submit.findViewById(id("brasaria_service_submit_btn")).performClick();
		waitFor(() -> !submit.isShowing());

		JSONObject asked = backend.customerService.questions.get(0).thread.get(0);
		// The server stores the upload under a generated name, and the question carries that
		// address in url1. The unused second slot is an empty string, not a missing key.
		assertEquals(backend.baseUrl() + "/customerservice/sdk/image.htm?name=1_0_1.jpg", asked.getString("url1"));
		assertEquals("", asked.getString("url2"));
	}

	@Test
	public void threadTakesAFollowUpAndClosesWithARating() throws Exception {
		WebView web = openService();
		submitQuestion(web, "My sword is gone");

		pageEvent(web, "openmyquestionsdkpage&qid=1&qStatus=2");
		Dialog thread = shown(Brasaria_OpService_Question_Reply.class);
		waitFor(() -> thread.findViewById(id("brasaria_service_reply_no_btn")) != null);
		// Pressing "no" on the thread opens the follow-up dialog. Sending it closes both dialogs
		// and appends a third entry to the server's thread.
		thread.findViewById(id("brasaria_service_reply_no_btn")).performClick();
		Dialog add = shown(Brasaria_OpService_Question_Reply_Add.class);
		((EditText) add.findViewById(id("brasaria_service_reply_add_detail"))).setText("It was a gold one");
		add.findViewById(id("brasaria_service_reply_add_btn")).performClick();
		waitFor(() -> !add.isShowing() && !thread.isShowing());
		CustomerService.Question q = backend.customerService.questions.get(0);
		assertEquals(3, q.thread.size());
		assertEquals("It was a gold one", q.thread.get(2).getString("detail"));

		// With qStatus=1 the thread shows the "yes" button. Pressing it closes the question on the
		// server with 5 stars.
		pageEvent(web, "openmyquestionsdkpage&qid=1&qStatus=1");
		Dialog again = shown(Brasaria_OpService_Question_Reply.class);
		waitFor(() -> again.findViewById(id("brasaria_service_reply_yes_btn")) != null);
		again.findViewById(id("brasaria_service_reply_yes_btn")).performClick();
		waitFor(() -> !again.isShowing());
		assertEquals(CustomerService.CLOSED, q.status);
		assertEquals("5", q.stars);
		// Any dialog still showing must not contain the loading text view, so no loading indicator
		// may remain open after the rating.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing() && d.findViewById(id("brasaria_loading_text")) != null);
		}
	}

	@Test
	public void imageLoadsAtItsOwnSizeWhileAThumbnailIsAsked() throws Exception {
		openService();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(1024, 1024, BufferedImage.TYPE_INT_RGB), "png", png);
		// The 500 ms delay keeps the 1024-pixel image downloading while the second request starts.
		// The first view must still get its own width of 512, not the thumbnail's 128.
		backend.routeBytes("/big.png", request -> {
			Thread.sleep(500); // the thumbnail is asked for while this one loads
			return png.toByteArray();
		});
		Brasaria_OpService_Activity service = Brasaria_OpService_Activity.mOpService_Activity;
		Brasaria_OpService_ImageLoader loader = new Brasaria_OpService_ImageLoader(service);
		ImageView large = new ImageView(service);
		loader.DisplayImage(backend.baseUrl() + "/big.png", large, 512);
		loader.DisplayImage(backend.baseUrl() + "/small.png", new ImageView(service), 128);
		waitFor(() -> large.getDrawable() instanceof BitmapDrawable);
		assertEquals(512, ((BitmapDrawable) large.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void newReplyInfoFailsWhenTheServerIsDown() throws Exception {
		login();
		backend.stop();
		// With the backend stopped, GetNewReplyInfo reports 2.
		assertEquals(2, newReplyInfo());
		restartBackend();
	}
}
