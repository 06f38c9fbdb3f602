/*
 * Robolectric tests for NetClient, its token interceptor, its progress observers and its response
 * functions. setUp starts one MockWebServer for the whole run, points NetClient.BASE_URL at it and
 * builds a fresh activity. upload enqueues a canned reply, starts an upload through NetClient with
 * a Recorder, and checks that the activity's loading anchor is shown before the reply and hidden
 * after it. Recorder subclasses ActivityProgressObserver, saving the response, any ApiException
 * and whether onNext ran on the main thread, and await pumps the main looper until the request
 * ends. Other tests push errors, fragment and dialog observers, and parsed JSON through these
 * classes directly.
 */
package com.valralix.basemodule.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.valralix.basemodule.R;
import com.valralix.basemodule.base.BaseActivity;
import com.valralix.basemodule.base.BaseActivityTest;
import com.valralix.basemodule.base.BaseFragment;
import com.valralix.basemodule.base.BaseFragmentTest;
import com.valralix.basemodule.base.dialog.BaseNiceDialog;
import com.valralix.basemodule.base.dialog.MessageDialog;
import com.valralix.basemodule.network.entitiy.base.ApiDataResponse;
import com.valralix.basemodule.network.entitiy.base.ApiResponse;
import com.valralix.basemodule.network.entitiy.base.BaseDataResponse;
import com.valralix.basemodule.network.entitiy.responsebean.UploadResponse;
import com.valralix.basemodule.network.observer.ActivityProgressObserver;
import com.valralix.basemodule.network.observer.DialogProgressObserver;
import com.valralix.basemodule.network.observer.FragmentProgressObserver;

