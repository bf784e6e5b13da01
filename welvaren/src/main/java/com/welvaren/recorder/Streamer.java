package com.welvaren.recorder;

import android.media.MediaCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns the microphone's PCM and the encoder's H.264 into FLV audio and video tags for the muxer.
 * Audio goes out as linear PCM, 16-bit 44.1 kHz stereo, as it was recorded.
 */
public class Streamer {

    /** FLV sound format 3 (linear PCM, little endian), rate 3 (44 kHz), 16-bit, stereo. */
    private static final byte PCM_HEADER = (3 << 4) | (3 << 2) | (1 << 1) | 1;

    private final FlvMuxer muxer;
    private boolean videoStarted = false;

    public Streamer(FlvMuxer muxer) {
        this.muxer = muxer;
    }

    public void writeAudio(byte[] pcm, int length) {
        byte[] tag = new byte[1 + length];
        tag[0] = PCM_HEADER;
        System.arraycopy(pcm, 0, tag, 1, length);
        muxer.writeTag(FlvMuxer.AUDIO, tag, tag.length);
    }

    /**
     * One encoder output buffer (Annex B): the codec config (SPS, PPS) becomes the AVC sequence
     * header, any other buffer a frame of length-prefixed NAL units.
     */
    synchronized void writeVideo(ByteBuffer data, MediaCodec.BufferInfo info) {
        byte[] annexB = new byte[info.size];
        data.position(info.offset);
        data.get(annexB);
        ByteArrayOutputStream tag = new ByteArrayOutputStream();
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            byte[] sps = null;
            byte[] pps = null;
            for (int[] nal : nalUnits(annexB)) {
                int type = annexB[nal[0]] & 0x1F;
                if (type == 7) {
                    sps = copy(annexB, nal);
                } else if (type == 8) {
                    pps = copy(annexB, nal);
                }
            }
            if (sps == null || pps == null || sps.length < 4) {
                return;
            }
            tag.write(new byte[]{0x17, 0, 0, 0, 0, 1, sps[1], sps[2], sps[3], (byte) 0xFF, (byte) 0xE1}, 0, 11);
            writeWithLength(tag, sps, 2);
            tag.write(1);
            writeWithLength(tag, pps, 2);
            videoStarted = true;
        } else {
            boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
            tag.write(new byte[]{key ? (byte) 0x17 : 0x27, 1, 0, 0, 0}, 0, 5);
            for (int[] nal : nalUnits(annexB)) {
                writeWithLength(tag, copy(annexB, nal), 4);
            }
        }
        muxer.writeTag(FlvMuxer.VIDEO, tag.toByteArray(), tag.size());
    }

    /**
     * At least 0 while the muxer is connected, -1 otherwise.
     */
    public int getStatus() {
        return muxer.isConnected() ? 0 : -1;
    }

    /**
     * Ends the video sequence (AVC end of sequence) if one was sent; the next session starts anew.
     */
    public synchronized void close() {
        if (videoStarted) {
            byte[] end = {0x17, 2, 0, 0, 0};
            muxer.writeTag(FlvMuxer.VIDEO, end, end.length);
            videoStarted = false;
        }
    }

    /** Start and end of each NAL unit between Annex B start codes (00 00 01 or 00 00 00 01). */
    private static List<int[]> nalUnits(byte[] b) {
        List<int[]> units = new ArrayList<>();
        int start = -1;
        for (int i = 0; i + 2 < b.length; i++) {
            if (b[i] == 0 && b[i + 1] == 0 && b[i + 2] == 1) {
                int end = start >= 0 && b[i - 1] == 0 ? i - 1 : i;
                if (start >= 0 && end > start) {
                    units.add(new int[]{start, end});
                }
                start = i + 3;
                i += 2;
            }
        }
        if (start >= 0 && start < b.length) {
            units.add(new int[]{start, b.length});
        }
        return units;
    }

    private static byte[] copy(byte[] b, int[] range) {
        return Arrays.copyOfRange(b, range[0], range[1]);
    }

    private static void writeWithLength(ByteArrayOutputStream out, byte[] unit, int lengthBytes) {
        for (int shift = 8 * (lengthBytes - 1); shift >= 0; shift -= 8) {
            out.write(unit.length >> shift);
        }
        out.write(unit, 0, unit.length);
    }
}
