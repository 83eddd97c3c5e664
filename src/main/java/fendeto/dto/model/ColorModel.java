/*
 * Declares the accessors $AutoValue_ColorModel implements; the package-private constructor and
 * accessors keep subclasses and those two values inside this package.
 */
package fendeto.dto.model;

import fendeto.api.ClarifaiClient;
import fendeto.dto.model.output_info.OutputInfo;

import java.util.Date;

public abstract class ColorModel {

  ColorModel() {
  }

  public abstract String id();

  public abstract String name();

  public abstract Date createdAt();

  public abstract String appID();

  public abstract ModelVersion modelVersion();

  abstract OutputInfo _outputInfo();

  abstract ClarifaiClient client();
}
