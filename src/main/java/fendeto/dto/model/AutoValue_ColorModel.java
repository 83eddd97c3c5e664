/*
 * Concrete ColorModel that overrides equality and hashing to skip the client. Models that agree on
 * id, name, creation date, app id, version and output info are equal and hash the same, regardless
 * of client.
 */
package fendeto.dto.model;

import fendeto.api.ClarifaiClient;
import fendeto.dto.model.output_info.OutputInfo;

import java.util.Date;

final class AutoValue_ColorModel extends $AutoValue_ColorModel {

  AutoValue_ColorModel(
      String id,
      String name,
      Date createdAt,
      String appID,
      ModelVersion modelVersion,
      OutputInfo outputInfo,
      ClarifaiClient client) {
    // The constructor parameter is named outputInfo, but it lands in the same position as the
    // superclass's output info argument and is read back through _outputInfo().
    super(id, name, createdAt, appID, modelVersion, outputInfo, client);
  }

  // Equality and hash ignore the client
  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof ColorModel) {
      ColorModel that = (ColorModel) obj;
      // Every property is compared through its accessor with a null-aware check. Any ColorModel is
      // accepted as the other side, and the client is never read.
      return (this.id() == null ? that.id() == null : this.id().equals(that.id()))
          && (this.name() == null ? that.name() == null : this.name().equals(that.name()))
          && (this.createdAt() == null ? that.createdAt() == null : this.createdAt().equals(that.createdAt()))
          && (this.appID() == null ? that.appID() == null : this.appID().equals(that.appID()))
          && (this.modelVersion() == null ? that.modelVersion() == null : this.modelVersion().equals(that.modelVersion()))
          && (this._outputInfo() == null ? that._outputInfo() == null : this._outputInfo().equals(that._outputInfo()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h = 1;
    h *= 1000003;
    // Hashes the same six properties that equals compares, using multiply-by-1000003 and XOR with
    // int wraparound. Null counts as 0, so hashCode stays consistent with equals.
    h ^= (id() == null ? 0 : id().hashCode());
    h *= 1000003;
    h ^= (name() == null ? 0 : name().hashCode());
    h *= 1000003;
    h ^= (createdAt() == null ? 0 : createdAt().hashCode());
    h *= 1000003;
    h ^= (appID() == null ? 0 : appID().hashCode());
    h *= 1000003;
    h ^= (modelVersion() == null ? 0 : modelVersion().hashCode());
    h *= 1000003;
    h ^= (_outputInfo() == null ? 0 : _outputInfo().hashCode());
    return h;
  }
}
