package com.evtaro.znqsy.utils;

import android.graphics.Bitmap;

import org.jcodec.api.FrameGrab;
import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.*;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.*;
import org.jcodec.containers.mp4.demuxer.*;
import org.jcodec.containers.mp4.muxer.*;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.nio.ByteBuffer;

/** Video size check, first frame and the frame-by-frame H.264 MP4 re-encode of the video tools (jcodec). */
public class VideoUtils {
    /** Changes one frame in place. */
    public interface FrameEditor {
        void edit(Bitmap frame);
    }

    /**
     * True past 1920x1080 either way round; throws when the file is no readable video. The track's
     * size is used: getMediaInfo().getDim() is the coded size (1080 is coded as 1088).
     */
    public static boolean isMaxVideo(String path) throws Exception {
        try (SeekableByteChannel ch = NIOUtils.readableFileChannel(path)) {
            Size s = FrameGrab.createFrameGrab(ch).getVideoTrack().getMeta().getVideoCodecMeta().getSize();
            return Math.max(s.getWidth(), s.getHeight()) > 1920 || Math.min(s.getWidth(), s.getHeight()) > 1080;
        }
    }

    public static Bitmap firstFrame(String path) throws Exception {
        try (SeekableByteChannel ch = NIOUtils.readableFileChannel(path)) {
            return toBitmap(FrameGrab.createFrameGrab(ch).getNativeFrame(), null);
        }
    }

    /**
     * Decodes each frame of src, lets editor change it and encodes it to dst at the source's size
     * and frame rate; the audio tracks' packets are copied as they are.
     */
    public static void transcode(String src, String dst, FrameEditor editor) throws Exception {
        new File(dst).getParentFile().mkdirs();
        try (SeekableByteChannel in = NIOUtils.readableFileChannel(src); SeekableByteChannel raw = NIOUtils.readableFileChannel(src);
             SeekableByteChannel out = NIOUtils.writableFileChannel(dst)) {
            FrameGrab grab = FrameGrab.createFrameGrab(in);
            MP4Demuxer demuxer = MP4Demuxer.createRawMP4Demuxer(raw);
            AbstractMP4DemuxerTrack vt = (AbstractMP4DemuxerTrack) demuxer.getVideoTrack();
            int ts = (int) vt.getTimescale();
            long dur = Math.max(1, Math.round(vt.getMeta().getTotalDuration() * ts / Math.max(1, vt.getMeta().getTotalFrames())));
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(out);
            H264Encoder encoder = H264Encoder.createH264Encoder();
            MuxerTrack track = null;
            Bitmap bmp = null;
            Picture pic, yuv = null, yuvJ = null;
            for (long i = 0; (pic = grab.getNativeFrame()) != null; i++) {
                editor.edit(bmp = toBitmap(pic, bmp));
                int w = bmp.getWidth(), h = bmp.getHeight();
                int[] px = new int[w * h];
                bmp.getPixels(px, 0, w, 0, 0, w, h);
                Picture rgb = Picture.create(w, h, ColorSpace.RGB);
                byte[] d = rgb.getPlaneData(0);
                for (int j = 0; j < px.length * 3; j++) d[j] = (byte) ((px[j / 3] >> 16 - j % 3 * 8 & 0xff) - 128);
                if (track == null) {
                    // Decoders read a stream without a range flag as limited-range YUV420, but the
                    // encoder only takes full-range YUV420J: giving it limited-range planes keeps
                    // the levels (full range darkens dark tones on each pass).
                    yuv = Picture.create(w, h, ColorSpace.YUV420);
                    yuvJ = Picture.createPicture(w, h, yuv.getData(), ColorSpace.YUV420J);
                    track = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(rgb.getSize(), ColorSpace.YUV420));
                }
                ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420).transform(rgb, yuv);
                VideoEncoder.EncodedFrame f = encoder.encodeFrame(yuvJ, ByteBuffer.allocate(encoder.estimateBufferSize(yuvJ)));
                track.addFrame(Packet.createPacket(f.getData(), i * dur, ts, dur, i,
                        f.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
            }
            for (DemuxerTrack t : demuxer.getAudioTracks()) {
                AbstractMP4DemuxerTrack at = (AbstractMP4DemuxerTrack) t;
                CodecMP4MuxerTrack mt = muxer.addTrack(new CodecMP4MuxerTrack(muxer.getNextTrackId(), at.getType(), null));
                mt.addSampleEntry(at.getSampleEntries()[0]);
                for (Packet p; (p = at.nextFrame()) != null; ) mt.addFrame(p);
            }
            muxer.finish();
        }
    }

    private static Bitmap toBitmap(Picture pic, Bitmap reuse) {
        Picture rgb = Picture.create(pic.getWidth(), pic.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(pic.getColor(), ColorSpace.RGB).transform(pic, rgb);
        rgb.setCrop(pic.getCrop());
        rgb = rgb.cropped();
        int w = rgb.getWidth(), h = rgb.getHeight();
        byte[] d = rgb.getPlaneData(0);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++)
            px[i] = 0xff000000 | (d[3 * i] + 128) << 16 | (d[3 * i + 1] + 128) << 8 | (d[3 * i + 2] + 128);
        Bitmap bmp = reuse != null ? reuse : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.setPixels(px, 0, w, 0, 0, w, h);
        return bmp;
    }
}
