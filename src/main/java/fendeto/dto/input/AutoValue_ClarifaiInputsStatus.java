/*
 * Stores the three counts of a ClarifaiInputsStatus as plain ints and gives them value-based
 * toString, equals and hashCode.
 */
package fendeto.dto.input;

/**
 * Generated value implementation of {@link ClarifaiInputsStatus}.
 */
final class AutoValue_ClarifaiInputsStatus extends ClarifaiInputsStatus {
  private final int processed;
  private final int toProcess;
  private final int errors;
  AutoValue_ClarifaiInputsStatus(
      int processed,
      int toProcess,
      int errors) {
    this.processed = processed;
    this.toProcess = toProcess;
    this.errors = errors;
  }
  @Override
  public int processed() {
    return this.processed;
  }
  @Override
  public int toProcess() {
    return this.toProcess;
  }
  @Override
  public int errors() {
    return this.errors;
  }
  @Override
  public String toString() {
    return "ClarifaiInputsStatus{"
        + "processed=" + processed + ", "
        + "toProcess=" + toProcess + ", "
        + "errors=" + errors
        + "}";
  }

  @Override
  public boolean equals(Object other) {
    boolean ret = true;
    if (other == this) {
      return true;
    }
    // Compares against any ClarifaiInputsStatus through its accessors, so an instance of another
    // subclass with the same three counts is equal.
    if (other instanceof ClarifaiInputsStatus) {
      ClarifaiInputsStatus that = (ClarifaiInputsStatus) other;
      ret &= this.processed == that.processed();
      ret &= this.toProcess == that.toProcess();
      ret &= this.errors == that.errors();
      return ret;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Unlike the ClarifaiInput hash, this one starts at 1 and multiplies before each field. Field
    // order matters, so swapping the processed and toProcess values usually changes the hash.
    int h = 1;
    h *= 1000003;
    h ^= this.processed;
    h *= 1000003;
    h ^= this.toProcess;
    h *= 1000003;
    h ^= this.errors;
    return h;
  }
}
