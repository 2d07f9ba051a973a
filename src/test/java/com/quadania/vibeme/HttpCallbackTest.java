/*
 * Runs ZTHttpService against a local HttpTransport whose request path chooses the reply. This pins
 * down which callback each status and body reach, and with what arguments. Each call clears calls
 * and enqueues one request whose callback appends one line per outcome. await then waits for
 * exactly that line while the main looper runs. The server is started before every test and
 * stopped after it, on a port the system picks.
 */
package com.quadania.vibeme;

import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import example.gamevendor.HttpTransport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** How a server reply reaches the SDK's callbacks: status, body and headers. */
public class HttpCallbackTest extends AppHarness {
    private HttpTransport server;
    private String base;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws Exception {
        // The client must be set up before the first request is built.
        ZTHttpService.initZtHttpClient(null, app);
        // answers /<status>/<url-encoded body>
        server = HttpTransport.start(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")), request -> {
            // The split has a limit of 2, so everything after the status stays one body. For
            // /401/%7B...%7D the parts are 401 and the encoded JSON, which is then decoded as
            // UTF-8. A path without a body gives an empty reply.
            String[] parts = request.path.substring(1).split("/", 2);
            HttpTransport.Response response = new HttpTransport.Response(Integer.parseInt(parts[0]),
                    parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            // Every reply carries Set-Authentication: code-<status>, which success callbacks
            // receive as their third argument.
            response.headers.put("Set-Authentication", "code-" + parts[0]);
            return response;
        });
        base = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private String call(String statusAndBody) throws Exception {
        calls.clear();
        ZTHttpService.post().url(base + statusAndBody).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String authentication) {
                calls.add("success " + code + " " + data + " " + authentication);
            }

            @Override
            public void onFailure(int code, String message) {
                calls.add("failure " + code + " " + message);
            }

            @Override
            public void onVerification(int code, JSONObject json) {
                calls.add("verification " + code);
            }

            @Override
            public void onNetErrorResponse(Throwable error) {
                calls.add("net " + error.getClass().getSimpleName());
            }
        });
        return await();
    }

    private String await() throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (calls.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // Exactly one callback is expected; a second one, or none at all, fails the test.
        assertEquals(1, calls.size());
        return calls.get(0);
    }

    @Test
    public void successfulObjectRepliesCarryTheAuthenticationHeader() throws Exception {
        assertEquals("success 200 {\"a\":1} code-200", call("200/%7B%22a%22%3A1%7D"));
        assertEquals("success 201 {\"b\":2} code-201", call("201/%7B%22b%22%3A2%7D"));
        // An empty 204 reply still succeeds, with an empty JSON object and no authentication
        // value.
        assertEquals("success 204 {} null", call("204"));
    }

    @Test
    public void errorStatusesAreReadFromTheirBodies() throws Exception {
        // A 401 takes its message from detail, and captcha_required on a 403 goes to
        // onVerification. Other error bodies give ZTException's text for the status, or its JSON
        // error text when the body is unreadable.
        assertEquals("failure 401 expired", call("401/%7B%22detail%22%3A%22expired%22%2C%22extra%22%3A%7B%7D%7D"));
        assertEquals("verification 403", call("403/%7B%22captcha_required%22%3Atrue%7D"));
        assertEquals("failure 412 " + ZTException.ServerFail(null, 412), call("412/%7B%7D"));
        assertEquals("failure 500 " + ZTException.JSONException, call("500/oops"));
    }

    @Test
    public void aBodyThatIsNoJsonObjectFails() throws Exception {
        // A 200 must carry a JSON object. Plain text fails with SuccessJSONException, and an empty
        // body fails with JSONException.
        assertEquals("failure 200 " + ZTException.SuccessJSONException, call("200/hello"));
        assertEquals("failure 200 " + ZTException.JSONException, call("200"));
    }

    @Test
    public void anUnreachableServerIsANetworkFailure() throws Exception {
        // With the server stopped the request never gets a reply, so only onNetErrorResponse
        // fires.
        server.stop();
        assertTrue(call("200/%7B%7D").startsWith("net "));
    }

    @Test
    public void aTypedCallbackGetsTheFilledBeanOrTheServerFailure() throws Exception {
        calls.clear();
        ZTDefaultAsynCallback<ZTHttpBaseBean> typed = new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean bean) {
                // The bean is filled with the status, the raw body and the raw headers, so a body
                // that is not JSON still reaches onSuccess.
                calls.add(bean.errorCode + " " + bean.rawResponse + " " + bean.rawHeaders.get("Set-Authentication"));
            }

            @Override
            public void onServerFailure(int code, String message) {
                calls.add("server " + code);
            }
        };
        ZTHttpService.get().url(base + "200/ok").enqueue(typed);
        assertEquals("200 ok code-200", await());
        calls.clear();
        ZTHttpService.get().url(base + "404/no").enqueue(typed);
        // A 404 goes to onServerFailure with its status.
        assertEquals("server 404", await());
    }
}
