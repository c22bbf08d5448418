// Stand-in for EpMedia's EpVideo: one input file and the edits asked of it (time range, crop, rotation).
package VideoHandle;

public class EpVideo {

    private final String videoPath;
    /** Clip range in seconds; a negative start means the whole file. */
    float clipStart = -1;
    float clipEnd = -1;
    boolean cropped;
    int rotation;
    boolean mirror;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void clip(float start, float end) {
        clipStart = start;
        clipEnd = end;
    }

    /** Keeps only the width x height region at (x, y); that needs re-encoding, see EpEditor. */
    public void crop(int width, int height, int x, int y) {
        // Width, height, x and y are ignored in this stub; EpMedia's EpVideo keeps them for its
        // crop filter.
        cropped = true;
    }

    /** Turns the picture by the given degrees, mirrored left to right when mirror is set. */
    public void rotation(int rotation, boolean mirror) {
        this.rotation = rotation;
        this.mirror = mirror;
    }
}
