package fendeto.dto.model;

/**
 * A version of a model; the DTOs only hold it.
 */
public class ModelVersion {
}
