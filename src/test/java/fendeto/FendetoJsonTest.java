/*
 * Round-trips Clarifai image, status and search-hit types through a default Gson. Images are read
 * as the general ClarifaiImage and written as their concrete URL or file type, and each result is
 * compared to the input either as objects or, through tree, as JSON.
 */
package fendeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import fendeto.dto.input.ClarifaiInputsStatus;
import fendeto.dto.input.SearchHit;
import fendeto.dto.input.image.ClarifaiFileImage;
import fendeto.dto.input.image.ClarifaiImage;
import fendeto.dto.input.image.ClarifaiURLImage;
import fendeto.dto.input.image.Crop;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FendetoJsonTest {

  /**
   * Shared fixture: parsed on its own, reused for its crop, and nested inside the search-hit JSON.
   */
  private static final String URL_IMAGE =
      "{\"url\":\"http://127.0.0.1/a.jpg\",\"crop\":{\"top\":0.1,\"left\":0.2,\"bottom\":0.9,\"right\":0.8}}";

  private final Gson gson = new Gson();

  /**
   * Compared as parsed trees, so key order and number spelling such as 0 against 0.0 do not
   * matter.
   */
  private static JsonElement tree(String json) {
    return JsonParser.parseString(json);
  }

  @Test
  public void urlImageWithCropRoundTrips() {
    ClarifaiImage img = gson.fromJson(URL_IMAGE, ClarifaiImage.class);
    assertEquals(0.9f, img.crop().bottom(), 0f);
    String json = gson.toJson(img, ClarifaiURLImage.class);
    assertEquals(tree(URL_IMAGE), tree(json));
    assertEquals(img, gson.fromJson(json, ClarifaiImage.class));
    ClarifaiURLImage plain = ClarifaiImage.of("http://127.0.0.1/a.jpg").withCrop(Crop.create());
    assertEquals(plain, gson.fromJson(gson.toJson(plain, ClarifaiURLImage.class), ClarifaiImage.class));
  }

  @Test
  public void fileImageIsWrittenAsBase64() throws Exception {
    File f = File.createTempFile("fendeto", ".bin");
    f.deleteOnExit();
    Files.write(f.toPath(), new byte[] {1, 2, 3, -1});
    // Only the file is passed, with no crop; the expected JSON shows the written form carries a
    // crop anyway, with top and left 0 and bottom and right 1, beside the bytes as a base64 field.
    JsonElement json = gson.toJsonTree(ClarifaiImage.of(f), ClarifaiFileImage.class);
    assertEquals(tree("{\"base64\":\"AQID/w==\",\"crop\":{\"top\":0,\"left\":0,\"bottom\":1,\"right\":1}}"), json);
  }

  @Test
  public void bytesImageWithCropRoundTrips() {
    // Combines the byte-array form with the crop taken from the URL fixture, checking that a file
    // image keeps a non-default crop through the round trip.
    ClarifaiFileImage img = ClarifaiImage.of(new byte[] {1, 2, 3, -1}).withCrop(gson.fromJson(URL_IMAGE, ClarifaiImage.class).crop());
    assertEquals(img, gson.fromJson(gson.toJson(img, ClarifaiFileImage.class), ClarifaiImage.class));
  }

  @Test
  public void inputsStatusRoundTrips() {
    String json = "{\"processed\":1,\"to_process\":2,\"errors\":3}";
    ClarifaiInputsStatus status = gson.fromJson(json, ClarifaiInputsStatus.class);
    assertEquals(2, status.toProcess());
    assertEquals(tree(json), tree(gson.toJson(status, ClarifaiInputsStatus.class)));
  }

  @Test
  public void searchHitIsReadAndNeedsScore() {
    SearchHit hit = gson.fromJson(
        "{\"score\":0.75,\"input\":{\"id\":\"in1\",\"created_at\":\"2017-01-02T03:04:05Z\",\"image\":" + URL_IMAGE + "}}",
        SearchHit.class);
    assertEquals(0.75f, hit.score(), 0f);
    assertEquals("in1", hit.input().id());
    assertEquals(1483326245000L, hit.input().createdAt().getTime());
    assertEquals(gson.fromJson(URL_IMAGE, ClarifaiImage.class), hit.input().image());
    // The same hit without score must fail in fromJson with NullPointerException, so score is
    // required while reading.
    assertThrows(NullPointerException.class,
        () -> gson.fromJson("{\"input\":{\"image\":" + URL_IMAGE + "}}", SearchHit.class));
  }

}
