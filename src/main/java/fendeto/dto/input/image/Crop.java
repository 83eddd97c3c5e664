package fendeto.dto.input.image;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * The part of an image to use, each edge a fraction of the image's height or width.
 */
@JsonAdapter(Crop.Adapter.class)
public abstract class Crop {

  Crop() {
  }

  /**
   * Returns the crop of the whole image: top 0, left 0, bottom 1, right 1.
   */
  public static Crop create() {
    return new AutoValue_Crop(0, 0, 1, 1);
  }

  public abstract float top();

  public abstract float left();

  public abstract float bottom();

  public abstract float right();

  abstract Crop withTop(float top);

  abstract Crop withLeft(float left);

  abstract Crop withBottom(float bottom);

  abstract Crop withRight(float right);

  /**
   * This adapter only reads. The image adapters write a crop by its runtime class, whose fields
   * give the keys "top", "left", "bottom" and "right" read here; a missing key throws
   * NullPointerException.
   */
  static class Adapter implements JsonDeserializer<Crop> {

    @Override
    public Crop deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      final JsonObject obj = json.getAsJsonObject();
      return new AutoValue_Crop(
          obj.get("top").getAsFloat(),
          obj.get("left").getAsFloat(),
          obj.get("bottom").getAsFloat(),
          obj.get("right").getAsFloat());
    }
  }
}
