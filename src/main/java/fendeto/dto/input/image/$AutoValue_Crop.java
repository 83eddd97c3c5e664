package fendeto.dto.input.image;

/**
 * Generated value implementation of the accessors of {@link Crop}. The field names are the JSON
 * keys Gson writes a crop with.
 */
abstract class $AutoValue_Crop extends Crop {

  private final float top;

  private final float left;

  private final float bottom;

  private final float right;

  $AutoValue_Crop(
      float top,
      float left,
      float bottom,
      float right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  @Override
  public float top() {
    return top;
  }

  @Override
  public float left() {
    return left;
  }

  @Override
  public float bottom() {
    return bottom;
  }

  @Override
  public float right() {
    return right;
  }

  @Override
  public String toString() {
    return "Crop{"
        + "top=" + top + ", "
        + "left=" + left + ", "
        + "bottom=" + bottom + ", "
        + "right=" + right
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Crop) {
      Crop that = (Crop) o;
      // Floats are compared by their bits, so NaN equals NaN and 0.0 differs from -0.0.
      return (Float.floatToIntBits(this.top) == Float.floatToIntBits(that.top()))
           && (Float.floatToIntBits(this.left) == Float.floatToIntBits(that.left()))
           && (Float.floatToIntBits(this.bottom) == Float.floatToIntBits(that.bottom()))
           && (Float.floatToIntBits(this.right) == Float.floatToIntBits(that.right()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= Float.floatToIntBits(top);
    h *= 1000003;
    h ^= Float.floatToIntBits(left);
    h *= 1000003;
    h ^= Float.floatToIntBits(bottom);
    h *= 1000003;
    h ^= Float.floatToIntBits(right);
    return h;
  }

}
