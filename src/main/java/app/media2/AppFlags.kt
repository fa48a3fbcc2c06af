package app.media2

/**
 * Switches for testing the app: showAllResources shows every resource type whatever the review
 * state of the config. Off unless set.
 */
object AppFlags {
    @JvmField
    var showAllResources = false
}
