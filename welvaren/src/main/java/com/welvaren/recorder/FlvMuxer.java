/*
 * Speaks enough RTMP to publish. start opens a TCP or TLS socket, shakes hands, raises the
 * outgoing chunk size and runs connect, createStream and publish, reading chunked AMF0 replies
 * until each transaction is answered. Once start succeeds, setVideoSize and writeTag send FLV tag
 * bodies, each on the chunk stream numbered like its tag type. A write error closes the socket and
 * reports through MuxerCallback. start, stop and writeTag hold the same lock, so tags and the
 * closing deleteStream never interleave on the socket, and the connected flag gates every tag.
 */
package com.welvaren.recorder;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocketFactory;

/**
 * Publishes FLV tags to an RTMP server. start does the handshake, connect, createStream and
 * publish of the stream named in the address; each tag then goes out as one RTMP message whose
 * timestamp is the time since publishing began. stop deletes the stream and closes the connection.
 */
public class FlvMuxer {

    /**
     * Message types of audio and video tags; writeTag also uses each type as the chunk stream id.
     */
    static final int AUDIO = 8;
    static final int VIDEO = 9;
    private static final int SET_CHUNK_SIZE = 1;
    private static final int DATA = 18;
    private static final int COMMAND = 20;
    /**
     * Outgoing chunk size, announced right after the handshake. The output buffer of CHUNK_SIZE +
     * 16 holds one full chunk plus the largest header written: a 12-byte type 0 header and a
     * 4-byte extended timestamp.
     */
    private static final int CHUNK_SIZE = 4096;
    /**
     * Used both as the connect timeout and as the socket read timeout.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Groups: 1 the scheme, 2 the host, 3 an optional port, 4 the app, 5 the stream name. Because
     * .+ is greedy, the app takes every path segment but the last: for a path a/b/c the app is a/b
     * and the stream is c.
     */
    private static final Pattern RTMP_URL = Pattern.compile("(rtmps?)://([^/:]+)(?::(\\d+))?/(.+)/([^/]+)");

    private final MuxerCallback callback;

    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    /**
     * The server's chunk size: 128 at the start of each connection, then whatever its
     * SET_CHUNK_SIZE messages say.
     */
    private int inChunkSize;
    /**
     * Partial-message state for each incoming chunk stream id, because types 1 to 3 headers reuse
     * fields from earlier chunks.
     */
    private final Map<Integer, InStream> inStreams = new HashMap<>();
    /**
     * Message stream id from the createStream reply; tags and deleteStream are sent on it.
     */
    private int streamId;
    private long startNanos;
    /**
     * Volatile so isConnected on another thread sees close at once. It is true only between a
     * successful start and stop, close or a write error.
     */
    private volatile boolean connected = false;

    /** What the last chunk header of one incoming chunk stream said, and the message it is filling. */
    private static class InStream {
        int length;
        int type;
        boolean extendedTime;
        /**
         * Null between messages; the next chunk on this stream starts a new message of length
         * bytes.
         */
        byte[] message;
        int received;
    }

    public FlvMuxer(MuxerCallback callback) {
        this.callback = callback;
    }

