// Stand-in for the Icepick library (not served here): only the members this app calls.
package icepick;

import android.os.Bundle;

import java.util.Map;

public class Injector {

    /** Base of the generated {@code $$Icepick} classes; their super calls end here. */
    public static class Object<T> extends Injector {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /** Reads and writes state values under the injector's base key. */
    public static class Helper {
        private final String baseKey;

        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            this.baseKey = baseKey;
        }

        public int getInt(Bundle state, String key) {
            return state.getInt(baseKey + key);
        }

        public String getString(Bundle state, String key) {
            return state.getString(baseKey + key);
        }

        public void putInt(Bundle state, String key, int value) {
            state.putInt(baseKey + key, value);
        }

        public void putString(Bundle state, String key, String value) {
            state.putString(baseKey + key, value);
        }
    }
}
