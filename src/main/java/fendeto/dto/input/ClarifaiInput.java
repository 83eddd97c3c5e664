/*
 * Declares an input value whose instances Gson builds through the nested adapter. The adapter
 * reads each key with the deserialization context and passes the results to
 * AutoValue_ClarifaiInput, putting empty values in place of an absent metadata or concepts.
 */
package fendeto.dto.input;

import fendeto.dto.input.image.ClarifaiImage;
import fendeto.dto.prediction.Concept;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * An input: an image with its id, creation date, metadata and concepts.
 */
@JsonAdapter(ClarifaiInput.Adapter.class)
public abstract class ClarifaiInput {

  /**
   * The package-private constructor keeps subclasses inside this package.
   */
  ClarifaiInput() {}

  public abstract String id();

  public abstract Date createdAt();

  public abstract ClarifaiImage image();

  /**
   * Metadata is kept as the raw JSON object; instances built by the adapter never hold null here.
   */
  abstract JsonObject _metadata();

  public abstract List<Concept> concepts();

  abstract ClarifaiInput withId(String id);

  public abstract ClarifaiInput withConcepts(List<Concept> concepts);

  /**
   * This adapter only reads. Keys: "id", "created_at", "image" (required), "metadata" and
   * "concepts"; an absent metadata or concepts reads as empty.
   */
  static class Adapter implements JsonDeserializer<ClarifaiInput> {

    /**
     * The parameterized type lets Gson build Concept elements; a bare List class would lose the
     * element type to erasure.
     */
    private static final Type CONCEPTS = TypeToken.getParameterized(List.class, Concept.class).getType();

    @Override
    public ClarifaiInput deserialize(
        JsonElement json,
        Type typeOfT,
        JsonDeserializationContext context) {
      // Gson throws IllegalStateException here when the element is not a JSON object.
      final JsonObject obj = json.getAsJsonObject();
      // A metadata that is an array or primitive is also replaced by an empty object below.
      final JsonElement metadata = obj.get("metadata");
      // A missing "concepts" key reaches the context as null and comes back null, which the
      // constructor call turns into an empty list.
      final List<Concept> concepts = context.deserialize(obj.get("concepts"), CONCEPTS);
      return new AutoValue_ClarifaiInput(
          context.<String>deserialize(obj.get("id"), String.class),
          context.<Date>deserialize(obj.get("created_at"), Date.class),
          context.<ClarifaiImage>deserialize(obj.get("image"), ClarifaiImage.class),
          metadata != null && metadata.isJsonObject() ? metadata.getAsJsonObject() : new JsonObject(),
          concepts != null ? concepts : Collections.<Concept>emptyList());
    }

  }

}
