/*
 * Stand-in for Matisse's GlideEngine (not served by any registry): the image loader Matisse's own
 * grid would use. The stand-in hands picking on to the system picker, which draws its own
 * thumbnails, so this engine has nothing to load.
 */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
