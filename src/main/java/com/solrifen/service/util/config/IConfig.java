package com.solrifen.service.util.config;

/**
 * A store of named settings.
 */
public interface IConfig {

	void setString(String key, String value);
}
