/*
 * Customises the library's HttpRequest for this app's server. Each request gets extra headers plus
 * a time_stamp and an MD5 signature over its parameters, and the POST body is built as multipart
 * form data. Replies are parsed as JSON, and the server's status is remapped so that 1 becomes 0
 * (ResultStatus.SUCCESS) and 0 becomes -1. The signing parameters are added when the request
 * starts, so the hash covers every key present at that moment.
 */
package com.beldador.android.net;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.log.Log;
import com.brivezo.net.HttpRequest;
import com.brivezo.net.RequestParams;
import com.brivezo.net.SimpleMultipartEntity;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.result.HttpResultFactory;
import com.brivezo.util.MD5;
import com.brivezo.util.ParseUtil;
import com.beldador.android.app.SketchbookApp;
import com.beldador.android.core.UserManager;

import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;

public class MovieRequest extends HttpRequest {
    private static final String TAG = "net.MovieRequest";
    /**
     * Appended to the parameter text before hashing but never added as a parameter itself.
     */
    private static final String ENC_SALT = "ENC_SALT_PLACEHOLDER";

    public MovieRequest(Context context, String url, RequestParams params) {
        super(context, url, params);
    }

    @Override
    protected void addHeaders(HttpUriRequest request) {
        super.addHeaders(request);
        request.addHeader("Accept-Encoding", "gzip,deflate");
        request.addHeader("channel_id", SketchbookApp.sChannelId);
        String sessionId = UserManager.getSessionId();
        request.addHeader("session_id", sessionId);
    }

    @Override
    protected void onStartRequest() {
        super.onStartRequest();
        // Runs after super.onStartRequest, so the timestamp reflects the moment the request
        // begins.
        addEncParams();
    }

    private void addEncParams() {
        // time_stamp is added before createEncValue runs, so it is part of the hash. enc is added
        // only after the hash is computed, so it is left out.
        mParams.add("time_stamp", System.currentTimeMillis());
        mParams.add("enc", createEncValue());
    }

    /**
     * 生成 enc 值，由所有请求参数组成的一个 MD5
     */
    private String createEncValue() {
        List<String> keys = mParams.getKeyList();
        // Sorting makes the hash independent of the order parameters were added. Keys b, a,
        // time_stamp are concatenated as the getUrlParams text for a, then b, then time_stamp.
        Collections.sort(keys);// key 统一排序

        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < keys.size(); index++) {
            // Pieces are joined with no separator, so only the sorted order sets where one value
            // ends and the next begins.
            sb.append(mParams.getUrlParams(keys.get(index)));
        }
        sb.append(ENC_SALT);
        // salt is left out of the log
        Log.v(TAG, "enc MD5 before: " + sb.substring(0, sb.length() - ENC_SALT.length()));
        String enc = MD5.makeMd5(sb.toString());

        Log.v(TAG, "enc MD5 after: " + enc);
        return enc;
    }

    @Override
    protected HttpResult makeHttpResult(String data) {
        HttpResult result;
        try {
            JSONObject json = JSONObject.parseObject(data);

            int resultStatus = ParseUtil.parseInt(json, "status");
            result = HttpResultFactory.makeResult(data);
            // Example: server status 1 becomes 0 and 0 becomes -1. Any other value, such as -99,
            // passes through unchanged, so RequestWrapper's login-expired check still sees it.
            if (resultStatus == 1) {
                result.setStatus(0);//更改服务器status的code 封装和修改json里面status的值
            } else if (resultStatus == 0) {
                result.setStatus(-1);
            } else {
                result.setStatus(resultStatus);
            }
            // msg, action and total are copied from the same JSON object.
            result.setMessage(ParseUtil.parseString(json, "msg"));
            result.setAction(ParseUtil.parseString(json, "action"));
            result.setTotal(ParseUtil.parseInt(json, "total"));
        } catch (Exception e) {
            e.printStackTrace();
            result = HttpResultFactory.makeResponseIllegalResult();
        }
        return result;
    }

    @Override
    protected HttpEntity createPostEntity() {

        SimpleMultipartEntity mulEntity = new SimpleMultipartEntity();

        // 添加 form params and file params
        List<RequestParams.KeyValue> urlParams = mParams.getUrlParams();// url params
        // All form parameters go in first as plain parts, then the files follow.
        for (RequestParams.KeyValue kv : urlParams) {
            mulEntity.addPart(kv.key, kv.value);
        }
        List<RequestParams.FileValue> fileParams = mParams.getFileParams();// file params
        if (!fileParams.isEmpty()) {
            int index = 0;
            // count is the position of the final file, and isLast is true only for the entry at
            // that position. index advances for every entry, including those skipped for having no
            // input stream.
            int count = fileParams.size() - 1;
            for (RequestParams.FileValue fv : fileParams) {
                RequestParams.FileWrapper file = fv.value;
                Log.e("test", "----------" + fv.value);
                if (file.inputStream != null) {
                    boolean isLast = (index == count);
                    // The file's own content type is passed when it has one; otherwise the
                    // overload without a content type is used.
                    if (file.contentType != null) {
                        mulEntity.addPart(fv.key, file.getFileName(), file.inputStream, file.contentType, isLast);
                    } else {
                        mulEntity.addPart(fv.key, file.getFileName(), file.inputStream, isLast);
                    }
                }
                index++;
            }
        }
        return mulEntity;
    }

}
