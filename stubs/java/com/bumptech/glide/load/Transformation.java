// Stand-in for Glide 3's com.bumptech.glide.load.Transformation; a subtype of the obfuscated f, so
// both array forms the callers pass reach the same builder method.
package com.bumptech.glide.load;

public interface Transformation<T> extends f {
}
