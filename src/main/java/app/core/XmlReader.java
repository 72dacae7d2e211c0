/*
 * Holds a nullable pull parser that the constructor leaves null, ignoring its argument.
 */
package app.core;

import androidx.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;

public final class XmlReader {
    @Nullable
    public XmlPullParser parser;

    public XmlReader(SplitAssets resources) {
    }
}
