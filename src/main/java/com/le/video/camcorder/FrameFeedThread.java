/*
 * Audio feed loop that runs on its own thread while the owning AudioCapture's capturing flag stays
 * set. Each pass reads one bufferSize chunk from the recorder. When there is no recorder or the
 * read returns nothing, it substitutes silence and sleeps to pace itself. The chunk is then
 * optionally written raw to the owner's output stream and passed to the owner's encoder together
 * with its computed duration.
 */
package com.le.video.camcorder;

import com.le.video.gles.GlUtil;

final class FrameFeedThread extends Thread {
    private AudioCapture owner;

    FrameFeedThread( AudioCapture capture ) {
        this.owner = capture;
    }

    @Override
    public final void run() {
        int bytesRead = 0;
        byte[] audioData = new byte[this.owner.bufferSize];
        byte[] silence = new byte[this.owner.bufferSize];
        long duration = 0;
        for ( int i = 0; i < this.owner.bufferSize; i++ ) {
            silence[i] = 0;
        }
        // Marks when pacing of silent chunks starts; only the silence branch reads and resets it.
        this.owner.startTime = System.nanoTime();
        while ( this.owner.capturing ) {
            if ( this.owner.audioRecord != null ) {
                bytesRead = this.owner.audioRecord.read( audioData, 0, this.owner.bufferSize );
            } else {
                bytesRead = 0;
            }
            // A failed or empty read, or a missing recorder, is replaced by a full buffer of
            // silence.
            if ( bytesRead <= 0 ) {
                System.arraycopy( silence, 0, audioData, 0, this.owner.bufferSize );
                bytesRead = this.owner.bufferSize;
                duration = AudioCapture.bytesPerSecond( bytesRead, this.owner.config );
                // Elapsed time is in microseconds. The wait is capped at one second and converted
                // to milliseconds for sleep, so a remaining value of 23000 sleeps 23 ms.
                long elapsed = (System.nanoTime() - this.owner.startTime) / 1000;
                long remaining = duration - elapsed;
                if ( remaining > 1000000 ) {
                    remaining = 1000000;
                }
                if ( remaining > 0 ) {
                    try {
                        Thread.sleep( remaining / 1000 );
                    } catch ( Exception e ) {
                    }
                }
                // Restarting the clock paces the next silent chunk from now.
                this.owner.startTime = System.nanoTime();
            } else {
                duration = AudioCapture.bytesPerSecond( bytesRead, this.owner.config );
            }
            if ( AudioCapture.isEnabled() ) {
                GlUtil.writeFully( this.owner.outputStream, audioData, bytesRead );
            }
            this.owner.encoder.encodeAudio( audioData, bytesRead, duration );
        }
    }
}
