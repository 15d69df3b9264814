/*
 * Stand-in for the translation and licence backend, not the real service. A loopback server
 * (okhttp3 mockwebserver) that answers what the app's network layer sends: the form POSTs under
 * /handsfree/api/pub/, the WebSocket at /handsfree/ws/pub/stream, and the vendor host's url.json
 * and Base64 language_engine.xml (data files beside this one). Every answer is computed from its
 * request. The licence server parts (token, license) always refuse.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

/**
 * Answers the app's backend calls on a loopback MockWebServer. The answer method routes each
 * request by path: form POSTs go to api, the WebSocket goes to a Stream listener, and the GETs go
 * to the bundled data files. The real service issues licence tokens and translates, recognises,
 * speaks and reads real content; here every result is worked out mechanically from the request.
 * The pairs map, filled by create or lang per token, is the only state the stream reads back.
 */
public class BackendStub {

    private static final String API = "/handsfree/api/pub/";
    private static final String STREAM = "/handsfree/ws/pub/stream";
    private static final int RATE = 16000;

    /** The recogniser's and the OCR's words: a few per language, picked by what was heard or seen. */
    private static final Map<String, String[]> WORDS = Map.of(
            "en", new String[]{"hello", "thanks", "morning", "where", "station", "water", "please", "yes"},
            "ja", new String[]{"こんにちは", "ありがとう", "おはよう", "どこ", "駅", "水", "ください", "はい"},
            "ko", new String[]{"안녕하세요", "감사합니다", "아침", "어디", "역", "물", "주세요", "네"},
            "zh", new String[]{"你好", "谢谢", "早上", "哪里", "车站", "水", "请", "是"},
            "fr", new String[]{"bonjour", "merci", "matin", "où", "gare", "eau", "encore", "oui"},
            "es", new String[]{"hola", "gracias", "mañana", "dónde", "estación", "agua", "favor", "sí"},
            "de", new String[]{"hallo", "danke", "morgen", "wo", "bahnhof", "wasser", "bitte", "ja"});

    private final MockWebServer server = new MockWebServer();
    /** Language pair {srclang, destlang} last set per licence token by lang or create; the stream reads it. */
    private final Map<String, String[]> pairs = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private String baseUrl;