    /**
     * Connects to rtmp://host[:port]/app/stream (or rtmps://) and publishes stream live.
     */
    public synchronized void start(String rtmpUrl) throws IOException {
        // A null address becomes an empty string, so it fails the match with an IOException
        // instead of a NullPointerException.
        Matcher url = RTMP_URL.matcher(rtmpUrl == null ? "" : rtmpUrl);
        if (!url.matches()) {
            throw new IOException("not an RTMP address: " + rtmpUrl);
        }
        boolean tls = url.group(1).equals("rtmps");
        String host = url.group(2);
        // An explicit port wins; otherwise rtmps uses 443 and rtmp uses 1935.
        int port = url.group(3) != null ? Integer.parseInt(url.group(3)) : tls ? 443 : 1935;
        String app = url.group(4);
        // tcUrl is the address without "/" and the stream name. An address ending in /live/abc
        // gives one ending in /live.
        String tcUrl = rtmpUrl.substring(0, rtmpUrl.length() - url.group(5).length() - 1);
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            if (tls) {
                // TLS is layered over the already connected socket, so the connect timeout covers
                // the TCP step. autoClose true makes closing the TLS socket close the TCP one too.
                socket = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, port, true);
            }
            // With a read timeout, a silent server makes readFully throw, which fails start,
            // instead of blocking forever.
            socket.setSoTimeout(TIMEOUT_MS);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), CHUNK_SIZE + 16));
            handshake();
            // Incoming state is reset because the server starts each connection at 128, and
            // partial messages from a former connection would corrupt the new one.
            inChunkSize = 128;
            inStreams.clear();
            // CHUNK_SIZE >> 8 is 16, so the bytes 0, 0, 16, 0 read as 4096 big-endian. The message
            // goes on chunk stream 2 with message stream 0, as protocol control messages do.
            byte[] chunkSize = {0, 0, CHUNK_SIZE >> 8, 0};
            writeMessage(2, SET_CHUNK_SIZE, 0, 0, chunkSize, chunkSize.length);

            writeCommand(0, "connect", 1, new Object[]{"app", app, "type", "nonprivate",
                    "flashVer", "FMLE/3.0 (compatible; FMSc/1.0)", "tcUrl", tcUrl});
            readReply(1);
            writeCommand(0, "createStream", 2, null);
            // The _result is name, transaction, command object, then the new stream id at index 3.
            // readAmf returns it as a Double, hence Number.
            streamId = ((Number) readReply(2).get(3)).intValue();
            writeCommand(streamId, "publish", 0, null, url.group(5), "live");
            // The onStatus reply's fourth value is an info object; only the code
            // NetStream.Publish.Start counts as publishing.
            Object code = ((Map<?, ?>) readReply(0).get(3)).get("code");
            if (!"NetStream.Publish.Start".equals(code)) {
                throw new IOException("publish refused: " + code);
            }
        } catch (IOException | RuntimeException e) {
            close();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        // The clock starts only after publish is accepted, and connected is set last, so writeTag
        // drops any tag that comes before.
        startNanos = System.nanoTime();
        connected = true;
        callback.onConnected(rtmpUrl);
    }

    /**
     * Sends the stream's onMetaData: this frame size, H.264 video and 16-bit 44.1 kHz stereo PCM.
     */
    public void setVideoSize(int width, int height) {
        // The @setDataFrame wrapper asks the server to keep the onMetaData object for players. As
        // a tag it is dropped unless start has already succeeded.
        byte[] meta = amf("@setDataFrame", "onMetaData", new Object[]{"width", width, "height", height,
                "videocodecid", 7, "audiocodecid", 3, "audiosamplerate", 44100, "audiosamplesize", 16,
                "stereo", true});
        writeTag(DATA, meta, meta.length);
    }

    /**
     * Ends the stream (deleteStream) and closes the connection. Tags written after this are dropped.
     */
    public synchronized void stop() {
        if (connected) {
            try {
                // Sent on message stream 0 with transaction 0 and a null command object, naming
                // the published stream id.
                writeCommand(0, "deleteStream", 0, null, streamId);
            } catch (IOException e) {
                Log.w("FlvMuxer", "deleteStream not sent", e);
            }
            // Only a connection that was up reports onDisconnected, so a second stop, or a stop
            // after a write error, reports nothing more.
            callback.onDisconnected();
        }
        close();
    }

    boolean isConnected() {
        return connected;
    }

    /** Sends one FLV tag body (type AUDIO, VIDEO or DATA) while connected. */
    synchronized void writeTag(int type, byte[] body, int length) {
        if (!connected) {
            return;
        }
        try {
            // The timestamp is milliseconds since publishing began: a tag 2.5 s after start
            // carries 2500.
            writeMessage(type, type, streamId, (System.nanoTime() - startNanos) / 1000000, body, length);
        } catch (IOException e) {
            // Closing first clears connected, so later tags are dropped and onError fires only
            // once for the connection.
            close();
            callback.onError(e);
        }
    }

    private void close() {
        // Clearing the flag before closing stops other writers at once; calling close again only
        // finds socket null.
        connected = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already gone
            }
            socket = null;
        }
    }

    /** The plain handshake: C0+C1 (time and zero, then random bytes), S0+S1, C2 echoing S1, S2. */
    private void handshake() throws IOException {
        byte[] c0c1 = new byte[1 + 1536];
        new Random().nextBytes(c0c1);
        // C0 is version 3. C1's first eight bytes, a time and a zero field, are set to zero; the
        // remaining 1528 bytes stay random.
        c0c1[0] = 3;
        for (int i = 1; i < 9; i++) {
            c0c1[i] = 0;
        }
        out.write(c0c1);
        out.flush();
        byte[] s0s1 = new byte[1 + 1536];
        in.readFully(s0s1);
        if (s0s1[0] != 3) {
            throw new IOException("RTMP version " + s0s1[0]);
        }
        // C2 is S1 echoed back, taken from after S0's single version byte.
        out.write(s0s1, 1, 1536);
        out.flush();
        // S2 is read so the stream is positioned after it, but it is not checked.
        in.readFully(new byte[1536]);
    }

    private void writeCommand(int messageStreamId, Object... values) throws IOException {
        byte[] body = amf(values);
        writeMessage(COMMAND, COMMAND, messageStreamId, 0, body, body.length);
    }

    /**
     * Writes one message: a type 0 chunk header, then the body in chunks of CHUNK_SIZE, each after
     * the first with a type 3 header.
     */
    private void writeMessage(int chunkStreamId, int type, int messageStreamId, long time,
                              byte[] body, int length) throws IOException {
        // From 0xFFFFFF (16777215 ms, about 4.66 hours) on, the 24-bit field holds 0xFFFFFF and
        // the full time follows every chunk header as a 4-byte extended timestamp.
        boolean extendedTime = time >= 0xFFFFFF;
        // A one-byte basic header with format 0 holds chunk stream ids 2 to 63; every id used here
        // (2, 8, 9, 18, 20) fits.
        out.writeByte(chunkStreamId);
        writeInt24((int) Math.min(time, 0xFFFFFF));
        writeInt24(length);
        out.writeByte(type);
        // RTMP stores the message stream id little-endian, while writeInt is big-endian, hence
        // reverseBytes.
        out.writeInt(Integer.reverseBytes(messageStreamId));
        // "|| offset == 0" makes an empty body still go through one pass. A body of 10000 bytes
        // goes out as 4096, 4096 and 1808 bytes, the last two after a one-byte header.
        for (int offset = 0; offset < length || offset == 0; offset += CHUNK_SIZE) {
            if (offset > 0) {
                // 0xC0 sets the two format bits to 3: same stream, no new header fields.
                out.writeByte(0xC0 | chunkStreamId);
            }
            if (extendedTime) {
                out.writeInt((int) time);
            }
            out.write(body, offset, Math.min(CHUNK_SIZE, length - offset));
        }
        out.flush();
    }

    private void writeInt24(int value) throws IOException {
        out.writeByte(value >> 16);
        // writeShort keeps the low 16 bits, so together with the top byte all 24 bits go out
        // big-endian.
        out.writeShort(value);
    }

    /**
     * Reads commands until the _result of transaction (or, for transaction 0, an onStatus) comes.
     */
    private List<Object> readReply(int transaction) throws IOException {
        while (true) {
            List<Object> command = readCommand();
            Object name = command.get(0);
            // Transaction 0 waits for any onStatus. Other transactions wait for a command of at
            // least four values whose second is that number. Everything else is skipped.
            if (transaction == 0 ? "onStatus".equals(name)
                    : command.size() > 3 && ((Number) command.get(1)).intValue() == transaction) {
                // An _error answering the transaction fails start, and its info object goes into
                // the message.
                if ("_error".equals(name)) {
                    throw new IOException("RTMP error: " + command.get(3));
                }
                return command;
            }
        }
    }

    /** Reads chunks until a whole AMF0 command message has come; follows the server's chunk size. */
    private List<Object> readCommand() throws IOException {
        while (true) {
            // The top two bits are the header format and the low six the chunk stream id. Ids 0
            // and 1 announce a one- or two-byte extended id: 64 plus that byte, or 64 plus a
            // little-endian 16-bit value. For example 0x43 is format 1 on chunk stream 3.
            int basic = in.readUnsignedByte();
            int format = basic >> 6;
            int chunkStreamId = basic & 0x3F;
            if (chunkStreamId == 0) {
                chunkStreamId = 64 + in.readUnsignedByte();
            } else if (chunkStreamId == 1) {
                chunkStreamId = 64 + in.readUnsignedByte() + (in.readUnsignedByte() << 8);
            }
            InStream stream = inStreams.get(chunkStreamId);
            if (stream == null) {
                stream = new InStream();
                inStreams.put(chunkStreamId, stream);
            }
            // Format 0 carries time, length, type and message stream id; format 1 drops the stream
            // id; format 2 carries only time; format 3 reuses everything.
            if (format < 3) {
                int time = readInt24();
                if (format < 2) {
                    stream.length = readInt24();
                    stream.type = in.readUnsignedByte();
                    if (format == 0) {
                        // The incoming message stream id is read past and not kept.
                        in.readInt();
                    }
                }
                // The extended flag comes from the latest 24-bit field and carries over to format
                // 3 chunks, which read the 4-byte extension too.
                stream.extendedTime = time == 0xFFFFFF;
            }
            if (stream.extendedTime) {
                in.readInt();
            }
            if (stream.message == null) {
                stream.message = new byte[stream.length];
                stream.received = 0;
            }
            // At most inChunkSize bytes per chunk: a 300-byte message at 128 arrives as 128, 128
            // and 44 bytes over three chunks.
            int size = Math.min(inChunkSize, stream.length - stream.received);
            in.readFully(stream.message, stream.received, size);
            stream.received += size;
            if (stream.received < stream.length) {
                continue;
            }
            byte[] message = stream.message;
            stream.message = null;
            if (stream.type == SET_CHUNK_SIZE) {
                // A new chunk size applies from the next chunk on; the top bit is masked off
                // because it must be zero.
                inChunkSize = new DataInputStream(new ByteArrayInputStream(message)).readInt() & 0x7FFFFFFF;
            } else if (stream.type == COMMAND) {
                // Only command messages are returned. SET_CHUNK_SIZE is applied, and every other
                // message type is read and thrown away.
                DataInputStream values = new DataInputStream(new ByteArrayInputStream(message));
                List<Object> command = new ArrayList<>();
                // On a ByteArrayInputStream, available is the number of unread bytes, so the loop
                // decodes values until the body is used up.
                while (values.available() > 0) {
                    command.add(readAmf(values));
                }
                return command;
            }
        }
    }

    private int readInt24() throws IOException {
        return (in.readUnsignedByte() << 16) | in.readUnsignedShort();
    }

    /** AMF0: Number, Boolean and String as themselves, Object[] of key/value pairs as an object, else null. */
    private static byte[] amf(Object... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (Object value : values) {
            writeAmf(bytes, value);
        }
        return bytes.toByteArray();
    }

    private static void writeAmf(ByteArrayOutputStream out, Object value) {
        if (value instanceof Number) {
            out.write(0);
            // A Number goes out as an IEEE double in big-endian order; 1 becomes 3F F0 followed by
            // six zero bytes.
            long bits = Double.doubleToLongBits(((Number) value).doubleValue());
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) (bits >> shift));
            }
        } else if (value instanceof Boolean) {
            out.write(1);
            out.write((Boolean) value ? 1 : 0);
        } else if (value instanceof String) {
            out.write(2);
            writeAmfString(out, (String) value);
        } else if (value instanceof Object[]) {
            // The pairs are written as a key string then its value, and closed by an empty key and
            // the end marker 9.
            out.write(3);
            Object[] pairs = (Object[]) value;
            for (int i = 0; i < pairs.length; i += 2) {
                writeAmfString(out, (String) pairs[i]);
                writeAmf(out, pairs[i + 1]);
            }
            writeAmfString(out, "");
            out.write(9);
        } else {
            // Anything else, null included, becomes the AMF0 null marker 5.
            out.write(5);
        }
    }

    private static void writeAmfString(ByteArrayOutputStream out, String text) {
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        // The length is a 16-bit big-endian count of UTF-8 bytes, not of characters.
        out.write(utf8.length >> 8);
        out.write(utf8.length);
        out.write(utf8, 0, utf8.length);
    }

    /** AMF0 values as Double, Boolean, String, Map (object or ECMA array) or null. */
    private static Object readAmf(DataInputStream in) throws IOException {
        int type = in.readUnsignedByte();
        switch (type) {
            case 0:
                return in.readDouble();
            case 1:
                return in.readBoolean();
            case 2:
                return readAmfString(in);
            case 3:
            case 8:
                if (type == 8) {
                    // An ECMA array's 4-byte count is skipped, since both kinds end at an empty
                    // key followed by the end marker byte read below.
                    in.readInt();
                }
                Map<String, Object> object = new HashMap<>();
                for (String key = readAmfString(in); !key.isEmpty(); key = readAmfString(in)) {
                    object.put(key, readAmf(in));
                }
                in.readUnsignedByte();
                return object;
            case 5:
            case 6:
                // Null (5) and undefined (6) both read as null.
                return null;
            default:
                // Any other type, such as a strict array, throws and so makes start fail.
                throw new IOException("AMF0 type " + type);
        }
    }

    private static String readAmfString(DataInputStream in) throws IOException {
        byte[] utf8 = new byte[in.readUnsignedShort()];
        in.readFully(utf8);
        return new String(utf8, StandardCharsets.UTF_8);
    }
}
