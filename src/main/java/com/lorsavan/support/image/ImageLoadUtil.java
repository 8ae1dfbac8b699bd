package com.lorsavan.support.image;

/**
 * Another name of {@link ImageLoader}.
 */
public class ImageLoadUtil extends ImageLoader {
}
