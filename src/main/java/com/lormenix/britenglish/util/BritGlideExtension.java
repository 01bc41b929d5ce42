package com.lormenix.britenglish.util;

import com.bumptech.glide.annotation.GlideExtension;

/**
 * Class for extending the Glide API.
 */
@GlideExtension
public final class BritGlideExtension {

  /**
   * The class holds only static members, so it is never instantiated.
   */
  private BritGlideExtension() {}

}