    /** Starts the server on a free loopback port and returns its base URL, http://127.0.0.1:PORT. */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        baseUrl = "http://127.0.0.1:" + server.getPort();
        return baseUrl;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl() == null ? "" : request.getRequestUrl().encodedPath();
        try {
            if (path.equals(STREAM)) {
                String token = request.getHeader("X-License-Token");
                // the app reads a 404 on the upgrade as invalid auth
                return isEmpty(token) ? new MockResponse().setResponseCode(404)
                        : new MockResponse().withWebSocketUpgrade(new Stream(token));
            }
            if (path.startsWith(API) && "POST".equals(request.getMethod())) {
                Map<String, String> form = form(request.getBody().readUtf8());
                return json(api(path.substring(API.length()), form));
            }
            if ("GET".equals(request.getMethod()) && path.endsWith("/url.json")) {
                return json(data("url.json").replace("{base}", baseUrl));
            }
            if ("GET".equals(request.getMethod()) && path.endsWith("/language_engine.xml")) {
                byte[] xml = data("language_engine.xml").getBytes(StandardCharsets.UTF_8);
                return new MockResponse().setHeader("Content-Type", "text/plain")
                        .setBody(Base64.getMimeEncoder().encodeToString(xml));
            }
            return new MockResponse().setResponseCode(404);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private String api(String name, Map<String, String> form) throws Exception {
        JsonObject out = new JsonObject();
        String token = form.get("license_token");
        switch (name) {
            // Every token request is refused here, whereas a real licence server grants a token
            // for valid credentials.
            case "token":
                // licence server: always refuses, in the form the token step reads as a refusal
                out.addProperty("result_code", "WARN_INVALID_AUTH");
                return gson.toJson(out);
            // Any coupon, serial or trial key is answered as an invalid licence, so this stub
            // never accepts a credential.
            case "license": {
                boolean credential = !isEmpty(form.get("coupon_code")) || !isEmpty(form.get("serial"))
                        || !isEmpty(form.get("trial_key"));
                out.addProperty("result_code", credential ? "INFO_INVALID_LICENSE" : "WARN_INPUT_PARAM");
                return gson.toJson(out);
            }
            case "lang":
                token = form.get("token");
                break;
            default:
                break;
        }
        if (isEmpty(token)) {
            out.addProperty("result_code", "INFO_INVALID_AUTH");
            return gson.toJson(out);
        }
        switch (name) {
            case "create":
            case "lang": {
                String src = form.get("srclang");
                String dest = form.get("destlang");
                if (isEmpty(src) || isEmpty(dest)) {
                    out.addProperty("result_code", "WARN_INPUT_PARAM");
                    break;
                }
                pairs.put(token, new String[]{src, dest});
                out.addProperty("result_code", "OK");
                if (name.equals("create")) {
                    // The access key is a hash of the token, pair and codec rather than a key the
                    // server issued, so the same inputs always give the same key.
                    out.addProperty("access_key", "ak-" + sha256(token + "|" + src + "|" + dest + "|" + form.get("codec")).substring(0, 32));
                }
                break;
            }
            case "tts": {
                String text = form.get("text");
                if (isEmpty(text)) {
                    out.addProperty("result_code", "WARN_INPUT_PARAM");
                    break;
                }
                out.addProperty("result_code", "OK");
                out.addProperty("codec", "PCM, " + RATE + ", 16, 1, L");
                out.addProperty("tempo", form.get("tempo"));
                // The audio is one tone per character rather than speech. A test can check that
                // audio of the right length and tempo arrives, but not what it says.
                out.addProperty("tts", Base64.getEncoder().encodeToString(speak(text, form.get("tempo"))));
                break;
            }
            case "detect_lang": {
                String content = form.get("content");
                if (isEmpty(content)) {
                    out.addProperty("result_code", "WARN_INPUT_PARAM");
                    break;
                }
                JsonArray languages = new JsonArray();
                languages.add(detect(content));
                JsonObject detect = new JsonObject();
                detect.add("languages", languages);
                out.addProperty("result_code", "OK");
                out.add("detect_response", detect);
                break;
            }
            case "images_annotate": {
                BufferedImage image = null;
                if (!isEmpty(form.get("image_string"))) {
                    image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(form.get("image_string"))));
                }
                if (image == null) {
                    out.addProperty("result_code", "WARN_INPUT_PARAM");
                    break;
                }
                String lang = isEmpty(form.get("lang_code")) ? "en" : form.get("lang_code");
                JsonObject ocr = new JsonObject();
                JsonArray responses = new JsonArray();
                responses.add(read(image, lang));
                ocr.add("responses", responses);
                out.addProperty("result_code", "OK");
                out.add("ocr_response", ocr);
                break;
            }
            default:
                out.addProperty("result_code", "WARN_INPUT_PARAM");
        }
        return gson.toJson(out);
    }

    /** The stream: collects PCM frames; {"final":true} answers the speech heard, {"stt",..} its translation. */
    private final class Stream extends WebSocketListener {
        private final String token;
        private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

        Stream(String token) {
            this.token = token;
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            synchronized (pcm) {
                pcm.write(bytes.toByteArray(), 0, bytes.size());
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject frame;
            try {
                frame = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException notAnObject) {
                frame = new JsonObject();
            }
            JsonObject out = new JsonObject();
            if (frame.has("final") && frame.get("final").getAsBoolean()) {
                byte[] audio;
                synchronized (pcm) {
                    audio = pcm.toByteArray();
                    pcm.reset();
                }
                String[] pair = pairs.getOrDefault(token, new String[]{"en", "en"});
                // The words come from a fixed list, chosen by the length and loudness of each loud
                // run rather than by what was said. The same audio always gives the same words,
                // and with no pair stored the source language is "en".
                String stt = recognise(audio, pair[0]);
                result(out, pair[0], stt, translate(stt, pair[1]));
            } else if (frame.has("stt") && frame.has("destlang")) {
                String stt = frame.get("stt").getAsString();
                String src = frame.has("srclang") ? frame.get("srclang").getAsString() : "";
                result(out, src, stt, translate(stt, frame.get("destlang").getAsString()));
            } else {
                out.addProperty("result_code", "WARN_INPUT_PARAM");
            }
            webSocket.send(gson.toJson(out));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }
    }

    private static void result(JsonObject out, String srclang, String stt, String ttt) {
        out.addProperty("result_code", "OK");
        out.addProperty("srclang", srclang);
        out.addProperty("stt", stt);
        out.addProperty("is_final", true);
        out.addProperty("ttt", ttt);
    }

    /** The translation stand-in: the text marked with the target language. */
    static String translate(String text, String destlang) {
        return text.isEmpty() ? "" : "[" + destlang + "] " + text;
    }

    private static String[] words(String lang) {
        String base = lang == null ? "en" : lang.split("[-_]")[0];
        return WORDS.getOrDefault(base, WORDS.get("en"));
    }

    /**
     * A plain recogniser: 16 kHz 16-bit little-endian mono PCM in 20 ms frames; each run of loud
     * frames is one word, chosen by its length and loudness. Silence gives "" (no speech).
     */
    static String recognise(byte[] audio, String lang) {
        ShortBuffer samples = ByteBuffer.wrap(audio).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        int frame = RATE / 50;
        List<String> heard = new ArrayList<>();
        String[] vocabulary = words(lang);
        int run = 0, quiet = 0;
        long energy = 0;
        for (int start = 0; start + frame <= samples.limit(); start += frame) {
            double sum = 0;
            for (int i = start; i < start + frame; i++) {
                sum += (double) samples.get(i) * samples.get(i);
            }
            int rms = (int) Math.sqrt(sum / frame);
            if (rms > 500) {
                run++;
                energy += rms;
                quiet = 0;
            } else if (run > 0 && ++quiet >= 5) {
                heard.add(vocabulary[(int) ((run * 7 + energy / run / 200 + heard.size() * 3) % vocabulary.length)]);
                run = 0;
                energy = 0;
            }
        }
        if (run > 0) {
            heard.add(vocabulary[(int) ((run * 7 + energy / run / 200 + heard.size() * 3) % vocabulary.length)]);
        }
        return String.join(" ", heard);
    }

    /**
     * A WAV of one short tone per character (pitch from the character), silence for spaces; the tempo the app
     * sends (normal, slow, verySlow, or a rate) scales it.
     */
    public static byte[] speak(String text, String tempo) {
        double speed = "slow".equals(tempo) ? 0.8 : "verySlow".equals(tempo) ? 0.6 : 1.0;
        try {
            speed = Math.max(0.25, Math.min(4.0, Double.parseDouble(tempo)));
        } catch (Exception ignored) {
            // a named tempo keeps the speed above
        }
        int per = (int) (RATE * 0.09 / speed);
        int[] chars = text.codePoints().limit(200).toArray();
        ByteBuffer pcm = ByteBuffer.allocate(chars.length * per * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int c : chars) {
            double freq = 200 + (c % 40) * 15;
            for (int i = 0; i < per; i++) {
                double fade = Math.min(1.0, Math.min(i, per - i) / (per * 0.1));
                double v = Character.isWhitespace(c) ? 0 : Math.sin(2 * Math.PI * freq * i / RATE) * 8000 * fade;
                pcm.putShort((short) v);
            }
        }
        byte[] data = pcm.array();
        ByteBuffer wav = ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data.length).put(data);
        return wav.array();
    }

    /** The language of the text's main script, with the share of its letters in that script as confidence. */
    static JsonObject detect(String text) {
        Map<String, Integer> counts = new HashMap<>();
        int letters = 0;
        boolean kana = false;
        for (int c : text.codePoints().toArray()) {
            if (!Character.isLetter(c)) {
                continue;
            }
            letters++;
            Character.UnicodeScript s = Character.UnicodeScript.of(c);
            kana |= s == Character.UnicodeScript.HIRAGANA || s == Character.UnicodeScript.KATAKANA;
            String lang;
            switch (s) {
                case HIRAGANA: case KATAKANA: lang = "ja"; break;
                case HANGUL: lang = "ko"; break;
                case HAN: lang = "zh"; break;
                case CYRILLIC: lang = "ru"; break;
                case ARABIC: lang = "ar"; break;
                case THAI: lang = "th"; break;
                case GREEK: lang = "el"; break;
                case HEBREW: lang = "he"; break;
                case DEVANAGARI: lang = "hi"; break;
                // Every Latin-script letter counts as English, so French or German text is
                // detected as "en", where a real detector would tell them apart.
                case LATIN: lang = "en"; break;
                default: lang = "und";
            }
            counts.merge(lang, 1, Integer::sum);
        }
        if (kana) {
            // Japanese text mixes kana with Han characters
            counts.merge("ja", counts.getOrDefault("zh", 0), Integer::sum);
            counts.remove("zh");
        }
        String best = "und";
        int most = 0;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (e.getValue() > most) {
                best = e.getKey();
                most = e.getValue();
            }
        }
        JsonObject language = new JsonObject();
        language.addProperty("language_code", best);
        language.addProperty("confidence", letters == 0 ? 0.0 : (double) most / letters);
        return language;
    }

    /**
     * The OCR stand-in: bands of rows that hold ink (pixels far from the mean brightness) are the
     * lines, one block each; runs of inked columns in a band are its words, one word of `lang`
     * chosen by the run's width, one symbol per character. No ink gives an answer with no text.
     */
    private JsonObject read(BufferedImage image, String lang) {
        int w = image.getWidth(), h = image.getHeight();
        int[][] lum = new int[h][w];
        long total = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                lum[y][x] = (((rgb >> 16) & 255) * 3 + ((rgb >> 8) & 255) * 6 + (rgb & 255)) / 10;
                total += lum[y][x];
            }
        }
        int mean = (int) (total / Math.max(1, (long) w * h));
        boolean[][] ink = new boolean[h][w];
        boolean[] inkRow = new boolean[h];
        for (int y = 0; y < h; y++) {
            int n = 0;
            for (int x = 0; x < w; x++) {
                ink[y][x] = Math.abs(lum[y][x] - mean) > 64;
                n += ink[y][x] ? 1 : 0;
            }
            inkRow[y] = n > 0;
        }
        String[] vocabulary = words(lang);
        JsonArray blocks = new JsonArray();
        StringBuilder all = new StringBuilder();
        for (int top = 0; top < h && blocks.size() < 20; top++) {
            if (!inkRow[top]) {
                continue;
            }
            int bottom = top;
            while (bottom + 1 < h && inkRow[bottom + 1]) {
                bottom++;
            }
            int height = bottom - top + 1;
            JsonArray wordItems = new JsonArray();
            StringBuilder line = new StringBuilder();
            int gap = Math.max(2, height / 2);
            int first = -1, last = 0;
            for (int left = 0; left < w && wordItems.size() < 12; left++) {
                if (!column(ink, left, top, bottom)) {
                    continue;
                }
                int right = left, blank = 0;
                for (int x = left + 1; x < w && blank <= gap; x++) {
                    if (column(ink, x, top, bottom)) {
                        right = x;
                        blank = 0;
                    } else {
                        blank++;
                    }
                }
                // The word is picked from the fixed vocabulary by the run's pixel width plus three
                // for each earlier word on the line, not read from the image.
                String word = vocabulary[(right - left + 1 + wordItems.size() * 3) % vocabulary.length];
                wordItems.add(word(word, left, top, right, bottom, lang));
                first = first < 0 ? left : first;
                last = right;
                line.append(line.length() == 0 ? "" : " ").append(word);
                left = right + gap;
            }
            // the last symbol of the line ends it
            JsonArray symbols = wordItems.get(wordItems.size() - 1).getAsJsonObject().getAsJsonArray("symbols");
            symbols.get(symbols.size() - 1).getAsJsonObject().add("property", breakOf("LINE_BREAK"));
            JsonObject paragraph = new JsonObject();
            paragraph.add("bounding_box", box(first, top, last, bottom));
            paragraph.add("words", wordItems);
            JsonArray paragraphs = new JsonArray();
            paragraphs.add(paragraph);
            JsonObject block = new JsonObject();
            block.addProperty("block_type", "TEXT");
            block.add("bounding_box", box(first, top, last, bottom));
            block.add("paragraphs", paragraphs);
            blocks.add(block);
            all.append(line).append('\n');
            top = bottom;
        }
        JsonObject response = new JsonObject();
        if (blocks.size() == 0) {
            return response;
        }
        JsonObject page = new JsonObject();
        page.addProperty("width", w);
        page.addProperty("height", h);
        page.add("blocks", blocks);
        JsonArray pages = new JsonArray();
        pages.add(page);
        JsonObject full = new JsonObject();
        full.addProperty("text", all.toString());
        full.add("pages", pages);
        JsonObject annotation = new JsonObject();
        annotation.addProperty("locale", lang);
        annotation.addProperty("description", all.toString());
        annotation.add("bounding_poly", box(0, 0, w - 1, h - 1));
        JsonArray annotations = new JsonArray();
        annotations.add(annotation);
        response.add("full_text_annotation", full);
        response.add("text_annotations", annotations);
        return response;
    }

    private static boolean column(boolean[][] ink, int x, int top, int bottom) {
        for (int y = top; y <= bottom; y++) {
            if (ink[y][x]) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject word(String text, int left, int top, int right, int bottom, String lang) {
        int[] chars = text.codePoints().toArray();
        JsonArray symbols = new JsonArray();
        for (int i = 0; i < chars.length; i++) {
            JsonObject symbol = new JsonObject();
            int x0 = left + (right - left + 1) * i / chars.length;
            int x1 = left + (right - left + 1) * (i + 1) / chars.length - 1;
            symbol.add("bounding_box", box(x0, top, Math.max(x0, x1), bottom));
            symbol.addProperty("text", new String(chars, i, 1));
            if (i == chars.length - 1) {
                symbol.add("property", breakOf("SPACE"));
            }
            symbols.add(symbol);
        }
        JsonObject detected = new JsonObject();
        detected.addProperty("language_code", lang);
        detected.addProperty("confidence", 1.0);
        JsonArray detectedLanguages = new JsonArray();
        detectedLanguages.add(detected);
        JsonObject property = new JsonObject();
        property.add("detected_languages", detectedLanguages);
        JsonObject word = new JsonObject();
        word.add("bounding_box", box(left, top, right, bottom));
        word.add("property", property);
        word.add("symbols", symbols);
        return word;
    }

    private static JsonObject breakOf(String type) {
        JsonObject detectedBreak = new JsonObject();
        detectedBreak.addProperty("type", type);
        JsonObject property = new JsonObject();
        property.add("detected_break", detectedBreak);
        return property;
    }

    /** Four corners clockwise from the top left, as the OCR answers them. */
    private static JsonObject box(int left, int top, int right, int bottom) {
        JsonArray vertices = new JsonArray();
        int[][] corners = {{left, top}, {right, top}, {right, bottom}, {left, bottom}};
        for (int[] c : corners) {
            JsonObject v = new JsonObject();
            v.addProperty("x", c[0]);
            v.addProperty("y", c[1]);
            vertices.add(v);
        }
        JsonObject box = new JsonObject();
        box.add("vertices", vertices);
        return box;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private static String data(String name) throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing stand-in data file " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
