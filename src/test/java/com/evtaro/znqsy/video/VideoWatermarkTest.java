/*
 * Robolectric tests of the video watermark screens and of isMaxVideo. video() encodes synthetic
 * grey clips with JCodec, and frames() and audio() read a file back as first-plane bytes per frame
 * and as raw audio packets. save() first needs a save with no input to raise the expected prompt
 * toast. Then, once the input predicate holds, a second save must write an MP4 of the checked
 * rate, size and frame count.
 */
package com.evtaro.znqsy.video;

import static android.view.MotionEvent.*;
import static com.evtaro.znqsy.utils.VideoUtils.*;
import static org.jcodec.common.io.NIOUtils.*;
import static org.jcodec.containers.mp4.demuxer.MP4Demuxer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.app.Activity;
import android.content.Intent;
import android.os.*;
import android.widget.EditText;
import com.evtaro.andqsy.*;
import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;
import com.evtaro.znqsy.weiget.RectSelectView;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.function.*;
import org.jcodec.api.*;
import org.jcodec.common.*;
import org.jcodec.common.model.*;
import org.jcodec.containers.mp4.MP4TrackType;
import org.jcodec.containers.mp4.demuxer.*;
import org.jcodec.containers.mp4.muxer.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoWatermarkTest {
    /** n grey frames at 10 fps. */
    public static String video(int w, int h, int n, IntBinaryOperator grey) throws Exception {
        File f = File.createTempFile("vid", ".mp4");
        SequenceEncoder se = SequenceEncoder.createWithFps(writableChannel(f), new Rational(10, 1));
        Picture p = Picture.create(w, h, ColorSpace.RGB);
        byte[] d = p.getPlaneData(0);
        // i / 3 is the pixel index, three RGB bytes each, which w splits into x and y; all three
        // bytes get the grey minus 128 because JCodec keeps samples as signed bytes, so grey 200
        // is stored as 72.
        for (int i = 0; i < d.length; i++) d[i] = (byte) (grey.applyAsInt(i / 3 % w, i / 3 / w) - 128);
        for (int i = 0; i < n; i++) se.encodeNativeFrame(p);
        se.finish();
        return f.getPath();
    }

    static List<byte[]> frames(String f) throws Exception {
        FrameGrab g = FrameGrab.createFrameGrab(readableFileChannel(f));
        List<byte[]> out = new ArrayList<>();
        // Reads until getNativeFrame gives null; the tests index each copied plane one byte per
        // pixel, row after row of 64.
        for (Picture p; (p = g.getNativeFrame()) != null; ) out.add(p.getPlaneData(0).clone());
        return out;
    }

    static List<ByteBuffer> audio(String f) throws Exception {
        List<ByteBuffer> out = new ArrayList<>();
        DemuxerTrack t = createRawMP4Demuxer(readableFileChannel(f)).getAudioTracks().get(0);
        for (Packet p; (p = t.nextFrame()) != null; ) out.add(p.getData());
        return out;
    }

    /** Save toasts without input; with input (true once given) it writes a 64x48 10 fps MP4 of 10 frames to DCIM. */
    static String save(Class<? extends Activity> c, String v, String toast, Predicate<Activity> input) throws Exception {
        Activity a = Robolectric.buildActivity(c, new Intent().putExtra("path", v)).setup().get();
        // With no input, save is clicked again until the latest toast is the expected prompt; the
        // assertion after it fails the test if that toast never came.
        Flows.waitFor(() -> a.findViewById(R.id.btn_save).performClick() && toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Input and save are retried together, so the predicate may answer false until the screen
        // is ready.
        Flows.waitFor(() -> input.test(a) && a.findViewById(R.id.btn_save).performClick());
        Flows.waitFor(a::isFinishing);
        String out = Flows.dcim()[0].getPath();
        DemuxerTrackMeta m = MP4Demuxer.createMP4Demuxer(readableFileChannel(out)).getVideoTrack().getMeta();
        // Frames over duration must be 10 per second, as 10 frames over 1.0 s give.
        assertEquals(10, m.getTotalFrames() / m.getTotalDuration(), 0.01);
        assertEquals(new Size(64, 48).toString(), m.getVideoCodecMeta().getSize().toString());
        assertEquals(10, frames(out).size());
        return out;
    }

    @Test public void addDrawsOutlinedTextAndKeepsAudio() throws Exception {
        // The left half is grey 200 and the right half 50; va holds the same video packets copied
        // into a new MP4, plus an AAC track.
        String v = video(64, 48, 10, (x, y) -> x < 32 ? 200 : 50), va = v + ".mp4";
        MP4Muxer m = MP4Muxer.createMP4MuxerToChannel(writableFileChannel(va));
        AbstractMP4DemuxerTrack t = createRawMP4Demuxer(readableFileChannel(v)).getTracks().get(0);
        m.addTrack(new CodecMP4MuxerTrack(1, MP4TrackType.VIDEO, null)).addSampleEntry(t.getSampleEntries()[0]);
        for (Packet p; (p = t.nextFrame()) != null; ) m.getVideoTrack().addFrame(p);
        // Five AAC frames whose timestamps step by 1024 in a 44100 timescale, 1024 samples each.
        MuxerTrack at = m.addCompressedAudioTrack(Codec.AAC, AudioFormat.MONO_44K_S16_LE);
        for (int i = 0; i < 5; i++) // ADTS header (44.1 kHz mono, 11 bytes), 4 bytes
            at.addFrame(Packet.createPacket(ByteBuffer.wrap(new byte[]{-1, -15, 80, 64, 1, 127, -4, 1, 2, 3, (byte) i}),
                    i * 1024, 44100, 1024, i, Packet.FrameType.KEY, null));
        m.finish();
        String out = save(VideoAddWMActivity.class, va, "请输入水印文字", a -> {
            ((EditText) a.findViewById(R.id.et_watermark)).setText("WMWM");
            return true;
        });
        byte[] src = frames(v).get(0);
        for (byte[] f : frames(out)) {
            boolean outline = false, fill = false;
            for (int i = 0; i < f.length; i++) {
                // A pixel over 80 darker than the source on the light left half shows the outline,
                // and one over 80 lighter on the dark right half shows the fill; both must appear
                // in every frame.
                outline |= i % 64 < 32 && f[i] < src[i] - 80;
                fill |= i % 64 >= 32 && f[i] > src[i] + 80;
            }
            assertTrue(outline && fill);
            assertEquals(src[0], f[0], 6);
        }
        // The audio packets must equal the source's byte for byte.
        assertEquals(audio(va), audio(out));
    }

    @Test public void removeFillsTheDraggedRect() throws Exception {
        // A bright 16x16 mark at x 24..39, y 16..31 on grey 100.
        String v = video(64, 48, 10, (x, y) -> x >= 24 && x < 40 && y >= 16 && y < 32 ? 250 : 100);
        String out = save(VideoRmWMActivity.class, v, "请框选水印区域", a -> {
            RectSelectView r = a.findViewById(R.id.rect_view);
            if (r.getDrawable() == null) return false;
            // s turns video pixels into drawable pixels; the frame (20,12)-(44,36) encloses the
            // mark with a 4 pixel margin, and the image matrix maps it to view coordinates.
            float s = r.getDrawable().getIntrinsicWidth() / 64f;
            float[] p = {20 * s, 12 * s, 44 * s, 36 * s};
            r.getImageMatrix().mapPoints(p);
            r.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, p[0], p[1], 0));
            return r.dispatchTouchEvent(obtain(0, 0, ACTION_UP, p[2], p[3], 0));
        });
        byte[] src = frames(v).get(0);
        for (byte[] f : frames(out)) {
            // Index 24 * 64 + 32 is pixel (32, 24), inside the mark; it must be back to the
            // background value within 8.
            assertEquals(src[0], f[24 * 64 + 32], 8);
            assertEquals(src[0], f[0], 6);
        }
    }

    @Test public void isMaxVideoPastFullHd() throws Exception {
        assertFalse(isMaxVideo(video(1920, 1080, 1, (x, y) -> 0)));
        // 1936x1080 is over on width by 16, and 1088x1200 is over on height while under
        // 1920x1080's area (about 1.31 against 2.07 million pixels).
        assertTrue(isMaxVideo(video(1936, 1080, 1, (x, y) -> 0)));
        assertTrue(isMaxVideo(video(1088, 1200, 1, (x, y) -> 0)));
    }
}
