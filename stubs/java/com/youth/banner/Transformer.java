/*
 * Stand-in for Banner's page transformers (com.youth.banner.Transformer): the names the app passes to
 * setBannerAnimation.
 */
package com.youth.banner;

/**
 * These are plain ints here, while the library's fields are PageTransformer classes.
 */
public class Transformer {
    public static final int Default = 0;
    public static final int DepthPage = 1;
}
