package fendeto.dto.model.output_info;

/**
 * A model's output settings; the DTOs only hold it.
 */
public class OutputInfo {
}
