/*
 * Exercises the network layer end to end against the API host: requests start through the app's
 * query helpers or through MovieRequest handed to RequestWrapper or HttpRequestClient directly,
 * and each answer lands in an Answer listener that the test polls with await. The first test
 * checks how the answer's status maps to onSuccess or onFailure, how a caller's charset is
 * applied, and that the enc check rejects an unsigned parameter. The second checks that a GET
 * keeps URL-special characters intact and that a multipart upload returns a URL serving the same
 * bytes.
 */
package com.beldador.android;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beldador.android.model.User;
import com.beldador.android.net.MovieRequest;
import com.beldador.android.net.RequestWrapper;
import com.beldador.android.net.query.ProductionQuery;
import com.beldador.android.net.query.UserQuery;
import com.brivezo.net.HttpRequestClient;
import com.brivezo.net.RequestConfiguration;
import com.brivezo.net.RequestParams;
import com.brivezo.net.wrapper.JSONObjectResponseWrapper;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** The network layer (MovieRequest, RequestWrapper, the brivezo client) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Only the requests built here by hand use this address; the query helpers pick their own.
     */
    private static final String API = "http://api.contest-app.example/api.php";

    /** What a request answered: onSuccess's value, or onFailure's code and message. */
    static class Answer<T> extends SimpleRespondListener<T> {
        /**
         * Volatile because the callback may run on another thread than the polling test; value,
         * error and msg are written before done, so a reader that sees done also sees them.
         */
        volatile boolean done;
        T value;
        /**
         * Stays 0 on success, which the tests use to assert that no failure came.
         */
        int error;
        String msg;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailure(int error, String msg, HttpResult result) {
            this.error = error;
            this.msg = msg;
            done = true;
        }

        /**
         * Waits up to 8 seconds for either callback and fails with "no answer" otherwise; it
         * returns this so a field can be read right after it.
         */
        Answer<T> await() {
            assertTrue("no answer", AppRunner.until(() -> done, 8000));
            return this;
        }
    }

    @Test
    public void encAndStatusMapping() {
        Activity home = AppRunner.home();
        // status 1 -> onSuccess, with enc over the sorted parameters accepted
        Answer<User> ok = new Answer<User>();
        UserQuery.login(home, "13800000001", "123456", ok);
        assertEquals("小画家", ok.await().value.getNick_name());
        assertEquals(0, ok.error);
        // status 0 -> onFailure(-1) with the server's message
        Answer<User> wrong = new Answer<User>();
        UserQuery.login(home, "13800000001", "000000", wrong);
        assertEquals(-1, wrong.await().error);
        assertEquals("密码错误", wrong.msg);
        // a caller's configuration reaches the request: here its charset reads the answer
        Answer<User> latin = new Answer<User>();
        HttpRequestClient.getInstance().get(home, new MovieRequest(home, API, new RequestParams().add("action", "login")
                        .add("phone", "13800000001").add("passwd", "x")),
                new RequestConfiguration(new RequestConfiguration.Builder().setEncoding("ISO-8859-1")),
                new JSONObjectResponseWrapper<User>(home, "data", User.class, latin));
        // The expected text is the server's UTF-8 message read back as ISO-8859-1: each of the
        // four Chinese characters takes three bytes, so the listener gets a 12-character Latin-1
        // string, not 密码错误.
        assertEquals(new String("密码错误".getBytes(UTF_8), ISO_8859_1), latin.await().msg);
        // another status passes through as the failure code (2: already joined)
        Answer<Void> joined = new Answer<Void>();
        RequestWrapper.query(home, new MovieRequest(home, API,
                new RequestParams().add("action", "getApplyInfoByUid").add("uid", "1").add("gid", "2")), joined);
        assertEquals(2, joined.await().error);
        assertEquals("您已经报过名了", joined.msg);
        // a parameter that the enc does not cover is rejected
        Answer<User> forged = new Answer<User>();
        RequestWrapper.queryObject(home, new MovieRequest(home, API,
                new RequestParams().add("action", "login").add("phone", "13800000001")) {
            @Override
            protected void onStartRequest() {
                super.onStartRequest();
                // Added only after super.onStartRequest() has run, so this one parameter rides on
                // the request without having gone through that start step.
                mParams.add("passwd", "e14fcd72fc01736928c70c08a0328de5");
            }
        }, "data", User.class, forged);
        assertEquals(-1, forged.await().error);
        assertEquals("签名校验失败", forged.msg);
    }

    @Test
    public void getEncodingAndMultipartUpload() throws Exception {
        Activity home = AppRunner.home();
        // GET: a nickname with Chinese and URL-special characters arrives intact
        String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
        String nick = "小画家 A&B=1+2%?#/";
        Answer<Void> reg = new Answer<Void>();
        UserQuery.register(home, phone, null, nick, "1", "secret1", reg);
        assertEquals(0, reg.await().error);
        Answer<User> login = new Answer<User>();
        UserQuery.login(home, phone, "secret1", login);
        assertEquals(nick, login.await().value.getNick_name());

        // POST multipart: the file's bytes are uploaded and served back at the returned URL
        byte[] bytes = new byte[3000];
        // The byte cast wraps the product, for example i = 40 gives 280, which becomes 24, so the
        // content is not a plain counter and a shifted or truncated upload fails the comparison.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        File file = File.createTempFile("art", ".jpg");
        Files.write(file.toPath(), bytes);
        Answer<List<String>> up = new Answer<List<String>>();
        ProductionQuery.addfiles(home, Collections.singletonList(file.getPath()), up);
        assertEquals(1, up.await().value.size());
        try (InputStream in = new URL(up.value.get(0)).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
