/*
 * Holds the five values of a ClarifaiInput and supplies value-based accessors, toString, equals
 * and hashCode for them. The constructor rejects a null image, metadata or concept list, so later
 * methods use those three without null checks. The id and createdAt may be null, and they are
 * compared and hashed with null guards. AutoValue_ClarifaiInput extends this class and builds new
 * instances through the same constructor.
 */
package fendeto.dto.input;

import fendeto.dto.input.image.ClarifaiImage;
import fendeto.dto.prediction.Concept;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

/**
 * Generated value implementation of the abstract accessors of {@link ClarifaiInput}.
 */
abstract class $AutoValue_ClarifaiInput extends ClarifaiInput {

  private final String id;
  private final Date createdAt;
  private final ClarifaiImage image;
  private final JsonObject _metadata;
  private final List<Concept> concepts;

  $AutoValue_ClarifaiInput(
      String id,
      Date createdAt,
      ClarifaiImage image,
      JsonObject _metadata,
      List<Concept> concepts) {
    // The id and createdAt are stored unchecked and may be null.
    this.id = id;
    this.createdAt = createdAt;
    // The checks run in this order, so when several arguments are null the message names image
    // first, then _metadata, then concepts.
    if (image == null) {
      throw new NullPointerException("Null image");
    }
    this.image = image;
    if (_metadata == null) {
      throw new NullPointerException("Null _metadata");
    }
    this._metadata = _metadata;
    if (concepts == null) {
      throw new NullPointerException("Null concepts");
    }
    this.concepts = concepts;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public Date createdAt() {
    return createdAt;
  }

  @Override
  public ClarifaiImage image() {
    return image;
  }

  @Override
  JsonObject _metadata() {
    return _metadata;
  }

  @Override
  public List<Concept> concepts() {
    return concepts;
  }

  @Override
  public String toString() {
    return "ClarifaiInput{"
         + "id=" + id + ", "
         + "createdAt=" + createdAt + ", "
         + "image=" + image + ", "
         + "_metadata=" + _metadata + ", "
         + "concepts=" + concepts
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    boolean ret = true;
    if (o == this) {
      return true;
    }
    // Any ClarifaiInput can be equal, not only this class, because the other side is read through
    // its accessors.
    if (o instanceof ClarifaiInput) {
      ClarifaiInput that = (ClarifaiInput) o;
      ret &= id == null ? that.id() == null : id.equals(that.id());
      ret &= createdAt == null ? that.createdAt() == null : createdAt.equals(that.createdAt());
      ret &= image.equals(that.image());
      ret &= _metadata.equals(that._metadata());
      ret &= concepts.equals(that.concepts());
      return ret;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is XORed in and then multiplied by 1000003, and a null id or createdAt adds 0, so
    // equal objects get the same hash.
    int h = 1000003;
    h ^= id == null ? 0 : id.hashCode();
    h *= 1000003;
    h ^= createdAt == null ? 0 : createdAt.hashCode();
    h *= 1000003;
    h ^= image.hashCode();
    h *= 1000003;
    h ^= _metadata.hashCode();
    h *= 1000003;
    h ^= concepts.hashCode();
    return h;
  }

}
