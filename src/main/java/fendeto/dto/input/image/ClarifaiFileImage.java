/*
 * Image variant backed by raw bytes, converted to and from JSON by its nested adapter.
 * Serialization writes the bytes as a "base64" string next to the serialized crop. Deserialization
 * decodes that string and builds an image through ClarifaiImage.of with its default crop. It then
 * replaces that crop with the parsed one.
 */
package fendeto.dto.input.image;

import fendeto.internal.JSONObjectBuilder;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.Arrays;

import okio.ByteString;

@SuppressWarnings("SpellCheckingInspection")
@JsonAdapter(ClarifaiFileImage.Adapter.class)
public abstract class ClarifaiFileImage extends ClarifaiImage {

  /**
   * Returns a copy of the raw bytes that this image represents.
   */
  public final byte[] imageBytes() {
    // Copying stops callers from changing the stored array, which equals and hashCode depend on.
    // The package-private bytes() hands out the stored array itself.
    final byte[] allBytes = bytes();
    return Arrays.copyOf(allBytes, allBytes.length);
  }

  @Override
  public abstract ClarifaiFileImage withCrop(Crop crop);

  abstract byte[] bytes();

  ClarifaiFileImage() {
  }

  static class Adapter implements JsonSerializer<ClarifaiFileImage>, JsonDeserializer<ClarifaiFileImage> {

    @Override
    public JsonElement serialize(ClarifaiFileImage src, Type typeOfSrc, JsonSerializationContext context) {
      return new JSONObjectBuilder()
          .add("base64", ByteString.of(src.bytes()).base64())
          .add("crop", context.serialize(src.crop()))
          .build();
    }

    @Override
    public ClarifaiFileImage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      final JsonObject obj = json.getAsJsonObject();
      // A missing "base64" key makes get return null, so getAsString throws. The crop is applied
      // after construction because the factory only takes bytes.
      return ClarifaiImage.of(ByteString.decodeBase64(obj.get("base64").getAsString()).toByteArray())
          .withCrop(context.<Crop>deserialize(obj.get("crop"), Crop.class));
    }
  }
}
