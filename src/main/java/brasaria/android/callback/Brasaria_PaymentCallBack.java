/*
 * Payment results for paid, failed or order created, each with a code, orderId, brasariaOrderId
 * and a data string.
 */
package brasaria.android.callback;

public interface Brasaria_PaymentCallBack {
	void Brasaria_PaymentSuccess(int code, String orderId, String brasariaOrderId, String data);

	void Brasaria_PaymentFail(int code, String orderId, String brasariaOrderId, String data);

	void Brasaria_OrderSuccess(int code, String orderId, String brasariaOrderId, String data);
}
