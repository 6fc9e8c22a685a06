// Stand-in for the DeepSeek chat service, which can't be had here; it is no language model. An OpenAI-style POST
// chat/completions on 127.0.0.1 that streams (server-sent events, choices[0].delta.content) an answer worked out
// from the question: each list of readings in it (count, range, average, readings outside the usual range), the
// BMI from a height and weight, the hours slept. It answers only a request whose Bearer key is the AI key the
// backend hands out.
// Run: java -cp <classes>:gson.jar stubs.server.DeepSeekStandIn PORT KEY
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeepSeekStandIn {
    /** A list of readings: in brackets, or three or more numbers after a colon. */
    private static final Pattern LIST = Pattern.compile("\\[([-\\d.,\\s]*)]|(?<=:)\\s*(-?\\d+(?:\\.\\d+)?(?:\\s*,\\s*-?\\d+(?:\\.\\d+)?){2,})");
    private static final Pattern HEIGHT = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*cm"), WEIGHT = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*kg");
    private static final Pattern HOURS = Pattern.compile("(\\d+)\\s*(?:h|小时)\\s*(\\d+)\\s*(?:min|分)");
    /** Keyword in the text before a list, the reading's name, its usual range ("" = none). */
    private static final String[][] METRICS = {{"variability", "Heart rate variability", ""}, {"变异", "Heart rate variability", ""},
            {"heart rate", "Heart rate", "60-100"}, {"心率", "Heart rate", "60-100"}, {"oxygen", "Blood oxygen", "95-100"},
            {"血氧", "Blood oxygen", "95-100"}, {"stress", "Stress", ""}, {"压力", "Stress", ""}, {"temperature", "Temperature", ""},
            {"温度", "Temperature", ""}, {"ecg", "ECG samples", ""}, {"心电", "ECG samples", ""}};

    private final HttpServer http;

    public static DeepSeekStandIn start(int port, Supplier<String> key) throws IOException {
        return new DeepSeekStandIn(port, key);
    }

    public static void main(String[] args) throws IOException {
        DeepSeekStandIn s = start(Integer.parseInt(args[0]), () -> args[1]);
        System.out.println("[deepseek] listening on http://127.0.0.1:" + s.port() + "/");
    }

    private DeepSeekStandIn(int port, Supplier<String> key) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // The request method is not checked here, so a GET reaches this handler just as a POST
        // does; the real chat/completions endpoint accepts only POST.
        http.createContext("/chat/completions", ex -> {
            String k = key.get();
            if (k == null || k.isEmpty() || !("Bearer " + k).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                byte[] b = "{\"error\":{\"message\":\"invalid API key\"}}".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(401, b.length);
                ex.getResponseBody().write(b);
                ex.close();
                return;
            }
            // Only messages is read from the body, so model, stream, temperature and max_tokens
            // are ignored. Of the conversation, only the last message's content is used, whereas
            // the real service answers from the whole list of messages.
            JsonArray messages = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("messages");
            stream(ex, answer(messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString()));
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** One chunk per line of the answer, then [DONE]. */
    private static void stream(HttpExchange ex, String answer) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream;charset=UTF-8");
        // Every answer is streamed with status 200, even when the request sets stream to false or
        // leaves it out. The real service then returns a single JSON chat completion instead of
        // server-sent events.
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (String piece : answer.split("(?<=\n)")) {
                // Each chunk here holds only choices[0].delta.content. Real chunks also carry id,
                // object, created, model, the choice index and finish_reason, and the last content
                // chunk gives finish_reason stop.
                JsonObject delta = new JsonObject();
                delta.addProperty("content", piece);
                JsonObject choice = new JsonObject();
                choice.add("delta", delta);
                JsonArray choices = new JsonArray();
                choices.add(choice);
                JsonObject chunk = new JsonObject();
                chunk.add("choices", choices);
                out.write(("data: " + chunk + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
            out.write("data: [DONE]\n\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    static String answer(String q) {
        StringBuilder a = new StringBuilder();
        Matcher m = LIST.matcher(q);
        for (int from = 0; m.find(); from = m.end()) {
            String before = q.substring(from, m.start());
            before = before.substring(Math.max(before.lastIndexOf('.'), before.lastIndexOf('。')) + 1).toLowerCase(Locale.ROOT);
            String name = before.replaceAll("^[\\s,，]+|[\\s:：]+$", "");
            String range = "";
            for (String[] metric : METRICS) {
                if (before.contains(metric[0])) {
                    name = metric[1];
                    range = metric[2];
                    break;
                }
            }
            double[] v = Arrays.stream((m.group(1) != null ? m.group(1) : m.group(2)).split(",")).map(String::trim).filter(x -> !x.isEmpty()).mapToDouble(Double::parseDouble).toArray();
            if (v.length == 0) {
                a.append("- ").append(name).append(": no readings.\n");
                continue;
            }
            double min = Arrays.stream(v).min().getAsDouble(), max = Arrays.stream(v).max().getAsDouble();
            a.append("- ").append(name).append(": ").append(v.length).append(v.length == 1 ? " reading, " : " readings, ").append(num(min)).append(" to ").append(num(max))
                    .append(", average ").append(num(Arrays.stream(v).average().getAsDouble())).append('.');
            if (!range.isEmpty()) {
                double lo = Double.parseDouble(range.split("-")[0]), hi = Double.parseDouble(range.split("-")[1]);
                long out = Arrays.stream(v).filter(x -> x < lo || x > hi).count();
                a.append(out == 0 ? " All within the usual " + range + "." : " " + out + " outside the usual " + range + ": worth watching.");
            }
            a.append('\n');
        }
        Matcher h = HOURS.matcher(q);
        if (h.find() && (q.contains("slept") || q.contains("睡"))) {
            double hours = Integer.parseInt(h.group(1)) + Integer.parseInt(h.group(2)) / 60.0;
            a.append("- Sleep: ").append(num(hours)).append(" h, ").append(hours < 7 ? "less than the 7-9 h adults need; go to bed earlier."
                    : hours > 9 ? "more than the usual 7-9 h." : "within the 7-9 h adults need.").append('\n');
        }
        Matcher cm = HEIGHT.matcher(q), kg = WEIGHT.matcher(q);
        if (cm.find() && kg.find() && Double.parseDouble(cm.group(1)) > 0) {
            double bmi = Double.parseDouble(kg.group(1)) / Math.pow(Double.parseDouble(cm.group(1)) / 100, 2);
            a.append("- BMI: ").append(num(bmi)).append(bmi < 18.5 ? " (underweight)" : bmi < 24 ? " (normal, 18.5-24)" : bmi < 28 ? " (overweight)" : " (obese)")
                    .append(".\n");
        }
        if (a.length() == 0) {
            return "You asked: \"" + q.trim() + "\". Your message holds no readings to assess; open a health analysis to send them.\n";
        }
        return "Assessment of the data you sent:\n" + a + "This is general guidance, not a diagnosis; see a doctor about readings that worry you.\n";
    }

    private static String num(double v) {
        return new BigDecimal(v).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
