/*
 * Concrete byte-backed image. withCrop returns a new instance that passes on the same byte array
 * reference and replaces only the crop.
 */
package fendeto.dto.input.image;

final class AutoValue_ClarifaiFileImage extends $AutoValue_ClarifaiFileImage {

  AutoValue_ClarifaiFileImage(
      Crop crop,
      byte[] bytes) {
    super(crop, bytes);
  }

  @Override
  public final ClarifaiFileImage withCrop(Crop crop) {
    return new AutoValue_ClarifaiFileImage(crop, bytes());
  }
}
