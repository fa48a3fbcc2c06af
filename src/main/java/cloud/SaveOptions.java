package cloud;

import cn.leancloud.LCSaveOption;

/**
 * How an object is saved: fetchWhenSave returns the stored fields; keepAlive keeps the request
 * going when the screen that started it goes away.
 */
public class SaveOptions extends LCSaveOption {
    private boolean keepAlive;

    public SaveOptions() {
        super();
    }

    public SaveOptions setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }
}
