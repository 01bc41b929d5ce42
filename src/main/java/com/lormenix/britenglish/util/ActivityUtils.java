package com.lormenix.britenglish.util;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * This provides methods to help Activities load their UI.
 */
public class ActivityUtils {

  /**
   * The {@code fragment} is added to the container view with id {@code frameId}. The operation is
   * performed by the {@code fragmentManager}.
   */
  public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
      @NonNull Fragment fragment, int frameId) {
    // commit() only schedules the transaction; it runs later on the main thread, not before this
    // method returns.
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // Fragments already in frameId stay, so repeated calls stack fragments in the same container.
    transaction.add(frameId, fragment);
    transaction.commit();
  }

  public static void replaceFragment(@NonNull FragmentManager fragmentManager,
      @NonNull Fragment fragment, int frameId) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // Every fragment currently in frameId is removed before this one is added.
    transaction.replace(frameId, fragment);
    transaction.commit();
  }
}
