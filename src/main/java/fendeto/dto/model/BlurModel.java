/*
 * Declares a model's properties as abstract accessors, with a Builder whose setters each return
 * the builder for chaining until build yields the model.
 */
package fendeto.dto.model;

import fendeto.api.ClarifaiClient;
import fendeto.dto.model.output_info.OutputInfo;

import java.util.Date;

public abstract class BlurModel {

  /**
   * Only classes in this package can subclass the model.
   */
  BlurModel() {
  }

  public abstract String id();

  public abstract String name();

  public abstract Date createdAt();

  public abstract String appID();

  public abstract ModelVersion modelVersion();

  abstract OutputInfo _outputInfo();

  abstract ClarifaiClient client();

  /**
   * Package-private, so only code in this package can build a model this way.
   */
  interface Builder {

    Builder id(String id);

    Builder name(String name);

    Builder createdAt(Date createdAt);

    Builder appID(String appID);

    Builder modelVersion(ModelVersion modelVersion);

    Builder _outputInfo(OutputInfo _outputInfo);

    Builder client(ClarifaiClient client);

    BlurModel build();
  }
}
