/*
 * Concrete Crop whose withers each return a new instance. Each one copies three edges from the
 * accessors and substitutes the one it is given.
 */
package fendeto.dto.input.image;

final class AutoValue_Crop extends $AutoValue_Crop {

  AutoValue_Crop(
      float top,
      float left,
      float bottom,
      float right) {
    // All four edges are floats passed by position as top, left, bottom, right. A swapped argument
    // therefore still compiles and silently moves an edge.
    super(top, left, bottom, right);
  }

  @Override
  final Crop withTop(float top) {
    return new AutoValue_Crop(top, left(), bottom(), right());
  }

  @Override
  final Crop withLeft(float left) {
    return new AutoValue_Crop(top(), left, bottom(), right());
  }

  @Override
  final Crop withBottom(float bottom) {
    return new AutoValue_Crop(top(), left(), bottom, right());
  }

  @Override
  final Crop withRight(float right) {
    return new AutoValue_Crop(top(), left(), bottom(), right);
  }
}
