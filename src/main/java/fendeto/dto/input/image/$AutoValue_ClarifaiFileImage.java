/*
 * Immutable holder of an image's raw bytes and an optional crop, with value semantics. The
 * constructor rejects null bytes but accepts a null crop. equals, hashCode and toString all use
 * the byte contents rather than the array's identity.
 */
package fendeto.dto.input.image;

import java.util.Arrays;

abstract class $AutoValue_ClarifaiFileImage extends ClarifaiFileImage {

  private final Crop crop;

  private final byte[] bytes;

  $AutoValue_ClarifaiFileImage(
      Crop crop,
      byte[] bytes) {
    this.crop = crop;
    if (bytes == null) {
      throw new NullPointerException("Null bytes");
    }
    this.bytes = bytes;
  }

  @Override
  public Crop crop() {
    return crop;
  }

  @Override
  byte[] bytes() {
    return bytes;
  }

  @Override
  public String toString() {
    return "ClarifaiFileImage{"
        + "crop=" + crop + ", "
        + "bytes=" + Arrays.toString(bytes)
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ClarifaiFileImage) {
      ClarifaiFileImage that = (ClarifaiFileImage) o;
      // When the other object is this same implementation, its array is read directly; otherwise
      // bytes() is called. Arrays.equals then compares the contents element by element, and a null
      // crop matches only another null crop.
      return ((this.crop == null) ? (that.crop() == null) : this.crop.equals(that.crop()))
           && (Arrays.equals(this.bytes, (that instanceof $AutoValue_ClarifaiFileImage) ? (($AutoValue_ClarifaiFileImage) that).bytes : that.bytes()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Worked case with a null crop and an empty array: 1 becomes 1000003 and XOR 0 leaves it. The
    // next multiply wraps to -721379959, and XOR with Arrays.hashCode of the empty array (1) gives
    // -721379960.
    h *= 1000003;
    h ^= (crop == null) ? 0 : crop.hashCode();
    h *= 1000003;
    h ^= Arrays.hashCode(bytes);
    return h;
  }

}
