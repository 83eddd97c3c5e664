/*
 * Immutable data for one blur model, plus a mutable Builder that assembles it. The Builder
 * collects seven properties through chained setters. build() checks that id and client are set,
 * then calls the AutoValue_BlurModel constructor, which checks those two again and stores
 * everything else as given, nulls included. Accessors return the stored references unchanged.
 */
package fendeto.dto.model;

import fendeto.api.ClarifaiClient;
import fendeto.dto.model.output_info.OutputInfo;

import java.util.Date;

abstract class $AutoValue_BlurModel extends BlurModel {

  private final String id;

  private final String name;

  private final Date createdAt;

  private final String appID;

  private final ModelVersion modelVersion;

  private final OutputInfo _outputInfo;

  private final ClarifaiClient client;

  $AutoValue_BlurModel(
      String id,
      String name,
      Date createdAt,
      String appID,
      ModelVersion modelVersion,
      OutputInfo _outputInfo,
      ClarifaiClient client) {
    // id is checked before client, so when both are null the exception names only id.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.name = name;
    this.createdAt = createdAt;
    this.appID = appID;
    this.modelVersion = modelVersion;
    this._outputInfo = _outputInfo;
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
   * _outputInfo() and client() are package-private, unlike the public accessors above, so only
   * code in this package can reach them.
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
    // The string includes the client, which the concrete subclass leaves out of equality.
    return "BlurModel{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "createdAt=" + createdAt + ", "
        + "appID=" + appID + ", "
        + "modelVersion=" + modelVersion + ", "
        + "_outputInfo=" + _outputInfo + ", "
        + "client=" + client
        + "}";
  }

  /**
   * These bodies compare and hash the client too. However, AutoValue_BlurModel, the class build()
   * creates, overrides both methods and leaves the client out.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlurModel) {
      BlurModel that = (BlurModel) o;
      // id and client are compared without null guards because the constructor guarantees both are
      // non-null. The other five properties may be null, and null matches only null.
      return (this.id.equals(that.id()))
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && ((this.createdAt == null) ? (that.createdAt() == null) : this.createdAt.equals(that.createdAt()))
           && ((this.appID == null) ? (that.appID() == null) : this.appID.equals(that.appID()))
           && ((this.modelVersion == null) ? (that.modelVersion() == null) : this.modelVersion.equals(that.modelVersion()))
           && ((this._outputInfo == null) ? (that._outputInfo() == null) : this._outputInfo.equals(that._outputInfo()))
           && (this.client.equals(that.client()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each step multiplies by 1000003, wrapping on int overflow, then XORs in the next field's
    // hash. A null field contributes 0, and field order changes the result.
    h *= 1000003;
    h ^= id.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= (createdAt == null) ? 0 : createdAt.hashCode();
    h *= 1000003;
    h ^= (appID == null) ? 0 : appID.hashCode();
    h *= 1000003;
    h ^= (modelVersion == null) ? 0 : modelVersion.hashCode();
    h *= 1000003;
    h ^= (_outputInfo == null) ? 0 : _outputInfo.hashCode();
    h *= 1000003;
    h ^= client.hashCode();
    return h;
  }

  /**
   * Setters return the builder for chaining and accept null. Nothing is validated until build().
   */
  static final class Builder implements BlurModel.Builder {

    private String id;

    private String name;

    private Date createdAt;

    private String appID;

    private ModelVersion modelVersion;

    private OutputInfo _outputInfo;

    private ClarifaiClient client;

    Builder() {
    }

    /**
     * Reads every accessor of an existing model. Changing one property and calling build() yields
     * an altered copy while the source stays as it was.
     */
    Builder(BlurModel source) {
      this.id = source.id();
      this.name = source.name();
      this.createdAt = source.createdAt();
      this.appID = source.appID();
      this.modelVersion = source.modelVersion();
      this._outputInfo = source._outputInfo();
      this.client = source.client();
    }

    @Override
    public BlurModel.Builder id(String id) {
      this.id = id;
      return this;
    }

    @Override
    public BlurModel.Builder name(String name) {
      this.name = name;
      return this;
    }

    @Override
    public BlurModel.Builder createdAt(Date createdAt) {
      this.createdAt = createdAt;
      return this;
    }

    @Override
    public BlurModel.Builder appID(String appID) {
      this.appID = appID;
      return this;
    }

    @Override
    public BlurModel.Builder modelVersion(ModelVersion modelVersion) {
      this.modelVersion = modelVersion;
      return this;
    }

    @Override
    public BlurModel.Builder _outputInfo(OutputInfo _outputInfo) {
      this._outputInfo = _outputInfo;
      return this;
    }

    @Override
    public BlurModel.Builder client(ClarifaiClient client) {
      this.client = client;
      return this;
    }

    @Override
    public BlurModel build() {
      // Each missing name is appended with a leading space. With id and client both unset, the
      // message reads "Missing required properties: id client".
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.client == null) {
        missing += " client";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments are passed by position. id, name and appID are all Strings, so swapping two of
      // them would compile without error.
      return new AutoValue_BlurModel(
          this.id,
          this.name,
          this.createdAt,
          this.appID,
          this.modelVersion,
          this._outputInfo,
          this.client);
    }
  }

}
