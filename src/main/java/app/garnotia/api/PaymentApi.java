/*
 * Retrofit endpoints for purchases. createOrder posts HodaOrderParams and returns a
 * HodaPaymentOrderBean. The other three report to the server: a receipt and a GooglePaymentOrder
 * go as request bodies, and a trade goes by its tradeId as a query value. Each of these three
 * replies carries only a Boolean.
 */
package app.garnotia.api;

import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.params.HodaOrderParams;
import com.mivovik.chat.hoda.bean.params.HodaReceiptParams;
import com.mivovik.chat.hoda.bean.paymsg.GooglePaymentOrder;
import com.mivovik.chat.hoda.bean.paymsg.HodaPaymentOrderBean;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.GET;

public interface PaymentApi {

    @POST("/acmesoft/hoda/submit/google-receipt")
    Observable<HodaBaseBean<Boolean>> submitGoogleReceipt(@Body HodaReceiptParams params);

    @POST("/acmesoft/hoda/report/google-order")
    Observable<HodaBaseBean<Boolean>> reportGoogleOrder(@Body GooglePaymentOrder order);

    @GET("/acmesoft/hoda/report/trade")
    Observable<HodaBaseBean<Boolean>> reportTrade(@Query("tradeId") Long tradeId);

    @POST("/acmesoft/hoda/create/order")
    Observable<HodaBaseBean<HodaPaymentOrderBean>> createOrder(@Body HodaOrderParams params);

}