import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetClientTest {

    /** One server for the run: NetClient builds its client once, on BASE_URL. */
    private static MockWebServer server;

    private BaseActivity activity;

    /** Records what the request ends with; the activity's loading shows meanwhile. */
    private class Recorder extends ActivityProgressObserver<UploadResponse> {
        UploadResponse response;
        RecordedRequest request;
        ApiException error;
        boolean onMainThread;
        /**
         * Set by onNext and by the Throwable overload of onError, so await ends on either outcome.
         */
        boolean done;

        Recorder() {
            super(activity);
        }

        @Override
        public void onNext(UploadResponse t) {
            super.onNext(t);
            response = t;
            // The reply is fetched away from the test's main thread, so true here means the client
            // delivered onNext back on the main looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            done = true;
        }

        /**
         * Receives the coded error; for a 401 this overload is never reached, so error stays null.
         */
        @Override
        public void onError(ApiException e) {
            super.onError(e);
            error = e;
        }

        /**
         * Polls up to 500 times at 10 ms, about 5 seconds, running the main looper each round so
         * that results posted there are delivered; fails if done never became true.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(done);
        }
    }

    @Before
    public void setUp() throws IOException {
        // The null guard makes later tests reuse the first server and its port.
        if (server == null) {
            server = new MockWebServer();
            server.start();
            NetClient.BASE_URL = server.url("/").toString();
        }
        activity = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
    }

    private File file(String content) throws IOException {
        // Each call overwrites the same cache file, so the multipart filename is always
        // upload.txt.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    private Recorder upload(MockResponse reply, boolean image) throws Exception {
        server.enqueue(reply);
        Recorder recorder = new Recorder();
        if (image) {
            NetClient.getInstance().requestUploadImg(file("image bytes"), activity, recorder);
        } else {
            NetClient.getInstance().requestUploadFile(file("file bytes"), activity, recorder);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_anchor).getVisibility());
        recorder.await();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_anchor).getVisibility());
        // Waits at most 100 ms and returns null if no request reached the server.
        recorder.request = server.takeRequest(100, TimeUnit.MILLISECONDS);
        return recorder;
    }

    @Test
    public void tokenInterceptorKeepsEveryQueryValueAsSent() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenAddIntercept()).build();
        server.enqueue(new MockResponse());
        // The query has an encoded &, = and #, an empty value and a repeated key; after
        // TokenAddIntercept rewrites the URL, a must still decode to 1&2=3#4, e must stay empty
        // rather than absent, and both r values must survive in order.
        client.newCall(new Request.Builder().url(server.url("/q?a=1%262%3D3%234&e=&r=1&r=2")).build()).execute().close();
        // getPath includes the query string, so it is parsed again as an HttpUrl to decode the
        // parameters.
        HttpUrl sent = server.url(server.takeRequest().getPath());
        assertEquals("1&2=3#4", sent.queryParameter("a"));
        assertEquals("", sent.queryParameter("e"));
        assertEquals(Arrays.asList("1", "2"), sent.queryParameterValues("r"));
    }

    @Test
    public void uploadFileSendsTheFileAsAPartAndDeliversTheReply() throws Exception {
        Recorder recorder = upload(new MockResponse().setBody("{\"flag\":1,\"message\":\"上传成功\"}"), false);
        assertEquals(1, recorder.response.getFlag());
        assertEquals("上传成功", recorder.response.getMessage());
        assertTrue(recorder.onMainThread);

        RecordedRequest request = recorder.request;
        assertEquals("POST", request.getMethod());
        // File uploads are multipart POSTs to this fixed path under BASE_URL, with the file in a
        // part named file.
        assertEquals("/common/fileuploadaction!fileUpload.action", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"file\"; filename=\"upload.txt\""));
        assertTrue(body.contains("file bytes"));
    }

    @Test
    public void uploadImageSendsTheImagePart() throws Exception {
        Recorder recorder = upload(new MockResponse().setBody("{\"flag\":1,\"message\":\"ok\"}"), true);
        assertEquals("ok", recorder.response.getMessage());
        String body = recorder.request.getBody().readUtf8();
        // Image uploads use the part name imgFile instead of file.
        assertTrue(body.contains("name=\"imgFile\"; filename=\"upload.txt\""));
        assertTrue(body.contains("image bytes"));
    }

    @Test
    public void failuresBecomeCodedErrorsWithAToast() throws Exception {
        // HTTP 500 becomes code 500 with a fixed message, which is also shown as a toast.
        Recorder serverError = upload(new MockResponse().setResponseCode(500), false);
        assertEquals(500, serverError.error.getCode());
        assertEquals("服务器出错了～", serverError.error.getMessage());
        assertEquals("服务器出错了～", ShadowToast.getTextOfLatestToast());

        Recorder dropped = upload(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START), false);
        // A connection dropped at the start becomes code 1002, and a body whose flag is not a
        // number becomes 1001.
        assertEquals(1002, dropped.error.getCode());

        Recorder malformed = upload(new MockResponse().setBody("{\"flag\":\"not a number\"}"), false);
        assertEquals(1001, malformed.error.getCode());

        // Clearing the previous toast means a null latest toast proves that the 401 showed none.
        ShadowToast.reset();
        Recorder unauthorized = upload(new MockResponse().setResponseCode(401), false);
        assertNull(unauthorized.error);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownFailureIsCode1000AndApiErrorsKeepTheirCode() {
        Recorder recorder = new Recorder();
        // A plain exception becomes code 1000, while an ApiException passes through with its own
        // code and message.
        recorder.onError(new IllegalStateException("boom"));
        assertEquals(1000, recorder.error.getCode());
        recorder.onError(new ApiException(new IOException("wrapped"), 5013, "已在其他设备登录"));
        assertEquals(5013, recorder.error.getCode());
        assertEquals("已在其他设备登录", recorder.error.getMessage());
    }

    @Test
    public void fragmentAndDialogObserversShowTheirLoadingMeanwhile() {
        BaseFragmentTest.Host host = Robolectric.buildActivity(BaseFragmentTest.Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseFragment page = (BaseFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        View anchor = page.getView().findViewById(R.id.rl_anchor);
        Subject<String> reply = PublishSubject.create();
        // Subscribing shows the page's rl_anchor overlay, and the first onNext hides it.
        reply.subscribe(new FragmentProgressObserver<String>(page) {
        });
        assertEquals(View.VISIBLE, anchor.getVisibility());
        reply.onNext("ok");
        assertEquals(View.GONE, anchor.getVisibility());

        BaseNiceDialog dialog = MessageDialog.newInstance().setContent("上传").show(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        Subject<String> failing = PublishSubject.create();
        // Subscribing opens a progress dialog for the given dialog; an IOException closes it and
        // toasts the network error message.
        failing.subscribe(new DialogProgressObserver<String>(dialog) {
        });
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        failing.onError(new IOException("offline"));
        assertFalse(progress.isShowing());
        assertEquals("网络出错！", ShadowToast.getTextOfLatestToast());
    }

    private static final Gson GSON = new Gson();

    /**
     * Passes only if func throws an ApiException carrying the expected code and the response's
     * message; any other exception fails the test.
     */
    private static <T> void rejects(Function<T, ?> func, T response, int code) {
        try {
            func.apply(response);
            fail("expected an ApiException");
        } catch (ApiException e) {
            assertEquals(code, e.getCode());
            assertEquals("失败", e.getMessage());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void responseFuncsPassOrThrowByFlagAndStatus() throws Exception {
        // Parsing with the raw class drops the type argument, so the JSON string in data arrives
        // as a String.
        BaseDataResponse<String> ok = GSON.fromJson("{\"flag\":1,\"message\":\"成功\",\"data\":\"d\"}",
                BaseDataResponse.class);
        BaseDataResponse<String> zero = GSON.fromJson("{\"flag\":0,\"message\":\"失败\"}", BaseDataResponse.class);
        BaseDataResponse<String> two = GSON.fromJson("{\"flag\":2,\"message\":\"失败\"}", BaseDataResponse.class);
        // ApiDataResponseFunc returns data on flag 1 and throws with the flag as the code on 0.
        // The full-data and Share functions return the whole response on flag 1, while
        // ShareResponsZeroFunc accepts flag 0 and rejects 2.
        assertEquals("d", new ApiDataResponseFunc<String>().apply(ok));
        rejects(new ApiDataResponseFunc<String>(), zero, 0);
        assertEquals(ok, new ApiFullDataResponseFunc<BaseDataResponse<String>>().apply(ok));
        rejects(new ApiFullDataResponseFunc<BaseDataResponse<String>>(), two, 2);
        assertEquals(ok, new ShareResponseFunc<BaseDataResponse<String>>().apply(ok));
        rejects(new ShareResponseFunc<BaseDataResponse<String>>(), zero, 0);
        assertEquals(zero, new ShareResponsZeroFunc<BaseDataResponse<String>>().apply(zero));
        rejects(new ShareResponsZeroFunc<BaseDataResponse<String>>(), two, 2);

        // The Front variant reads status instead of flag: status 1 passes and status 3 throws with
        // code 3.
        ApiDataResponse<String> front = GSON.fromJson("{\"status\":1,\"data\":\"d\"}", ApiDataResponse.class);
        ApiDataResponse<String> frontFailed = GSON.fromJson("{\"status\":3,\"message\":\"失败\"}", ApiDataResponse.class);
        assertEquals(front, new ApiFullDataResponseFuncFront<String>().apply(front));
        rejects(new ApiFullDataResponseFuncFront<String>(), frontFailed, 3);

        // ApiResponseFunc passes on status 0, returning the message or an empty string when there
        // is none, and throws with code 1 on status 1.
        assertEquals("", new ApiResponseFunc().apply(GSON.fromJson("{\"status\":0}", ApiResponse.class)));
        assertEquals("好", new ApiResponseFunc().apply(GSON.fromJson("{\"status\":0,\"message\":\"好\"}", ApiResponse.class)));
        rejects(new ApiResponseFunc(), GSON.fromJson("{\"status\":1,\"message\":\"失败\"}", ApiResponse.class), 1);
    }
}
