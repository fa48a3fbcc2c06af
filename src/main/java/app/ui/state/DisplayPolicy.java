package app.ui.state;

/**
 * Declaration order fixes ordinal(), so reordering changes any values based on ordinals.
 */
public enum DisplayPolicy {
    /**
     * 始终显示
     */
    ALWAYS,

    /**
     * 状态未知
     */
    UNKNOWN,

    /**
     * 可能显示
     */
    MAYBE,

    /**
     * 从不显示
     */
    NEVER,
}
