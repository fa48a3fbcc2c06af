/*
 * Reads a whole stream, or a file by path, through CharsetProbe and returns the entry of
 * CharsetNames.NAMES at the index that CharsetProbe guesses.
 */
package app.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;

public class EncodingDetector {

  public static String detectCharset(InputStream input) {
    CharsetProbe detector = new CharsetProbe();
    // This stays the result if reading the stream throws IOException.
    String charset = Charset.defaultCharset().name();
    try {
      byte[] bytes = IOUtils.toByteArray(input);
      charset = CharsetNames.NAMES[detector.guessEncoding(bytes)];
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return charset;
  }


  public static String detectFileCharset(String path) {
    CharsetProbe detector = new CharsetProbe();
    File file = new File(path);
    return CharsetNames.NAMES[detector.guessFileEncoding(file)];
  }
}
