// Part of the backend stand-in (see BackendServer): help and feedback. Uploaded files are kept under
// DATA_DIR/upload; each feedback is appended as one JSON line to DATA_DIR/feedback.jsonl, for the support desk.
package stubs.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;

final class Feedback {
    Feedback(BackendServer s) {
        File dir = new File(s.dataDir, "upload");
        s.on("common/upload", false, r -> {
            byte[][] part = BackendServer.filePart(r, "file");
            String name = new File(new String(part[0], StandardCharsets.UTF_8)).getName().replaceAll("[^\\w.-]", "_");
            String stored = r.user.id + "_" + System.currentTimeMillis() + "_" + name;
            dir.mkdirs();
            Files.write(new File(dir, stored).toPath(), part[1]);
            return Map.of("fileName", "upload/" + stored);
        });
        s.on("app/feedback", false, r -> {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("user", r.user.account);
            f.put("time", System.currentTimeMillis());
            r.obj().entrySet().forEach(e -> f.put(e.getKey(), e.getValue()));
            f.put("content", r.need("content"));
            Files.writeString(new File(s.dataDir, "feedback.jsonl").toPath(), BackendServer.GSON.toJson(f) + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return null;
        });
    }
}
