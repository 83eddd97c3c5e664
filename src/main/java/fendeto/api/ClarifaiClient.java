package fendeto.api;

/**
 * The client a model belongs to; the DTOs only hold it.
 */
public interface ClarifaiClient {
}
