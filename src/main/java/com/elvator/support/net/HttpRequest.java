package com.elvator.support.net;

import java.io.IOException;

/** POST request over the http-request library, with the names this project calls. */
public class HttpRequest extends com.github.kevinsawicki.http.HttpRequest {

  /** Unchecked wrapper of an IOException raised by a request. */
  public static class HttpRequestException extends com.github.kevinsawicki.http.HttpRequest.HttpRequestException {
    public HttpRequestException(final IOException cause) {
      super(cause);
    }
  }

  protected HttpRequest(final String url) {
    super(url, METHOD_POST);
  }

  public static HttpRequest create(final String url) {
    return new HttpRequest(url);
  }

  /** The given charset, or UTF-8 when it is null or empty. */
  static String getValidCharset(final String charset) {
    return charset != null && charset.length() > 0 ? charset : CHARSET_UTF8;
  }

  public HttpRequest setConnectTimeout(final int timeout) {
    connectTimeout(timeout);
    return this;
  }

  public HttpRequest setReadTimeout(final int timeout) {
    readTimeout(timeout);
    return this;
  }

  /** Adds a form field to the POST body. */
  public HttpRequest addParam(final String name, final String value) {
    form(name, value);
    return this;
  }

  /** Sends the request; false when no response could be had. */
  public boolean execute() {
    try {
      code();
      return true;
    } catch (com.github.kevinsawicki.http.HttpRequest.HttpRequestException e) {
      return false;
    }
  }

  public int getResponseCode() {
    return code();
  }

  public String getResponseBody() {
    return body();
  }
}
