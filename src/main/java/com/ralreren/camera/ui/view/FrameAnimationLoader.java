/*
 * Plays a frame-list XML resource on an ImageView in two ways. playFrames parses the list on a
 * background thread, keeping each item's raw image bytes and duration. Then, on the main thread,
 * it runs onStart and shows frames one at a time, decoding the next frame in the background and
 * recycling the previous one, so only the shown frame and the next hold decoded bitmaps.
 * playDrawable parses and decodes every frame up front into an AnimationDrawable and steps through
 * it with delayed posts. In both paths the sequence ends without onEnd if another drawable
 * replaces the ImageView's.
 */
package com.ralreren.camera.ui.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FrameAnimationLoader {
    /**
     * Both runnables run on the main thread because the parsed frames are delivered through a
     * main-looper Handler; onStart fires just before the first frame is set.
     */
    public static void playFrames(int frameListRes, final ImageView imageView, final Runnable onStart, final Runnable onEnd) {
        loadFrameList(frameListRes, imageView.getContext(), new FrameLoadCallback() {
            @Override
            public void onFramesLoaded(List<AnimationFrame> frames) {
                if (onStart != null) onStart.run();
                showFrames(frames, imageView, onEnd);
            }
        });
    }

    private static void loadFrameList(int frameListRes, Context context, FrameLoadCallback callback) {
        parseFrameList(frameListRes, context, callback);
    }

    public interface FrameLoadCallback {
        void onFramesLoaded(List<AnimationFrame> frames);
    }

    /**
     * data holds the still-encoded image bytes, drawable holds a decoded bitmap only while the
     * frame is current or next, and loaded is the handshake flag between the display timer and the
     * background decoder.
     */
    public static class AnimationFrame {
        Drawable drawable;
        byte[] data;
        boolean loaded = false;
        int duration;
    }

    /**
     * Parsing runs off the main thread because it reads every referenced image fully into memory.
     * On an I/O or XML error the callback still receives the items parsed before the failure.
     */
    private static void parseFrameList(final int frameList, final Context context, final FrameLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AnimationFrame> frames = new ArrayList<>();

                XmlResourceParser parser = context.getResources().getXml(frameList);
                try {
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlResourceParser.START_DOCUMENT:
                                break;
                            case XmlResourceParser.START_TAG:
                                if (parser.getName().equals("item")) {
                                    // Each item starts from a 1000 ms default, used when it has no
                                    // duration attribute or its value is not an integer.
                                    int duration = 1000;
                                    byte[] data = null;
                                    for (int index = 0; index < parser.getAttributeCount(); ++index) {
                                        if (parser.getAttributeName(index).equals("drawable")) {
                                            // The compiled reference is read as a string, its
                                            // first character dropped and the rest parsed as a
                                            // decimal resource id; the resource is read raw, so
                                            // decoding waits until showFrame.
                                            int id = Integer.parseInt(parser.getAttributeValue(index).substring(1));
                                            data = IOUtils.toByteArray(context.getResources().openRawResource(id));
                                        } else if (parser.getAttributeName(index).equals("duration")) {
                                            duration = parser.getAttributeIntValue(index, 1000);
                                        }
                                    }

                                    AnimationFrame frame = new AnimationFrame();
                                    frame.data = data;
                                    frame.duration = duration;
                                    frames.add(frame);
                                }
                                break;
                            case XmlResourceParser.END_TAG:
                                break;
                        }
                        eventType = parser.next();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onFramesLoaded(frames);
                    }
                });

            }
        }).start();
    }

    private static void showFrames(final List<AnimationFrame> frames, final ImageView imageView, final Runnable onEnd) {
        showFrame(frames, imageView, onEnd, 0);
    }

    // Shows one frame, frees the previous one and decodes the next; "loaded" marks
    // whichever of the timer and the decoder finishes first, the second one advances.
    private static void showFrame(final List<AnimationFrame> frames, final ImageView imageView, final Runnable onEnd, final int index) {
        // Frame 0 is decoded here, on the main thread, because no earlier step prepared it; every
        // later frame arrives already decoded by the previous call's thread. Once frame N is
        // shown, frame N-1's bitmap is recycled and its flag cleared for reuse.
        final AnimationFrame frame = frames.get(index);
        if (index == 0) {
            frame.drawable = new BitmapDrawable(imageView.getContext().getResources(), BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length));
        } else {
            AnimationFrame lastFrame = frames.get(index - 1);
            ((BitmapDrawable) lastFrame.drawable).getBitmap().recycle();
            lastFrame.drawable = null;
            lastFrame.loaded = false;
        }
        imageView.setImageDrawable(frame.drawable);
        // Handler() binds to the calling thread's looper, which is the main thread here. On the
        // last frame the timer runs onEnd instead of trying to advance.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imageView.getDrawable() == frame.drawable) {
                    if (index + 1 < frames.size()) {
                        AnimationFrame nextFrame = frames.get(index + 1);
                        if (nextFrame.loaded) {
                            showFrame(frames, imageView, onEnd, index + 1);
                        } else {
                            nextFrame.loaded = true;
                        }
                    } else {
                        if (onEnd != null) onEnd.run();
                    }
                }
            }
        }, frame.duration);

        // The next frame decodes while the current one is displayed. Example: with a 100 ms
        // duration and a 30 ms decode, the decoder sets loaded and the timer advances at 100 ms;
        // with a 300 ms decode, the timer sets loaded and the decoder's post advances at 300 ms.
        if (index + 1 < frames.size()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final AnimationFrame nextFrame = frames.get(index + 1);
                    nextFrame.drawable = new BitmapDrawable(imageView.getContext().getResources(), BitmapFactory.decodeByteArray(nextFrame.data, 0, nextFrame.data.length));
                    new Handler(imageView.getContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (nextFrame.loaded) {
                                showFrame(frames, imageView, onEnd, index + 1);
                            } else {
                                nextFrame.loaded = true;
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Runs entirely on the calling thread, which needs a looper for showDrawableFrame's Handler,
     * and decodes every bitmap before the first frame shows; parse and I/O errors reach the caller
     * before onStart runs.
     */
    public static void playDrawable(int frameListRes, ImageView imageView, Runnable onStart, final Runnable onEnd, int defaultFrameRate) throws IOException, XmlPullParserException {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        // The duration carries over between items: an item without a duration attribute reuses the
        // previous item's value, or defaultFrameRate if none came before. Example: durations 50,
        // none, 80 give 50, 50, 80.
        int frameRate = defaultFrameRate;
        XmlResourceParser parser = imageView.getContext().getResources().getXml(frameListRes);
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlResourceParser.START_DOCUMENT:
                    break;
                case XmlResourceParser.START_TAG:
                    if (parser.getName().equals("item")) {
                        Drawable drawable = null;
                        for (int index = 0; index < parser.getAttributeCount(); ++index) {
                            if (parser.getAttributeName(index).equals("drawable")) {
                                int id = Integer.parseInt(parser.getAttributeValue(index).substring(1));
                                byte[] bytes = IOUtils.toByteArray(imageView.getContext().getResources().openRawResource(id));
                                drawable = new BitmapDrawable(imageView.getContext().getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                            } else if (parser.getAttributeName(index).equals("duration")) {
                                // 66 applies only when the attribute is present but not readable
                                // as an integer.
                                frameRate = parser.getAttributeIntValue(index, 66);
                            }
                        }
                        animationDrawable.addFrame(drawable, frameRate);
                    }
                    break;
                case XmlResourceParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }
        if (onStart != null) onStart.run();
        showDrawableFrame(animationDrawable, imageView, onEnd, 0);
    }

    /**
     * Advances by hand, posting one delayed callback per frame with that frame's duration, instead
     * of using AnimationDrawable's own playback.
     */
    private static void showDrawableFrame(final AnimationDrawable animationDrawable, final ImageView imageView, final Runnable onEnd, final int index) {
        final Drawable drawable = animationDrawable.getFrame(index);
        imageView.setImageDrawable(drawable);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imageView.getDrawable() == drawable) {
                    if (index + 1 < animationDrawable.getNumberOfFrames()) {
                        showDrawableFrame(animationDrawable, imageView, onEnd, index + 1);
                    } else {
                        if (onEnd != null) onEnd.run();
                    }
                }
            }
        }, animationDrawable.getDuration(index));
    }

}
