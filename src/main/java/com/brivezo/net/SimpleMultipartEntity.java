package com.brivezo.net;

import com.brivezo.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * A multipart/form-data body (RFC 7578) with a random boundary. Parts are encoded as they are
 * added, text as UTF-8 and files as their raw bytes, and the closing delimiter is written after
 * the last part, so the body is always well formed and can be sent more than once.
 */
public class SimpleMultipartEntity implements HttpEntity {
    private static final String CRLF = "\r\n";
    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";
    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final String mBoundary;
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();
    /**
     * The first failure to read a file part; sending the body then fails with it.
     */
    private IOException mError;

    public SimpleMultipartEntity() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 30; i++) {
            sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        mBoundary = sb.toString();
    }

    public void addPart(String key, String value) {
        writeText("--" + mBoundary + CRLF);
        writeText("Content-Disposition: form-data; name=\"" + key + "\"" + CRLF + CRLF);
        writeText(value + CRLF);
    }

    /**
     * isLast is accepted for the callers' bookkeeping; the closing delimiter is always added when
     * the body is written.
     */
    public void addPart(String key, String fileName, InputStream fin, boolean isLast) {
        addPart(key, fileName, fin, DEFAULT_CONTENT_TYPE, isLast);
    }

    /**
     * Reads the whole stream into the body and closes it. A null type means
     * application/octet-stream.
     */
    public void addPart(String key, String fileName, InputStream fin, String contentType,
            boolean isLast) {
        if (contentType == null)
            contentType = DEFAULT_CONTENT_TYPE;
        writeText("--" + mBoundary + CRLF);
        writeText("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName
                + "\"" + CRLF);
        writeText("Content-Type: " + contentType + CRLF);
        writeText("Content-Transfer-Encoding: binary" + CRLF + CRLF);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = fin.read(buffer)) != -1) {
                mOut.write(buffer, 0, len);
            }
        } catch (IOException e) {
            if (mError == null)
                mError = e;
        } finally {
            Utility.close(fin);
        }
        writeText(CRLF);
    }

    private void writeText(String text) {
        byte[] bytes = toBytes(text);
        mOut.write(bytes, 0, bytes.length);
    }

    private static byte[] toBytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] closing() {
        return toBytes("--" + mBoundary + "--" + CRLF);
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public long getContentLength() {
        return mOut.size() + closing().length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + mBoundary);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeTo(body);
        return new ByteArrayInputStream(body.toByteArray());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (mError != null)
            throw mError;
        mOut.writeTo(outstream);
        outstream.write(closing());
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    @Deprecated
    public void consumeContent() {
    }
}
