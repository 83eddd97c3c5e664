package fendeto.dto.input.image;

import fendeto.exception.ClarifaiException;
import fendeto.internal.InternalUtil;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;

import java.io.File;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("SpellCheckingInspection")
@JsonAdapter(ClarifaiImage.Adapter.class)
public abstract class ClarifaiImage {

  /**
   * Returns a new file-sourced image from the raw bytes passed in.
   */
  public static ClarifaiFileImage of(byte[] imageBytes) {
    // Every new image starts with Crop.create() as its crop; use withCrop to change it.
    return new AutoValue_ClarifaiFileImage(Crop.create(), imageBytes);
  }

  /**
   * Returns a new file-sourced image based on the file passed in.
   */
  public static ClarifaiFileImage of(File imageFile) {
    // The whole file is read into memory before it is wrapped.
    return ClarifaiImage.of(InternalUtil.read(imageFile));
  }

  /**
   * Returns a new URL-sourced image based on the String passed in.
   */
  public static ClarifaiURLImage of(String imageURL) {
    final URL url;
    try {
      // A malformed string is rethrown as ClarifaiException with the parse error kept as its
      // cause.
      url = new URL(imageURL);
    } catch (MalformedURLException e) {
      throw new ClarifaiException("Could not parse URL " + imageURL, e);
    }
    return ClarifaiImage.of(url);
  }

  /**
   * Returns a new URL-sourced image based on the URL passed in.
   */
  public static ClarifaiURLImage of(URL url) {
    return new AutoValue_ClarifaiURLImage(Crop.create(), url);
  }

  /**
   * Returns a copy of this image with the given crop.
   */
  public abstract ClarifaiImage withCrop(Crop crop);

  public abstract Crop crop();

  static class Adapter implements JsonDeserializer<ClarifaiImage> {

    @Override
    public ClarifaiImage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      // Only a url key selects the URL type; any other object, including one with just base64, is
      // read as a file image. JSON that is not an object fails in getAsJsonObject.
      return context.deserialize(json, json.getAsJsonObject().has("url") ? ClarifaiURLImage.class : ClarifaiFileImage.class);
    }
  }
}
