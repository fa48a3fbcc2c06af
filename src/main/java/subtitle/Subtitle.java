/*
 * Subtitle container extending SubtitleBase with an int source type, annotated SubTitleSource and
 * defaulting to zero, plus its getter and setter.
 */
package subtitle;

import com.jallarix.common.model.SubTitleSource;

import subtitlecore.SubtitleBase;

public class Subtitle extends SubtitleBase {

    @SubTitleSource
    public int sourceType = 0;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

}
