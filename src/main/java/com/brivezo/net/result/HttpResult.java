package com.brivezo.net.result;

/**
 * Outcome of one request. status 0 is success; HttpResultFactory lists the local failure codes
 * (-200 .. -207), and an app request may map server codes onto other values. data holds the raw
 * response body.
 */
public class HttpResult {
    private int status;
    private String message;
    private String data;
    private String action;
    private int total;

    public HttpResult() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    @Override
    public String toString() {
        return "HttpResult [status=" + status + ", message=" + message + ", action=" + action
                + ", total=" + total + ", data=" + data + "]";
    }
}
