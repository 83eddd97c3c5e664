package fendeto.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Chains key/value pairs into a JsonObject; a null element is stored as JsonNull.
 */
public final class JSONObjectBuilder {

  private final JsonObject object = new JsonObject();

  public JSONObjectBuilder add(String name, int value) {
    object.addProperty(name, value);
    return this;
  }

  public JSONObjectBuilder add(String name, String value) {
    object.addProperty(name, value);
    return this;
  }

  public JSONObjectBuilder add(String name, JsonElement value) {
    object.add(name, value);
    return this;
  }

  public JsonObject build() {
    return object;
  }
}
