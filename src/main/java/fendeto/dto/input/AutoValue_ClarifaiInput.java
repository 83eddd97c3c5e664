/*
 * Adds the copying methods. Each one builds a new instance through the checked superclass
 * constructor, replacing one field and passing the rest through the accessors, so the original
 * instance is left unchanged.
 */
package fendeto.dto.input;

import fendeto.dto.input.image.ClarifaiImage;
import fendeto.dto.prediction.Concept;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

/**
 * Generated value implementation of the copying "with" methods of {@link ClarifaiInput}.
 */
final class AutoValue_ClarifaiInput extends $AutoValue_ClarifaiInput {

  AutoValue_ClarifaiInput(
      String id,
      Date createdAt,
      ClarifaiImage image,
      JsonObject _metadata,
      List<Concept> concepts) {
    super(id, createdAt, image, _metadata, concepts);
  }

  @Override final ClarifaiInput withId(String id) {
    return new AutoValue_ClarifaiInput(
        id,
        createdAt(),
        image(),
        _metadata(),
        concepts());
  }

  /**
   * A null list here makes the constructor throw NullPointerException, because concepts must not
   * be null.
   */
  @Override public final ClarifaiInput withConcepts(List<Concept> concepts) {
    return new AutoValue_ClarifaiInput(
        id(),
        createdAt(),
        image(),
        _metadata(),
        concepts);
  }

}
