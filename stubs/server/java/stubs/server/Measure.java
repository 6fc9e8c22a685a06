// Part of the backend stand-in (see BackendServer): spot measurements. Stores what insertMeasureRecordRequest
// sends and lists it back; stands in for the server's blood-pressure / blood-sugar computation (derived from
// the PPG waveform the ring streamed: pulse rate from the peaks, perfusion from the pulse amplitude) and for
// its ECG report maker (a one-page PDF of the trace, kept under DATA_DIR/ecg and served back). Neither is a
// medical algorithm. Measurement feedback is kept with the user's newest record of the type it is about.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;

final class Measure {
    /** Samples a second: the ring's PPG waveform and its ECG stream. */
    static final int PPG_RATE = 25, ECG_RATE = 250;
    static final double PT = 72 / 25.4; // PDF points per mm

    private final Map<Long, List<JsonObject>> records = new HashMap<>();
    private final Map<Long, JsonObject> ecgs = new HashMap<>();
    private final File dataDir;

    Measure(BackendServer s) {
        dataDir = s.dataDir;
        s.on("app/insertMeasureRecordRequest", false, this::insert);
        s.on("app/selectMeasureRecordList", false, r -> {
            List<JsonObject> out = new ArrayList<>(records.getOrDefault(r.user.id, List.of()));
            out.sort((a, b) -> Long.compare(b.get("testTime").getAsLong(), a.get("testTime").getAsLong()));
            return out;
        });
        s.on("app/measureFeedback", false, r -> {
            JsonObject about = null;
            for (JsonObject rec : records.getOrDefault(r.user.id, List.of())) {
                if (rec.get("testType").getAsString().equals(r.param("measureType"))) about = rec;
            }
            if (about == null) throw new BackendServer.Fail(404, "no " + r.param("measureType") + " measurement to give feedback on");
            JsonObject o = r.obj();
            o.addProperty("time", System.currentTimeMillis());
            if (!about.has("feedback")) about.add("feedback", new JsonArray());
            about.getAsJsonArray("feedback").add(o);
            return null;
        });
        s.on("app/updateEcgCreatePdf", false, this::ecg);
        s.on("app/loadUserLatestEcg", false, r -> ecgs.containsKey(r.user.id) ? ecgs.get(r.user.id) : "");
        s.on("profile/ecg/*", true, r -> {
            File f = new File(dataDir, "ecg/" + r.tail);
            if (!r.tail.matches("[\\w.]+\\.pdf") || !f.isFile()) throw new BackendServer.Fail(404, "no such file");
            return new BackendServer.Raw("application/pdf", Files.readAllBytes(f.toPath()));
        });
    }

    private Object insert(BackendServer.Req r) throws Exception {
        JsonObject rec = new JsonObject();
        for (String k : new String[]{"mac", "value", "testType", "filePath", "fileName", "label", "compressedWaveForm"}) rec.addProperty(k, r.param(k) == null ? "" : r.param(k));
        rec.addProperty("testTime", System.currentTimeMillis());
        String type = rec.get("testType").getAsString();
        Object reply = null;
        if (type.equals("血压") || type.equals("血糖")) {
            double[] pulse = pulse(r.param("compressedWaveForm"));
            if (pulse == null) {
                reply = "计算出错: no pulse in the waveform";
            } else if (type.equals("血压")) {
                String sbp = String.valueOf(Math.round(85 + 0.4 * pulse[0] + 300 * pulse[1]));
                String dbp = String.valueOf(Math.round(50 + 0.3 * pulse[0] + 100 * pulse[1]));
                rec.addProperty("systolicPressure", sbp);
                rec.addProperty("diastolicPressure", dbp);
                reply = Map.of("sbp", sbp, "dbp", dbp);
            } else {
                String sugar = String.format(Locale.US, "%.1f", 3.8 + 0.015 * pulse[0] + 20 * pulse[1]);
                rec.addProperty("bloodSugar", sugar);
                reply = Map.of("mean_mmol_l", sugar);
            }
        }
        records.computeIfAbsent(r.user.id, k -> new ArrayList<>()).add(rec);
        return reply;
    }

