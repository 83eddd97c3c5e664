/*
 * Describes processing counts and converts them to and from JSON objects with the keys processed,
 * to_process and errors. Gson finds the Adapter through the JsonAdapter annotation, and
 * deserializing always builds an AutoValue_ClarifaiInputsStatus.
 */
package fendeto.dto.input;

import fendeto.internal.JSONObjectBuilder;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

@JsonAdapter(ClarifaiInputsStatus.Adapter.class)
public abstract class ClarifaiInputsStatus {

  /**
   * The constructor is package-private, so subclasses can only be declared in this package.
   */
  ClarifaiInputsStatus() {}

  public abstract int processed();

  public abstract int toProcess();

  public abstract int errors();

  static class Adapter implements JsonSerializer<ClarifaiInputsStatus>, JsonDeserializer<ClarifaiInputsStatus> {

    @Override
    public JsonElement serialize(
        ClarifaiInputsStatus src,
        Type typeOfSrc,
        JsonSerializationContext context) {
      return new JSONObjectBuilder()
          .add("processed", src.processed())
          .add("to_process", src.toProcess())
          .add("errors", src.errors())
          .build();
    }

    @Override
    public ClarifaiInputsStatus deserialize(
        JsonElement json,
        Type typeOfT,
        JsonDeserializationContext context) {
      // If a key is missing, obj.get returns null and the getAsInt call throws
      // NullPointerException. A JSON value that is not an object fails in getAsJsonObject.
      final JsonObject obj = json.getAsJsonObject();
      return new AutoValue_ClarifaiInputsStatus(
          obj.get("processed").getAsInt(),
          obj.get("to_process").getAsInt(),
          obj.get("errors").getAsInt());
    }

  }

}
