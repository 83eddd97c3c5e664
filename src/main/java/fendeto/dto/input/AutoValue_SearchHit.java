package fendeto.dto.input;

/**
 * Generated value implementation of {@link SearchHit}. The constructor takes score first, as
 * SearchHit.Adapter calls it.
 */
final class AutoValue_SearchHit extends SearchHit {

  private final float score;

  private final ClarifaiInput input;

  AutoValue_SearchHit(
      float score,
      ClarifaiInput input) {
    this.score = score;
    if (input == null) {
      throw new NullPointerException("Null input");
    }
    this.input = input;
  }

  @Override
  public ClarifaiInput input() {
    return input;
  }

  @Override
  public float score() {
    return score;
  }

  @Override
  public String toString() {
    return "SearchHit{"
        + "input=" + input + ", "
        + "score=" + score
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchHit) {
      SearchHit that = (SearchHit) o;
      // Floats are compared by their bits, so NaN equals NaN and 0.0 differs from -0.0.
      return (this.input.equals(that.input()))
           && (Float.floatToIntBits(this.score) == Float.floatToIntBits(that.score()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= input.hashCode();
    h *= 1000003;
    h ^= Float.floatToIntBits(score);
    return h;
  }

}
