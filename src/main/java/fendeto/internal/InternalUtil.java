package fendeto.internal;

import fendeto.exception.ClarifaiException;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public final class InternalUtil {

  private InternalUtil() {
  }

  /**
   * Reads the whole file; an I/O error is rethrown as the unchecked ClarifaiException.
   */
  public static byte[] read(File file) {
    try (BufferedSource source = Okio.buffer(Okio.source(file))) {
      return source.readByteArray();
    } catch (IOException e) {
      throw new ClarifaiException("Could not read file " + file, e);
    }
  }
}
