package tv.brid.sdk.lifecycle

/**
 * Something the lifecycle tracker pauses and resumes. One entry per defineType() is kept.
 */
interface Resumable {

    fun defineType(): Int

    fun onPauseEvent()

    fun onResumeEvent(resumeStatus: Int)

    fun release()
}
