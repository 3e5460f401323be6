// Replacement for Matisse's MimeType: the media kinds the picker lists, matched by file extension.
package com.zhihu.matisse;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public enum MimeType {
    PNG("png"), JPEG("jpg", "jpeg"), MP4("mp4");
    public final List<String> extensions;

    MimeType(String... extensions) { this.extensions = Arrays.asList(extensions); }

    public static Set<MimeType> of(MimeType first, MimeType... rest) { return EnumSet.of(first, rest); }
}
