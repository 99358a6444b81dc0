// Stand-in for Matisse's GlideEngine (com.zhihu.android:matisse), which the Maven registries used
// here do not serve. It loads the thumbnails of Matisse's own grid; the system picker that stands
// in for that grid draws its own, so there is nothing for it to do.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
