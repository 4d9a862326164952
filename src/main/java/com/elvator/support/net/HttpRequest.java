package com.elvator.support.net;

/** POST request over the http-request library, with the names this project calls. */
public class HttpRequest extends com.github.kevinsawicki.http.HttpRequest {

  protected HttpRequest(final String url) {
    // Always POST; there is no way to choose another method.
    super(url, METHOD_POST);
  }

  public static HttpRequest create(final String url) {
    return new HttpRequest(url);
  }

  /**
   * In milliseconds, as the library's connectTimeout takes them.
   */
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
      // code() sends the request and reads the status; only HttpRequestException counts as no
      // response.
      code();
      return true;
    } catch (HttpRequestException e) {
      return false;
    }
  }

  /**
   * Unlike execute, this lets HttpRequestException through.
   */
  public int getResponseCode() {
    return code();
  }

  public String getResponseBody() {
    return body();
  }
}
