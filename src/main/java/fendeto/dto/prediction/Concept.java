package fendeto.dto.prediction;

/**
 * A concept attached to an input; the DTOs only hold it.
 */
public class Concept {
}
