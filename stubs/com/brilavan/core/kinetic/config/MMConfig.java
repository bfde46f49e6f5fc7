// Stand-in for the host framework's MMConfig: the online config values.
package com.brilavan.core.kinetic.config;

import java.util.HashMap;
import java.util.Map;

public class MMConfig {
    private final Map<String, String> values;

    public MMConfig(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    public String getValue(String key, String def) {
        String value = values.get(key);
        return value == null ? def : value;
    }
}
