// Stand-in for libpag's PAGImageView (org.libpag): an android View that draws nothing. A play
// reports (posted to the view) the start and, for a finite repeat count, runs FRAMES frames at 30 fps,
// reporting each, then the end; an endless one runs until paused, reporting no frames. See PAGFile.java.
package org.libpag;

import android.content.Context;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class PAGImageView extends View {
    public interface PAGImageViewListener {
        void onAnimationStart(PAGImageView view);

        void onAnimationEnd(PAGImageView view);

        void onAnimationCancel(PAGImageView view);

        void onAnimationRepeat(PAGImageView view);

        void onAnimationUpdate(PAGImageView view);
    }

    private static final int FRAMES = 60;
    private final List<PAGImageViewListener> listeners = new ArrayList<>();
    private PAGFile composition;
    private int repeatCount = 1;
    private int scaleMode;
    private int currentFrame;
    private boolean playing;

    public PAGImageView(Context context) {
        super(context);
    }

    public void addListener(PAGImageViewListener listener) {
        listeners.add(listener);
    }

    public void setComposition(PAGFile composition) {
        this.composition = composition;
        currentFrame = 0;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int currentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int currentFrame) {
        this.currentFrame = currentFrame;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Unlike libpag, every play here lasts a fixed 60 frames whatever the file holds: from frame
     * 0, 59 updates 33 ms apart, about two seconds. A repeat count above 1 still plays one pass,
     * with no onAnimationRepeat.
     */
    public void play() {
        if (playing || composition == null) return;
        playing = true;
        if (currentFrame >= FRAMES - 1) currentFrame = 0;
        post(() -> {
            for (PAGImageViewListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationStart(this);
            }
            if (repeatCount > 0) nextFrame();
        });
    }

    private void nextFrame() {
        if (!playing) return;
        if (currentFrame < FRAMES - 1) {
            currentFrame++;
            for (PAGImageViewListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationUpdate(this);
            }
            postDelayed(this::nextFrame, 33);
        } else {
            playing = false;
            for (PAGImageViewListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationEnd(this);
            }
        }
    }

    public void pause() {
        playing = false;
    }
}
