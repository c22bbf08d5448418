/*
 * Runs real requests through HttpManager against an HttpServer on a loopback port picked at start.
 * Each test registers canned responses by path in responses and then calls request. request builds
 * an anonymous BaseApi that posts to that path, hands it to HttpManager, and polls the main looper
 * until the listener reports success or error. The server handler records each request's body, os
 * header and query for the assertions, and the server-error listener set in setUp records its
 * three arguments into serverError.
 */
package com.belnera.component.network.retrofit_rx.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnera.component.BaseApplication;
import com.belnera.component.network.retrofit_rx.api.BaseApi;
import com.belnera.component.network.retrofit_rx.exception.ApiException;
import com.belnera.component.network.retrofit_rx.listener.HttpOnNextListener;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * BaseApi through HttpManager, its interceptors and ProgressSubscriber against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpManagerTest {

    public interface TestService {
        @POST
        Observable<String> post(@Url String url, @Body RequestBody body);
    }

    /**
     * Public, with public fields, so the JSON parser can fill it from the envelope's result.
     */
    public static class Film {
        public String name;
        public int count;
    }

    /**
     * done is volatile and written last in each callback, so once the polling thread sees it true,
     * it also sees result, code and error.
     */
    private static class Outcome<T> {
        volatile boolean done;
        T result;
        String code;
        Throwable error;
    }

    /**
     * Maps a path to {HTTP status, body}; read on the server thread.
     */
    private final Map<String, String[]> responses = new HashMap<>();
    /**
     * Holds code, msg and desc from the server-error listener, in that order.
     */
    private final String[] serverError = new String[3];
    private HttpServer server;
    private String baseUrl;
    /**
     * Written on the server thread and read on the test thread, hence volatile.
     */
    private volatile String lastBody;
    private volatile String lastOsHeader;
    private volatile String lastQuery;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below into baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastBody = read(exchange.getRequestBody());
            lastOsHeader = exchange.getRequestHeaders().getFirst("os");
            lastQuery = exchange.getRequestURI().getQuery();
            // The lookup uses only the path, so public parameters added to the query do not change
            // which response is sent.
            String[] response = responses.get(exchange.getRequestURI().getPath());
            byte[] bytes = response[1].getBytes(StandardCharsets.UTF_8);
            // Sends the stored status and the exact byte length of the UTF-8 body.
            exchange.sendResponseHeaders(Integer.parseInt(response[0]), bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Records code, msg and desc so that tests can compare what reached the listener.
        HttpManager.getInstance().setOnServerErrorListener((code, msg, desc) -> {
            serverError[0] = code;
            serverError[1] = msg;
            serverError[2] = desc;
            return true;
        });
    }

    @After
    public void tearDown() {
        // HttpManager is one shared instance, so its listener is removed after each test, along
        // with stopping the server.
        HttpManager.getInstance().setOnServerErrorListener(null);
        server.stop(0);
    }

    @Test
    public void successEnvelopeIsParsedIntoResultClassAndRequestCarriesPublicParameters() throws Exception {
        responses.put("/film", new String[]{"200",
                "{\"success\":true,\"resultcode\":\"200\",\"result\":\"{\\\"name\\\":\\\"Orange\\\",\\\"count\\\":3}\"}"});
        Map<String, Object> params = new HashMap<>();
        params.put("filmId", "42");

        Outcome<Film> outcome = request("film", Film.class, params);

        assertNull(outcome.error);
        assertEquals("Orange", outcome.result.name);
        assertEquals(3, outcome.result.count);
        // The form body carries the caller's parameter plus the public ones, userRegisterFromType
        // and uid, even with setPutToken(false).
        assertTrue(lastBody, lastBody.contains("filmId=42"));
        assertTrue(lastBody, lastBody.contains("userRegisterFromType=ANDROID"));
        assertTrue(lastBody, lastBody.contains("uid=0"));
        assertEquals("android", lastOsHeader);
    }

    @Test
    public void errorEnvelopesAnd202BecomeServerErrorsWithTheirCodes() throws Exception {
        // With success false, the error code comes from errorInfo.errorCode, and the listener
        // receives errorCode, errorMessage and errorTypeName.
        responses.put("/fail", new String[]{"200", "{\"success\":false,\"resultcode\":\"500\",\"errorInfo\":"
                + "{\"errorCode\":\"E17\",\"errorMessage\":\"Film sold out\",\"errorType\":\"biz\",\"errorTypeName\":\"Business\"}}"});
        Outcome<Film> fail = request("fail", Film.class, new HashMap<>());
        assertEquals("E17", fail.code);
        assertTrue(fail.error instanceof ApiException);
        assertEquals("Film sold out", ((ApiException) fail.error).getDisplayMessage());
        assertEquals("E17|Film sold out|Business", String.join("|", serverError));

        // resultcode 401 is reported as "relogin" in place of the errorCode, both to onError and
        // to the server-error listener.
        responses.put("/login", new String[]{"200", "{\"success\":false,\"resultcode\":\"401\",\"errorInfo\":"
                + "{\"errorCode\":\"E9\",\"errorMessage\":\"expired\",\"errorType\":\"login\"}}"});
        assertEquals("relogin", request("login", Film.class, new HashMap<>()).code);
        assertEquals("relogin", serverError[0]);

        // An HTTP 202 carries a different body shape, code/msg/desc, and its numeric code arrives
        // as the string "4001".
        responses.put("/busy", new String[]{"202", "{\"code\":4001,\"msg\":\"Server busy\",\"desc\":\"try later\"}"});
        Outcome<Film> busy = request("busy", Film.class, new HashMap<>());
        assertEquals("4001", busy.code);
        assertEquals("4001|Server busy|try later", String.join("|", serverError));
    }

    @Test
    public void jsonAndMultipartBodiesCarryThePublicParametersToo() throws Exception {
        responses.put("/film", new String[]{"200", "{\"success\":true,\"resultcode\":\"200\",\"result\":\"{}\"}"});
        Map<String, Object> params = new HashMap<>();
        // Non-string values show that the JSON body keeps numbers and lists as JSON types rather
        // than text.
        params.put("count", 3);
        params.put("ids", Arrays.asList(1, 2));
        assertNull(request("film", Film.class, params, BaseApi::getJsonRequestBody).error);
        JSONObject sent = JSON.parseObject(lastBody);
        assertEquals("ANDROID", sent.getString("userRegisterFromType"));
        assertEquals(3, sent.get("count"));
        assertEquals(Arrays.asList(1, 2), sent.getJSONArray("ids"));

        // the head image's upload: the public parameters go into the url's query
        assertNull(request("film", Film.class, new HashMap<>(), api -> new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("uid", "7").build()).error);
        // For a multipart body, the public parameters are sent in the URL query instead of the
        // body.
        assertTrue(lastQuery, lastQuery.contains("userRegisterFromType=ANDROID"));
    }

    private <T> Outcome<T> request(final String path, Class<T> clazz, Map<String, Object> params) throws Exception {
        // By default the parameters are sent form-encoded.
        return request(path, clazz, params, BaseApi::getFormRequestBody);
    }

    private <T> Outcome<T> request(final String path, Class<T> clazz, Map<String, Object> params,
                                   final Function<BaseApi<T, TestService>, RequestBody> body) throws Exception {
        final Outcome<T> outcome = new Outcome<>();
        BaseApi<T, TestService> api = new BaseApi<T, TestService>(baseUrl) {
            @Override
            public Observable<String> getObservable(TestService service) {
                // body receives this api, so the request body is built from the parameters set on
                // it.
                return service.post(path, body.apply(this));
            }
        };
        api.setResultClazz(clazz)
                .setServiceClazz(TestService.class)
                .setShowProgress(false)
                .setPutToken(false)
                .setParameters(params)
                .setOnNextListener(new HttpOnNextListener<T>() {
                    @Override
                    public void onNext(T result, String url) {
                        outcome.result = result;
                        outcome.done = true;
                    }

                    @Override
                    public void onError(String code, Throwable e, String url) {
                        outcome.code = code;
                        outcome.error = e;
                        outcome.done = true;
                    }
                });
        HttpManager.getInstance().executNetworkRequests(api);
        // Waits up to 15 seconds. Each pass idles the Robolectric main looper, so that callbacks
        // delivered on the main thread run, and then sleeps 10 ms so the network threads can
        // progress.
        long deadline = System.currentTimeMillis() + 15000;
        while (!outcome.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails, naming the path, when neither callback fired before the deadline.
        assertTrue("no answer for " + path, outcome.done);
        return outcome;
    }

    /**
     * Reads the stream to its end in 1 KB chunks and decodes it as UTF-8; an empty body gives "".
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
