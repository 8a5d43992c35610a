/*
 * Saves ActivityVerifyID's photo-slot number and four image path strings into a Bundle, and
 * restores them into the activity when state exists. The keys are the field names, and the helper
 * is built with the class-name prefix and the shared bundler map. The save and restore keys must
 * stay identical.
 */
package com.veltanex.yrd.feas.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ActivityVerifyID$$Icepick<T extends ActivityVerifyID> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.veltanex.yrd.feas.activity.ActivityVerifyID$$Icepick.", BUNDLERS);

  /**
   * A null Bundle means a fresh start, so the fields keep their defaults. The parent injector
   * restores after this class's own fields.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.picType = H.getInt(state, "picType");
    target.cameraPhototPath = H.getString(state, "cameraPhototPath");
    target.headPath = H.getString(state, "headPath");
    target.chinaPath = H.getString(state, "chinaPath");
    target.selfPath = H.getString(state, "selfPath");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "picType", target.picType);
    H.putString(state, "cameraPhototPath", target.cameraPhototPath);
    H.putString(state, "headPath", target.headPath);
    H.putString(state, "chinaPath", target.chinaPath);
    H.putString(state, "selfPath", target.selfPath);
  }
}
