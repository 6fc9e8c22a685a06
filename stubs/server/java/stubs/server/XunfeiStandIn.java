// Stand-in for the XunFei file transcription service, which can't be had here. It recognises no speech. It
// speaks the protocol XunfeiRequest uses, on 127.0.0.1: POST v2/api/upload (the audio as the body) gives an
// orderId, GET v2/api/getResult?orderId= the order's status and result (it is done by the time the upload is
// answered). It hears the upload as 16-bit little-endian PCM at 8 kHz mono and writes down only the text the
// ring stand-in's microphone carries as tones: each 40 ms tone is a half byte of UTF-8 text (500 + 150 k Hz
// for k), words are apart by longer pauses. A stereo or 16 kHz file sounds slower: the time scale is taken
// from the length of its tones. Audio without tones (any real voice, silence) fails: status -1, failType 6.
// Run: java -cp <classes>:gson.jar stubs.server.XunfeiStandIn PORT   (the app's setting xunfei.url = http://127.0.0.1:PORT)
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class XunfeiStandIn {
    private static final int RATE = 8000, TONE = RATE / 25;
    private final HttpServer http;
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final AtomicLong next = new AtomicLong(1);

    public static XunfeiStandIn start(int port) throws IOException {
        return new XunfeiStandIn(port);
    }

    public static void main(String[] args) throws IOException {
        XunfeiStandIn s = start(Integer.parseInt(args[0]));
        System.out.println("[xunfei] listening on http://127.0.0.1:" + s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private XunfeiStandIn(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/v2/api/upload", ex -> {
            String id = "DKHJQ" + next.getAndIncrement();
            orders.put(id, order(id, ex.getRequestBody().readAllBytes()));
            JsonObject content = new JsonObject();
            content.addProperty("orderId", id);
            content.addProperty("taskEstimateTime", 0);
            reply(ex, content);
        });
        http.createContext("/v2/api/getResult", ex -> {
            String q = ex.getRequestURI().getQuery(), id = q == null ? "" : q.replaceAll(".*(^|&)orderId=([^&]*).*", "$2");
            reply(ex, orders.get(id));
        });
        http.start();
    }

    private static void reply(HttpExchange ex, JsonObject content) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", content == null ? "26620" : "000000");
        o.addProperty("descInfo", content == null ? "order not found" : "success");
        if (content != null) o.add("content", content);
        byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** The finished order: the lattice of the words heard, or a failure when there are none. */
    private static JsonObject order(String id, byte[] pcm) {
        double[] x = new double[pcm.length / 2];
        for (int i = 0; i < x.length; i++) x[i] = (short) (pcm[2 * i] & 0xFF | pcm[2 * i + 1] << 8);
        List<String> words = words(x);
        JsonObject info = new JsonObject(), content = new JsonObject();
        info.addProperty("orderId", id);
        info.addProperty("failType", words.isEmpty() ? 6 : 0);
        info.addProperty("status", words.isEmpty() ? -1 : 4);
        info.addProperty("originalDuration", x.length * 1000L / RATE);
        info.addProperty("realDuration", x.length * 1000L / RATE);
        info.addProperty("expireTime", System.currentTimeMillis() + 72 * 3600_000L);
        content.add("orderInfo", info);
        JsonArray ws = new JsonArray();
        for (String w : words) {
            JsonObject cw = new JsonObject(), item = new JsonObject();
            cw.addProperty("w", w);
            cw.addProperty("wp", "n");
            JsonArray cws = new JsonArray();
            cws.add(cw);
            item.add("cw", cws);
            ws.add(item);
        }
        JsonObject rt = new JsonObject(), st = new JsonObject(), best = new JsonObject(), lattice = new JsonObject(), result = new JsonObject();
        rt.add("ws", ws);
        JsonArray rts = new JsonArray();
        rts.add(rt);
        st.addProperty("bg", "0");
        st.addProperty("ed", String.valueOf(x.length * 1000L / RATE));
        st.add("rt", rts);
        best.add("st", st);
        lattice.addProperty("json_1best", best.toString());
        JsonArray lattices = new JsonArray();
        lattices.add(lattice);
        result.add("lattice", lattices);
        content.addProperty("orderResult", words.isEmpty() ? "" : result.toString());
        content.addProperty("taskEstimateTime", 0);
        return content;
    }

    /** Tones are the loud runs of 5 ms frames; a pause of over 80 ms (at the found time scale) ends a word. */
    private static List<String> words(double[] x) {
        List<int[]> runs = new ArrayList<>();
        int start = -1, frame = 40;
        for (int f = 0; (f + 1) * frame <= x.length; f++) {
            double mean = 0, var = 0;
            for (int i = f * frame; i < (f + 1) * frame; i++) mean += x[i] / frame;
            for (int i = f * frame; i < (f + 1) * frame; i++) var += (x[i] - mean) * (x[i] - mean) / frame;
            boolean loud = var > 1000 * 1000;
            if (loud && start < 0) start = f * frame;
            if (!loud && start >= 0) {
                runs.add(new int[]{start, f * frame});
                start = -1;
            }
        }
        List<String> words = new ArrayList<>();
        if (runs.isEmpty()) return words;
        int[] lengths = runs.stream().mapToInt(r -> r[1] - r[0]).sorted().toArray();
        double scale = Math.max(1, Math.round(lengths[lengths.length / 2] / (double) TONE));
        ByteArrayOutputStream word = new ByteArrayOutputStream();
        int half = -1, end = -1;
        for (int[] r : runs) {
            int len = r[1] - r[0];
            if (len < TONE * scale / 2) continue; // a click
            if (end >= 0 && r[0] - end > 80 * RATE / 1000 * scale) {
                add(words, word);
                half = -1;
            }
            end = r[1];
            int k = 0;
            double best = -1;
            for (int c = 0; c < 16; c++) {
                double p = power(x, r[0] + len / 8, r[1] - len / 8, (500 + 150 * c) / scale / RATE);
                if (p > best) {
                    best = p;
                    k = c;
                }
            }
            if (half < 0) {
                half = k;
            } else {
                word.write(half << 4 | k);
                half = -1;
            }
        }
        add(words, word);
        return words;
    }

    /** A word written down; a space before a Latin word that follows another. */
    private static void add(List<String> words, ByteArrayOutputStream word) {
        if (word.size() == 0) return;
        String w = word.toString(StandardCharsets.UTF_8);
        word.reset();
        boolean latin = w.chars().allMatch(ch -> ch < 128);
        if (latin && !words.isEmpty() && words.get(words.size() - 1).chars().allMatch(ch -> ch < 128)) w = " " + w;
        words.add(w);
    }

    /** Goertzel: the power of x[from, to) at the given cycles per sample. */
    private static double power(double[] x, int from, int to, double cycles) {
        double c = 2 * Math.cos(2 * Math.PI * cycles), s1 = 0, s2 = 0;
        for (int i = from; i < to; i++) {
            double s = x[i] + c * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        return s1 * s1 + s2 * s2 - c * s1 * s2;
    }
}
