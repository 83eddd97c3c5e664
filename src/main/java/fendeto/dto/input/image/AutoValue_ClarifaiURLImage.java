/*
 * Concrete URL-backed image. withCrop builds a new instance with the same URL and the given crop,
 * leaving the receiver unchanged.
 */
package fendeto.dto.input.image;

import java.net.URL;

final class AutoValue_ClarifaiURLImage extends $AutoValue_ClarifaiURLImage {

  AutoValue_ClarifaiURLImage(
      Crop crop,
      URL url) {
    super(crop, url);
  }

  @Override
  public final ClarifaiURLImage withCrop(Crop crop) {
    return new AutoValue_ClarifaiURLImage(crop, url());
  }
}
