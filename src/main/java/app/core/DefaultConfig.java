/*
 * Builds a configuration by handing a source's key, value and flags to the parent constructor.
 */
package app.core;

public final class DefaultConfig extends BaseConfig {

  public DefaultConfig(ConfigSource source) {
    super(source.key, source.value, source.flags);
  }
}
