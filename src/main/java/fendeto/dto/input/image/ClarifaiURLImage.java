/*
 * Image variant that points at a remote URL. Its nested adapter writes the URL as a string under
 * "url", next to the serialized crop, and reads the same two keys back. ClarifaiImage.Adapter
 * sends an object here whenever it has a "url" key.
 */
package fendeto.dto.input.image;

import fendeto.internal.JSONObjectBuilder;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.net.URL;

@SuppressWarnings("SpellCheckingInspection")
@JsonAdapter(ClarifaiURLImage.Adapter.class)
public abstract class ClarifaiURLImage extends ClarifaiImage {

  public abstract URL url();

  @Override
  public abstract ClarifaiURLImage withCrop(Crop crop);

  ClarifaiURLImage() {
  }

  static class Adapter implements JsonSerializer<ClarifaiURLImage>, JsonDeserializer<ClarifaiURLImage> {

    @Override
    public JsonElement serialize(ClarifaiURLImage src, Type typeOfSrc, JsonSerializationContext context) {
      return new JSONObjectBuilder()
          .add("url", src.url().toString())
          .add("crop", context.serialize(src.crop()))
          .build();
    }

    @Override
    public ClarifaiURLImage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      final JsonObject obj = json.getAsJsonObject();
      // The string goes through ClarifaiImage.of(String), so an unparseable URL surfaces as a
      // ClarifaiException. A missing "url" key makes getAsString throw. The factory's default crop
      // is then swapped for the parsed one.
      return ClarifaiImage.of(obj.get("url").getAsString()).withCrop(context.<Crop>deserialize(obj.get("crop"), Crop.class));
    }
  }
}
