/*
 * Part of the stand-in backend (see BackendServer): the media it serves itself, made in code —
 * placeholder PNG images, short HLS playlists with tiny MPEG-TS segments, and plain HTML pages.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {

    private Media() {
    }

    /** A small solid PNG whose colour follows the path, with a lighter band across the middle. */
    static byte[] png(String path) {
        int w = path.contains("/poster/") ? 20 : 32, h = path.contains("/poster/") ? 30 : 18;
        int hash = path.hashCode();
        int r = 40 + (hash & 0x7f), g = 40 + ((hash >> 8) & 0x7f), b = 40 + ((hash >> 16) & 0x7f);
        byte[] raw = new byte[h * (1 + w * 3)];
        int k = 0;
        for (int y = 0; y < h; y++) {
            raw[k++] = 0; // filter: none
            boolean band = y >= h * 2 / 5 && y < h * 3 / 5;
            for (int x = 0; x < w; x++) {
                raw[k++] = (byte) (band ? r + 80 : r);
                raw[k++] = (byte) (band ? g + 80 : g);
                raw[k++] = (byte) (band ? b + 80 : b);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0}; // 8-bit RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }

    /**
     * An HLS media playlist. Live channels get a sliding window of three 4 s segments (no end
     * tag); VOD and catch-up get a closed playlist of 4 s segments as long as the content (two
     * segments when its length is unknown).
     */
    static String playlist(String kind, long now, int seconds) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n");
        if (kind.equals("live")) {
            long seq = now / 4000;
            sb.append("#EXT-X-MEDIA-SEQUENCE:").append(seq).append('\n');
            for (int k = 0; k < 3; k++) sb.append("#EXTINF:4.0,\n/sb/stream/seg/").append((seq + k) % 1000).append(".ts\n");
        } else {
            sb.append("#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int k = 0; k < Math.max(2, seconds / 4); k++) sb.append("#EXTINF:4.0,\n/sb/stream/seg/").append(k % 1000).append(".ts\n");
            sb.append("#EXT-X-ENDLIST\n");
        }
        return sb.toString();
    }

    /**
     * A minimal MPEG transport stream: a PAT, a PMT of one program with no elementary streams, and
     * null packets (PID 0x1FFF) of 188 bytes, so a player can prepare it and play nothing.
     */
    static byte[] segment() {
        byte[] ts = new byte[188 * 6];
        for (int p = 0; p < 6; p++) {
            int o = p * 188;
            ts[o] = 0x47;
            ts[o + 1] = 0x1f;
            ts[o + 2] = (byte) 0xff;
            ts[o + 3] = (byte) (0x10 | (p & 0x0f));
            for (int k = 4; k < 188; k++) ts[o + k] = (byte) 0xff;
        }
        // PAT on PID 0: program 1 -> PMT on PID 0x1000
        section(ts, 0, 0x0000, new int[]{0x00, 0xb0, 0x0d, 0x00, 0x01, 0xc1, 0x00, 0x00, 0x00, 0x01, 0xf0, 0x00});
        // PMT on PID 0x1000: program 1, no PCR PID, no program info, no streams
        section(ts, 188, 0x1000, new int[]{0x02, 0xb0, 0x0d, 0x00, 0x01, 0xc1, 0x00, 0x00, 0xff, 0xff, 0xf0, 0x00});
        return ts;
    }

    /** Writes a PSI section (with its CRC-32/MPEG-2) as the payload of the packet at offset o. */
    private static void section(byte[] ts, int o, int pid, int[] section) {
        ts[o + 1] = (byte) (0x40 | (pid >> 8));
        ts[o + 2] = (byte) pid;
        ts[o + 3] = 0x10;
        ts[o + 4] = 0; // pointer field
        int crc = 0xffffffff;
        for (int k = 0; k < section.length; k++) {
            ts[o + 5 + k] = (byte) section[k];
            crc ^= section[k] << 24;
            for (int bit = 0; bit < 8; bit++) crc = crc < 0 ? (crc << 1) ^ 0x04c11db7 : crc << 1;
        }
        for (int k = 0; k < 4; k++) ts[o + 5 + section.length + k] = (byte) (crc >>> (24 - 8 * k));
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
