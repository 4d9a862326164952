package com.elvator.support.net;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/** Buffered stream wrapper which encodes written characters */
public final class EncodedOutputStream extends BufferedOutputStream {

  private final CharsetEncoder encoder;

  /**
   * Create buffered stream wrapper which encodes written characters
   */
  public EncodedOutputStream(final OutputStream output, final String charset, int bufferSize) {
    super(output, bufferSize);

    // Charset.forName throws an unchecked exception when the name is unknown or unsupported.
    encoder = Charset.forName(HttpRequest.getValidCharset(charset)).newEncoder();
  }

  /**
   * Write string to stream
   *
   * @return this stream
   */
  public EncodedOutputStream writeString(final String value) throws IOException {
    CharBuffer chars = CharBuffer.wrap(value);
    // CharsetEncoder keeps state and encode() resets it, so one stream must not be written from
    // several threads at once.
    ByteBuffer bytes = encoder.encode(chars);
    // The backing array can be longer than the encoded bytes, so only the bytes up to limit() are
    // written.
    super.write(bytes.array(), 0, bytes.limit());
    return this;
  }
}
