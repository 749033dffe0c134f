/*
 * Sends each billing request type, RegistRequest, ConfirmRequest, MultiConfirmRequest,
 * ConsumeRequest and CancelRequest, to the PlatformServer that StandIn.start runs, and checks what
 * their callbacks receive. Each helper gives its request a lambda that adds the callback arguments
 * to a blocking queue, sends it, then takes one reply, so the test thread reads callbacks in the
 * order they arrived. BillingEndpoints.paid is static; it is cleared before and after each test
 * and set to true only in the paid case.
 */
package net.zalvovan.m.billing.raven.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.network.data.Result;
import net.zalvovan.m.billing.raven.network.data.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BillingEndpoints;
import standin.PlatformServer;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BillingRequestsTest {
	private PlatformServer server;
	private final User user = new User();
	private final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<Object[]>();

	@Before
	public void setUp() throws Exception {
		server = StandIn.start(RuntimeEnvironment.getApplication());
		BillingEndpoints.paid = false;
		user.token = "token-1";
		user.accountSeq = "42";
		user.userPhoneNumber = "0100000000";
		user.billingAccount = "billing-42";
	}

	@After
	public void tearDown() {
		BillingEndpoints.paid = false;
		server.stop();
	}

	private Object[] reply() throws InterruptedException {
		// poll gives null after 15 seconds without a callback, so a lost reply fails with no
		// callback instead of hanging.
		Object[] reply = replies.poll(15, TimeUnit.SECONDS);
		assertNotNull("no callback", reply);
		return reply;
	}

	private Object[] regist(String itemId) throws Exception {
		// The seven callback arguments are stored in order, code, tid, item, app id, app name,
		// notify URL, rate, and the tests index into this array.
		RegistRequest request = new RegistRequest(server.base() + "/billing/regist",
				(code, tid, item, appId, appName, notifyUrl, rate) -> replies.add(new Object[] { code, tid, item, appId, appName, notifyUrl, rate }));
		request.setParameters(user, itemId);
		// Only regist checks send's return value.
		assertTrue(request.send(null));
		return reply();
	}

	private Object[] confirm(String path, long tid) throws Exception {
		ConfirmRequest request = new ConfirmRequest(server.base() + path, (code, result) -> replies.add(new Object[] { code, result }));
		request.setParameters(user, "standin-app", tid, "{\"productId\":\"gem\"}", "signature-1");
		request.send(null);
		return reply();
	}

	private Object[] multiConfirm(String path, long... tids) throws Exception {
		MultiConfirmRequest request = new MultiConfirmRequest(server.base() + path, (code, results) -> replies.add(new Object[] { code, results }));
		Purchase[] purchases = new Purchase[tids.length];
		for (int i = 0; i < tids.length; i++) {
			purchases[i] = new PurchaseImpl(tids[i], "gem", "" + tids[i], "{\"productId\":\"gem\"}", "signature-" + i);
		}
		request.setParameters(user, "standin-app", Arrays.asList(purchases));
		request.send(null);
		return reply();
	}

	private int consume(String path, long... tids) throws Exception {
		ConsumeRequest request = new ConsumeRequest(server.base() + path, code -> replies.add(new Object[] { code }));
		request.setParameters(user, tids);
		request.send(null);
		// ConsumeRequest's callback carries only a code, which the helper unboxes and returns.
		return (Integer) reply()[0];
	}

	private Object[] cancel(String path, long tid) throws Exception {
		CancelRequest request = new CancelRequest(server.base() + path, (code, id) -> replies.add(new Object[] { code, id }));
		request.setParameters(user, tid);
		request.send(null);
		return reply();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void unpaidPurchaseIsRegisteredButNeverConfirmedOrConsumed() throws Exception {
		Object[] registered = regist("gem_500");
		// regist answers code 0 with a positive tid.
		assertEquals(0, registered[0]);
		long tid = (Long) registered[1];
		assertTrue(tid > 0);
		// subList(2, 7) covers indexes 2 to 6: item id, app id, app name, notify URL and rate 10.
		assertEquals(Arrays.asList("gem_500", "standin-app", "Stand-in game", server.base() + "/billing/notify", 10),
				Arrays.asList(registered).subList(2, 7));
		PlatformServer.Request sent = server.requests("/billing/regist").get(0);
		assertTrue(sent.header("Content-Type").startsWith("application/json"));
		// The request body wraps item id and billing account in a purchaseReq object.
		JSONObject body = new JSONObject(sent.body).getJSONObject("purchaseReq");
		assertEquals("gem_500", body.getString("marketItemId"));
		assertEquals("billing-42", body.getString("billingAccount"));

		// Confirm puts the error code in the Result and leaves the code at -1.
		Object[] confirmed = confirm("/billing/confirm", tid);
		assertEquals(-1, confirmed[0]);
		assertEquals(tid, ((Result) confirmed[1]).transactionId);
		assertEquals(BillingEndpoints.NOT_PAID, ((Result) confirmed[1]).result);
		// The tid reaches the server as purchaseReq.nonce.
		assertEquals(tid, new JSONObject(server.requests("/billing/confirm").get(0).body).getJSONObject("purchaseReq").getLong("nonce"));

		// 999999 was never registered, so its entry is NO_TRANSACTION while the batch code is
		// still 0 and results keep request order.
		Object[] multi = multiConfirm("/billing/multiconfirm", tid, 999999L);
		assertEquals(0, multi[0]);
		List<Result> results = (List<Result>) multi[1];
		assertEquals(2, results.size());
		assertEquals(tid, results.get(0).transactionId);
		assertEquals(BillingEndpoints.NOT_PAID, results.get(0).result);
		assertEquals(BillingEndpoints.NO_TRANSACTION, results.get(1).result);

		// Consume ignores the error code.
		assertEquals(-1, consume("/billing/consume", tid));

		// The first cancel answers 0, a repeat finds nothing to cancel; both echo the tid.
		assertEquals(Arrays.asList(0, tid), Arrays.asList(cancel("/billing/cancel", tid)));
		assertEquals(Arrays.asList(BillingEndpoints.NO_TRANSACTION, tid), Arrays.asList(cancel("/billing/cancel", tid)));

		// An empty item id makes regist answer BAD_REQUEST.
		assertEquals(BillingEndpoints.BAD_REQUEST, regist("")[0]);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void paidPurchaseIsConfirmedAndConsumed() throws Exception {
		long first = (Long) regist("gem_500")[1];
		long second = (Long) regist("gem_50")[1];
		// Set after registering, so only the confirms and consume below run with paid true.
		BillingEndpoints.paid = true;

		Object[] confirmed = confirm("/billing/confirm", first);
		assertEquals(0, confirmed[0]);
		assertEquals(0, ((Result) confirmed[1]).result);

		Object[] multi = multiConfirm("/billing/multiconfirm", second);
		assertEquals(0, multi[0]);
		assertEquals(0, ((List<Result>) multi[1]).get(0).result);

		assertEquals(0, consume("/billing/consume", first, second));
		// Consumed transactions are gone, so cancelling one answers NO_TRANSACTION.
		assertEquals(BillingEndpoints.NO_TRANSACTION, cancel("/billing/cancel", first)[0]);
	}

	@Test
	public void unparsableRepliesGiveMinus999() throws Exception {
		// With failing replies on the /billing/ prefix every request reports -999; regist still
		// echoes its item id and cancel its tid, while confirm results are null.
		server.fail("/billing/");
		Object[] registered = regist("gem_500");
		assertEquals(-999, registered[0]);
		assertEquals("gem_500", registered[2]);
		Object[] confirmed = confirm("/billing/confirm", 5);
		assertEquals(-999, confirmed[0]);
		assertNull(confirmed[1]);
		Object[] multi = multiConfirm("/billing/multiconfirm", 5);
		assertEquals(-999, multi[0]);
		assertNull(multi[1]);
		assertEquals(-999, consume("/billing/consume", 5));
		assertEquals(Arrays.asList(-999, 5L), Arrays.asList(cancel("/billing/cancel", 5)));
	}
}
