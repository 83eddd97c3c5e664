/*
 * Turns a JSON search result into a SearchHit holding the matched input and its score. Only
 * deserialization is implemented.
 */
package fendeto.dto.input;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * Represents a search hit: a matching input together with its score
 *
 * @see ClarifaiInput
 */
@JsonAdapter(SearchHit.Adapter.class)
public abstract class SearchHit {

  SearchHit() {}

  public abstract ClarifaiInput input();

  public abstract float score();

  static class Adapter implements JsonDeserializer<SearchHit> {

    @Override
    public SearchHit deserialize(
        JsonElement json,
        Type typeOfT,
        JsonDeserializationContext context) {
      final JsonObject obj = json.getAsJsonObject();
      // The score comes first in the constructor. The nested input object is handed back to the
      // Gson context, so it is parsed as ClarifaiInput.class.
      return new AutoValue_SearchHit(
          obj.get("score").getAsFloat(),
          (ClarifaiInput) context.deserialize(obj.get("input"), ClarifaiInput.class));
    }

  }

}
