// Stand-in for the DataEye analytics SDK, which no registry serves: told when parameters are loaded.
package com.dataeye;

public interface ConfigParamsUpdateListener {
	void callback();
}
