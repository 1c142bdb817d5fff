/*
 * Declares the Retrofit endpoints the app calls for routes, orders, order products, notes,
 * invoices, drivers and product search. Each method returns a Call, and the jobs in this package
 * run several of them synchronously with execute() and then read the status or body from the
 * Response. Paths without a leading slash resolve against the configured base URL, and
 * order-scoped calls take the order id as a path segment. Bodies are the small request classes or
 * plain maps, written by the Retrofit instance's converter.
 */
package com.lantario.driverapp.interfaces;

import com.lantario.driverapp.interfaces.api.ReturnOrderDepositRequest;
import com.lantario.driverapp.interfaces.api.SaveCashRequest;
import com.lantario.driverapp.interfaces.api.SaveOrderNotesRequest;
import com.lantario.driverapp.interfaces.api.SaveOrderProductRequest;
import com.lantario.driverapp.model.AdminNote;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Driver;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.model.OrderProduct;
import com.lantario.driverapp.model.Route;
import com.lantario.driverapp.model.StoreProduct;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ApiService {
    /**
     * Both ids fill path segments, and the response is parsed into a DownloadedRoute, the object
     * the jobs later search for orders.
     */
    @GET("v2/deliveries/{routeId}/{week}")
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept: application/json"})
    Call<DownloadedRoute> downloadRoute(@Path("routeId") int routeId, @Path("week") int week);

    @PUT("order/{orderId}/notes")
    Call<ApiAck> saveOrderNotes(@Path("orderId") int orderId, @Body SaveOrderNotesRequest requestData);

    @PATCH("order/{orderId}/product/{itemId}")
    Call<ApiAck> saveOrderProduct(@Path("orderId") int orderId, @Path("itemId") int itemId, @Body SaveOrderProductRequest requestData);

    /**
     * The signature goes out as a raw RequestBody with a text/plain header instead of through the
     * converter, so the caller must build the bytes.
     */
    @Headers({"Content-type: text/plain", "Content-Transfer-Encoding: binary"})
    @PUT("order/{orderId}/signature")
    Call<ApiAck> saveOrderSignature(@Path("orderId") int orderId, @Body RequestBody data);

    @PUT("order/{orderId}/cash")
    Call<ApiAck> saveCash(@Path("orderId") int orderId, @Body SaveCashRequest requestData);

    @PUT("order/{orderId}/deposit")
    Call<ApiAck> returnOrderDeposit(@Path("orderId") int orderId, @Body ReturnOrderDepositRequest requestData);

    @PUT("order/{orderId}/complete")
    Call<ApiAck> completeOrder(@Path("orderId") int orderId);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path in
     * the base URL; the Void result leaves callers only the status.
     */
    @POST("/api/v2/notes/update")
    Call<Void> editRecurringNote(@Body HashMap<String, Object> params);

    @Headers({"Content-Type: application/json;charset=utf-8", "Accept: application/json"})
    @POST("v2/notes/internal")
    Call<AdminNote> internalNote(@Body HashMap<String, Object> params);

    @DELETE("order/{orderId}")
    Call<ApiAck> deleteOrder(@Path("orderId") int orderId);

    @GET("drivers")
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept: application/json"})
    Call<List<Driver>> getDrivers();

    @GET("order/{orderId}")
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept: application/json"})
    Call<Order> getOrder(@Path("orderId") int orderId);

    @DELETE("order/{orderId}/product/{itemId}")
    Call<ApiAck> deleteOrderProduct(@Path("orderId") int orderId, @Path("itemId") int itemId);

    @POST("order/{orderId}/product")
    Call<OrderProduct> addOrderProduct(@Path("orderId") int orderId, @Body OrderProduct orderProduct);

    /**
     * The raw body is returned unparsed, so the caller decides whether to read the ZPL as bytes or
     * as text.
     */
    @GET("order/{orderId}/invoice/zpl")
    Call<ResponseBody> getOrderInvoiceZpl(@Path("orderId") int orderId);

    @GET("order/{orderId}/invoice")
    Call<String> getOrderInvoice(@Path("orderId") int orderId);

    @POST("order/{orderId}/sms")
    Call<ApiAck> sendOrderSms(@Path("orderId") int orderId);

    @POST("order/{orderId}/invoice/email")
    Call<ApiAck> emailOrderInvoice(@Path("orderId") int orderId);

    @GET("routes")
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept: application/json"})
    Call<List<Route>> getRoutes();

    /**
     * Retrofit URL-encodes the substring as one path segment, so spaces or slashes in the search
     * text do not alter the path.
     */
    @GET("products/search/{substring}")
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept: application/json"})
    Call<List<StoreProduct>> searchProducts(@Path("substring") String substring);
}