    /**
     * {pulse rate, perfusion} of a waveform (gzip + Base64 of lines "red:R IR x y z"): peaks of the infrared
     * signal at least 0.3 s apart; perfusion = peak-to-peak / mean. Null when fewer than three beats show.
     */
    static double[] pulse(String compressed) throws Exception {
        if (compressed == null || compressed.isEmpty()) return null;
        String text = new String(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(compressed))).readAllBytes(), StandardCharsets.UTF_8);
        List<Double> ir = new ArrayList<>();
        for (String line : text.split("\r?\n")) {
            String[] v = line.replace("red:", "").trim().split("\\s+");
            if (v.length >= 2) ir.add(Double.parseDouble(v[1]));
        }
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sum = 0;
        for (double x : ir) {
            min = Math.min(min, x);
            max = Math.max(max, x);
            sum += x;
        }
        double mean = sum / Math.max(1, ir.size()), level = mean + 0.3 * (max - mean);
        List<Integer> peaks = new ArrayList<>();
        for (int i = 1; i + 1 < ir.size(); i++) {
            boolean top = ir.get(i) > ir.get(i - 1) && ir.get(i) >= ir.get(i + 1) && ir.get(i) > level;
            if (top && (peaks.isEmpty() || i - peaks.get(peaks.size() - 1) >= 0.3 * PPG_RATE)) peaks.add(i);
        }
        if (peaks.size() < 3 || max <= min) return null;
        double rate = 60.0 * PPG_RATE * (peaks.size() - 1) / (peaks.get(peaks.size() - 1) - peaks.get(0));
        return new double[]{rate, (max - min) / mean};
    }

    private Object ecg(BackendServer.Req r) throws Exception {
        List<Double> mm = new ArrayList<>();
        for (JsonElement e : r.json.getAsJsonArray()) mm.add(e.getAsDouble());
        int hr = Integer.parseInt(r.need("HRValue")), gain = Integer.parseInt(r.need("mvScale"));
        double speed = Double.parseDouble(r.need("xSpeed"));
        if (mm.isEmpty() || speed <= 0) throw new BackendServer.Fail(500, "no ECG samples");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String name = "ecg_" + r.user.id + "_" + System.currentTimeMillis() + ".pdf";
        File f = new File(dataDir, "ecg/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), pdf(mm, hr, gain, speed, time));
        String url = r.host() + "profile/ecg/" + name;
        StringBuilder data = new StringBuilder();
        for (double v : mm) data.append(data.length() == 0 ? "" : ",").append(Math.round(v * 100) / 100.0);
        JsonObject rec = new JsonObject();
        rec.addProperty("samplingFrequency", ECG_RATE);
        rec.addProperty("ecgData", data.toString());
        rec.addProperty("speed", speed);
        rec.addProperty("gain", gain);
        rec.addProperty("hr", String.valueOf(hr));
        rec.addProperty("createTime", time);
        rec.addProperty("ecgPdf", url);
        ecgs.put(r.user.id, rec);
        return Map.of("url", url, "fileName", name);
    }

    /** A4 landscape: a heading, then the trace in rows on 1 mm / 5 mm grid paper (samples are mm at the gain). */
    static byte[] pdf(List<Double> mm, int hr, int gain, double speed, String time) throws Exception {
        double left = 10, width = 277, top = 30, perRow = width / speed * ECG_RATE;
        int rows = (int) Math.ceil(mm.size() / perRow);
        double rowH = Math.min(40, 170.0 / rows);
        StringBuilder s = new StringBuilder("BT /F1 12 Tf ").append(points(left)).append(' ').append(points(210 - 15))
                .append(" Td (ECG   HR ").append(hr).append(" bpm   ").append(gain).append(" mm/mV   ").append(speed)
                .append(" mm/s   ").append(time).append(") Tj ET\n0.3 w 0 0 0 RG\n");
        StringBuilder grid = new StringBuilder();
        for (int row = 0; row < rows; row++) {
            double y0 = 210 - top - row * rowH, base = y0 - rowH / 2;
            for (double x = 0; x <= width; x++) {
                grid.append(x % 5 == 0 ? "1 0.6 0.6 RG " : "1 0.85 0.85 RG ").append(points(left + x)).append(' ').append(points(y0)).append(" m ")
                        .append(points(left + x)).append(' ').append(points(y0 - rowH)).append(" l S\n");
            }
            for (double y = 0; y <= rowH; y++) {
                grid.append(y % 5 == 0 ? "1 0.6 0.6 RG " : "1 0.85 0.85 RG ").append(points(left)).append(' ').append(points(y0 - y)).append(" m ")
                        .append(points(left + width)).append(' ').append(points(y0 - y)).append(" l S\n");
            }
            int from = (int) (row * perRow), to = (int) Math.min(mm.size(), (row + 1) * perRow);
            for (int i = from; i < to; i++) {
                double y = Math.max(y0 - rowH, Math.min(y0, base + mm.get(i)));
                s.append(points(left + (i - from) * speed / ECG_RATE)).append(' ').append(points(y)).append(i == from ? " m\n" : " l\n");
            }
            s.append("S\n");
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(("0.1 w\n" + grid + s).getBytes(StandardCharsets.ISO_8859_1));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> at = new ArrayList<>();
        out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 842 595] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                null, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        for (int i = 0; i < objects.length; i++) {
            at.add(out.size());
            out.write(((i + 1) + " 0 obj\n").getBytes(StandardCharsets.ISO_8859_1));
            if (objects[i] == null) {
                out.write(("<< /Length " + z.size() + " /Filter /FlateDecode >>\nstream\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(z.toByteArray());
                out.write("\nendstream".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                out.write(objects[i].getBytes(StandardCharsets.ISO_8859_1));
            }
            out.write("\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        int xref = out.size();
        StringBuilder t = new StringBuilder("xref\n0 " + (at.size() + 1) + "\n0000000000 65535 f \n");
        for (int o : at) t.append(String.format("%010d 00000 n \n", o));
        t.append("trailer\n<< /Size ").append(at.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.write(t.toString().getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    private static String points(double mm) {
        return String.format(Locale.US, "%.2f", mm * PT);
    }
}
