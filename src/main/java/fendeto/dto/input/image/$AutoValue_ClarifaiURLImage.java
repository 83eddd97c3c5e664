/*
 * Immutable pair of a source URL and an optional crop, with value semantics. The URL must be
 * non-null and the crop may be null. equals and hashCode combine both fields, so equal objects
 * hash alike.
 */
package fendeto.dto.input.image;

import java.net.URL;

abstract class $AutoValue_ClarifaiURLImage extends ClarifaiURLImage {

  private final Crop crop;

  private final URL url;

  $AutoValue_ClarifaiURLImage(
      Crop crop,
      URL url) {
    this.crop = crop;
    if (url == null) {
      throw new NullPointerException("Null url");
    }
    this.url = url;
  }

  @Override
  public Crop crop() {
    return crop;
  }

  @Override
  public URL url() {
    return url;
  }

  @Override
  public String toString() {
    return "ClarifaiURLImage{"
        + "crop=" + crop + ", "
        + "url=" + url
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ClarifaiURLImage) {
      ClarifaiURLImage that = (ClarifaiURLImage) o;
      // url needs no null guard because the constructor already rejected null. The crop check is
      // null-aware in both directions.
      return ((this.crop == null) ? (that.crop() == null) : this.crop.equals(that.crop()))
           && (this.url.equals(that.url()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (crop == null) ? 0 : crop.hashCode();
    h *= 1000003;
    h ^= url.hashCode();
    return h;
  }

}
