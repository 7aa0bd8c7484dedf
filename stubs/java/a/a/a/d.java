/*
 * Stand-in for the ffmpeg library's response handler, under its shrunk names.
 */
package a.a.a;

public class d {

    /** Started. */
    public void a() {
    }

    /** A line of ffmpeg's output. */
    public void c(String line) {
    }

    /** ffmpeg exited with 0; its whole output. */
    public void b(String output) {
    }

    /** ffmpeg failed; its whole output. */
    public void a(String output) {
    }

    /** Finished, after success or failure. */
    public void b() {
    }
}
