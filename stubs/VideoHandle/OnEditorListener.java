// Stand-in for EpMedia's OnEditorListener: the outcome and progress of an EpEditor job.
package VideoHandle;

public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    /** Share of the job done so far, from 0 to 1. */
    void onProgress(float progress);
}
