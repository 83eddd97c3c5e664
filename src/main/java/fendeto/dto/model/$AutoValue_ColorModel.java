/*
 * Stores the constructor arguments in final fields that the accessors hand back as they are, so an
 * instance is immutable. toString renders every field, null or not, in declaration order.
 */
package fendeto.dto.model;

import fendeto.api.ClarifaiClient;
import fendeto.dto.model.output_info.OutputInfo;

import java.util.Date;

/**
 * Value holder for ColorModel. Only id and client are required; every other field may be null.
 * AutoValue_ColorModel gives equals and hashCode.
 */
abstract class $AutoValue_ColorModel extends ColorModel {

  private final String id;

  private final String name;

  private final Date createdAt;

  private final String appID;

  private final ModelVersion modelVersion;

  private final OutputInfo _outputInfo;

  private final ClarifaiClient client;

  $AutoValue_ColorModel(
      String id,
      String name,
      Date createdAt,
      String appID,
      ModelVersion modelVersion,
      OutputInfo _outputInfo,
      ClarifaiClient client) {
    // Either required argument being null throws NullPointerException, so the object is never
    // built without it.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.name = name;
    this.createdAt = createdAt;
    this.appID = appID;
    this.modelVersion = modelVersion;
    this._outputInfo = _outputInfo;
    // The remaining fields are already assigned by now, yet a null client still fails the whole
    // construction.
    if (client == null) {
      throw new NullPointerException("Null client");
    }
    this.client = client;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public Date createdAt() {
    return createdAt;
  }

  @Override
  public String appID() {
    return appID;
  }

  @Override
  public ModelVersion modelVersion() {
    return modelVersion;
  }

  /**
   * Package-private, as client() is, so these values stay visible only within fendeto.dto.model.
   */
  @Override
  OutputInfo _outputInfo() {
    return _outputInfo;
  }

  @Override
  ClarifaiClient client() {
    return client;
  }

  @Override
  public String toString() {
    // Null fields render as "null", e.g. "appID=null"; the client is printed by its own toString.
    return "ColorModel{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "createdAt=" + createdAt + ", "
        + "appID=" + appID + ", "
        + "modelVersion=" + modelVersion + ", "
        + "_outputInfo=" + _outputInfo + ", "
        + "client=" + client
        + "}";
  }

}
